/*
 * A DataProvider interface that declares no members of its own.
 */
package diagram.base;

public interface EdgeMap extends graphlib.base.DataProvider {}
