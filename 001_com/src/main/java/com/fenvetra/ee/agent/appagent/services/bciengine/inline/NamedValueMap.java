package com.fenvetra.ee.agent.appagent.services.bciengine.inline;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A named value map is a map of resolvable transform reference values.
 * 
 */
public class NamedValueMap
{
	private final Map<NamedKey, Object> values;

	/**
	 * Creates a new, empty named value map.
	 */
	public NamedValueMap()
	{
		values = new HashMap<NamedKey, Object>();
	}

	/**
	 * Inserts a value for the given name.
	 * 
	 * @param name
	 *            the name of the value
	 * @param value
	 *            the value or null
	 */
	public void put(String name, Object value)
	{
		values.put(new NamedKey(name), value);
	}

	/**
	 * Inserts a value for the given key.
	 * 
	 * @param key
	 *            the named key
	 * @param value
	 *            the value or null
	 */
	public void putValue(NamedKey key, Object value)
	{
		values.put(key, value);
	}

	/**
	 * Gets the value for the given name.
	 * 
	 * @param name
	 *            the name of the value
	 * @return the value or null
	 */
	public Object get(String name)
	{
		return values.get(new NamedKey(name));
	}

	/**
	 * Gets the value for the given key.
	 * 
	 * @param key
	 *            the named key
	 * @return the value or null
	 */
	public Object getValue(NamedKey key)
	{
		return values.get(key);
	}

	/**
	 * Resolves the value for the given named transform reference. If a value
	 * has not been declared, an {@link InlineException} is thrown.
	 * 
	 * @param key
	 *            the named key
	 * @return the value for the key
	 * @throws InlineException
	 *             if the value has not been declared
	 */
	public Object resolveValue(NamedKey key)
			throws InlineException
	{
		Object value = getValue(key);
		if (value == null)
		{
			throw new InlineException(key.getName());
		}
		return value;
	}

	/**
	 * Gets an iterator for the value map.
	 * 
	 * @return the iterator for the map
	 */
	public Iterator<Map.Entry<NamedKey, Object>> entries()
	{
		return values.entrySet()
				.iterator();
	}

}
