// Stand-in (replacement) for outside code that can't be had: the legacy table.Type, written from its callers.
package table;

/**
 * The type of a column; <code>toString()</code> gives its text in a domain description.
 */
public abstract class Type {
}
