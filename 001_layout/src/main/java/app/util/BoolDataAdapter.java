package app.util;

/** A data provider of boolean values. */
public abstract class BoolDataAdapter implements graphlib.base.DataProvider {
    public abstract boolean getBool(Object key);
    public Object get(Object key) { return getBool(key); }
}
