package com.fenvetra.ee.util.collections;

/**
 * The old and new value of a key that a {@link MapDiff} found changed.
 */
public class ValueChange
{
	final MapDiff owner;
	public Object oldValue;
	public Object newValue;

	ValueChange(MapDiff owner)
	{
		this.owner = owner;
	}
}
