/*
 * Copy of a BoundedCache entry made during iteration, whose setValue also stores the new value
 * into the cache under the same key.
 */
package com.fenvetra.ee.util.collections;

final class WriteThroughEntry extends KeyValueEntry
{
    private static final long serialVersionUID = -7900634345345313646L;
    final BoundedCache map;

    WriteThroughEntry(BoundedCache map, Object key, Object value)
    {
        super(key, value);
        this.map = map;
    }

    /**
     * Sets this entry's value and writes it through to the backing map.
     */
    @Override
    public Object setValue(Object value)
    {
        // Null is rejected before either copy changes, so the entry and the cache stay in step.
        if (value == null)
        {
            throw new NullPointerException();
        }
        Object v = super.setValue(value);
        map.put(getKey(), value);
        return v;
    }
}
