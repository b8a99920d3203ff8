// Stand-in (replacement) for outside code that can't be had: the legacy table.IntegerType, written from its callers.
package table;

/**
 * Integer numbers (domain "ZZ"); values are kept as <code>Double</code>s.
 */
public class IntegerType extends Type {

	/**
	 * Creates the type.
	 */
	public IntegerType() {
	}

	/**
	 * @return "ZZ"
	 */
	public String toString() {
		return "ZZ";
	}
}
