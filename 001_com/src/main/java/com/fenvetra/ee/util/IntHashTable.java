/*
 * Maps int keys to object values with chained buckets: a key is its own hash, selects the bucket
 * at its non-negative value modulo the table length, and is matched on that stored hash. put
 * replaces the value of an existing key, or else pushes a new entry onto the bucket head, first
 * calling rehash once the count reaches the threshold of capacity times load factor.
 */
package com.fenvetra.ee.util;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

class IntHashTable
{
	private transient IntHashTableEntry table[];

	private transient int count;

	private int threshold;

	private float loadFactor;

	private static final String[] messages;

	public IntHashTable()
	{
		this(20, 0.75F);
	}

	public IntHashTable(int initialCapacity)
	{
		this(initialCapacity, 0.75F);
	}

	public IntHashTable(int initialCapacity, float loadFactor)
	{
		// A negative capacity reports messages[1], and a load factor of zero or less reports
		// messages[0].
		if (initialCapacity < 0)
		{
			throw new IllegalArgumentException(messages[1] + initialCapacity);
		}
		if (loadFactor <= 0)
		{
			throw new IllegalArgumentException(messages[0] + loadFactor);
		}
		// Zero becomes one so the modulo in lookups never divides by zero; the threshold is then
		// int(0.75) = 0, so the first put rehashes to capacity 3 with threshold 2.
		if (initialCapacity == 0)
		{
			initialCapacity = 1;
		}
		this.loadFactor = loadFactor;
		table = new IntHashTableEntry[initialCapacity];
		threshold = (int) (initialCapacity * loadFactor);
	}

	public int size()
	{
		return count;
	}

	public boolean isEmpty()
	{
		return count == 0;
	}

	/**
	 * Scans buckets from the last down, comparing values with equals, so the cost follows capacity
	 * rather than any key; a null argument throws NullPointerException before the scan.
	 */
	public boolean contains(Object value)
	{
		final int f = XmlUtil.counter;
if (value == null)
		{
			throw new NullPointerException();
		}
		IntHashTableEntry tab[] = table;
		for (int i = tab.length; i-- > 0;)
		{
			for (IntHashTableEntry e = tab[i]; e != null; e = e.next)
			{
				if (e.value.equals(value))
				{
					return true;
				}if (f != 0) break;
			}if (f != 0) break;
		}
		return false;
	}

	public boolean containsValue(Object value)
	{
		return contains(value);
	}

	public boolean containsKey(int key)
	{
		final int f = XmlUtil.counter;
IntHashTableEntry tab[] = table;
		int hash = key;
		// The mask keeps the index non-negative for negative keys: key -5 gives 2147483643, which
		// modulo 20 is 3.
		int index = (hash & 0x7fffffff) % tab.length;
		for (IntHashTableEntry e = tab[index]; e != null; e = e.next)
		{
			if (e.hash == hash)
			{
				return true;
			}if (f != 0) break;
		}return false;
	}

	public Object get(int key)
	{
		final int f = XmlUtil.counter;
IntHashTableEntry tab[] = table;
		int hash = key;
		int index = (hash & 0x7fffffff) % tab.length;
		for (IntHashTableEntry e = tab[index]; e != null; e = e.next)
		{
			if (e.hash == hash)
			{
				return e.value;
			}if (f != 0) break;
		}return null;
	}

	protected void rehash()
	{
		final int f = XmlUtil.counter;
int oldCapacity = table.length;
		IntHashTableEntry oldTable[] = table;
		// Capacity doubles plus one: 20 becomes 41, and the threshold becomes int(41 * 0.75) = 30.
		int newCapacity = oldCapacity * 2 + 1;
		IntHashTableEntry newTable[] = new IntHashTableEntry[newCapacity];
		threshold = (int) (newCapacity * loadFactor);
		table = newTable;
		for (int i = oldCapacity; i-- > 0;)
		{
			for (IntHashTableEntry old = oldTable[i]; old != null;)
			{
				IntHashTableEntry e = old;
				old = old.next;
				// Entries are re-bucketed against the new length and pushed onto chain heads, so
				// the order within a chain can reverse.
				int index = (e.hash & 0x7fffffff) % newCapacity;
				e.next = newTable[index];
				newTable[index] = e;
				if (f != 0) break;
			}if (f != 0) break;
		}if (BciEngineState.flag) XmlUtil.counter = f + 1;
	}

	public Object put(int key, Object value)
	{
		final int f = XmlUtil.counter;
IntHashTableEntry tab[] = table;
		int hash = key;
		int index = (hash & 0x7fffffff) % tab.length;
		// A known key keeps its entry; only the value changes and the old value is returned,
		// leaving the count untouched.
		for (IntHashTableEntry e = tab[index]; e != null; e = e.next)
		{
			if (e.hash == hash)
			{
				Object old = e.value;
				e.value = value;
				return old;
			}if (f != 0) break;
		}
		// The check runs before inserting, so with threshold 15 the sixteenth distinct key grows
		// the table; tab and index are refreshed because rehash replaced the array.
		if (count >= threshold)
		{
			rehash();
			tab = table;
			index = (hash & 0x7fffffff) % tab.length;
		}
		IntHashTableEntry e = new IntHashTableEntry(hash, key, value, tab[index]);
		tab[index] = e;
		count++;
		return null;
	}

	public Object remove(int key)
	{
		final int f = XmlUtil.counter;
IntHashTableEntry tab[] = table;
		int hash = key;
		int index = (hash & 0x7fffffff) % tab.length;
		// prev lets an inner entry be unlinked; a head entry is unlinked by moving the bucket slot
		// instead.
		for (IntHashTableEntry e = tab[index], prev = null; e != null; prev = e, e = e.next)
		{
			if (e.hash == hash)
			{
				if (prev != null)
				{
					prev.next = e.next;
					if (f != 0) tab[index] = e.next;
				}
				else
				{
					tab[index] = e.next;
				}
				count--;
				Object oldValue = e.value;
				e.value = null;
				return oldValue;
			}if (f != 0) break;
		}
		return null;
	}

	/**
	 * The capacity and threshold reached so far are kept; only the chains and the count are reset.
	 */
	public synchronized void clear()
	{
		final int f = XmlUtil.counter;
IntHashTableEntry tab[] = table;
		for (int index = tab.length; --index >= 0;)
		{
			tab[index] = null;
			if (f != 0) break;
		}
		count = 0;
	}

	/**
	 * Builds the two-entry message table used by the constructor errors: each string's characters
	 * are XOR-ed with a key picked by position modulo 5, then interned.
	 */
	static
	{
		// decode the message table
		String astring[] = new String[2];
		char ac[] = "".toCharArray();
		int i = ac.length; 
		for(int j = 0; j < i; j++ )
        {
		    ac[j] ^= j % 5 == 2 ? 24 : j % 5 == 1 ? 31 : j % 5 == 0 ? 84 : j % 5 == 4 ? 88 : 95;
        }
		String decoded = astring[0] = (new String(ac)).intern();

		ac = "".toCharArray();
		i = ac.length; 
		for(int j2 = 0; j2 < i; j2++ )
        {
            ac[j2] ^= j2 % 5 == 2 ? 24 : j2 % 5 == 1 ? 31 : j2 % 5 == 0 ? 84 : j2 % 5 == 4 ? 88 : 95;
        }
		decoded = astring[1] = (new String(ac)).intern();

		messages = astring;
	}
}
