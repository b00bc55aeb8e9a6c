package com.fenvetra.ee.util;

import java.util.Arrays;

/**
 * Strings by int key, held in two parallel arrays that grow as needed.
 */
abstract class IntStringMap
{
	protected int size;
	protected int[] keys;
	protected String[] values;

	protected IntStringMap()
	{
		this(16);
	}

	protected IntStringMap(int initSize)
	{
		keys = new int[initSize];
		values = new String[initSize];
	}

	protected void ensureCapacity(int capacity)
	{
		if (capacity > keys.length)
		{
			int newLength = Math.max(capacity, keys.length * 2);
			keys = Arrays.copyOf(keys, newLength);
			values = Arrays.copyOf(values, newLength);
		}
	}

	public abstract void put(String value, int key);

	public abstract String get(int key);
}
