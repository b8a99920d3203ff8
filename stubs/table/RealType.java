// Stand-in (replacement) for outside code that can't be had: the legacy table.RealType, written from its callers.
package table;

/**
 * Real numbers (domain "IR"); values are <code>Double</code>s.
 */
public class RealType extends Type {

	/**
	 * Creates the type.
	 */
	public RealType() {
	}

	/**
	 * @return "IR"
	 */
	public String toString() {
		return "IR";
	}
}
