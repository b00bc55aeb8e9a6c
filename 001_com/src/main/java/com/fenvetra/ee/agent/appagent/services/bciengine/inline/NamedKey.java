package com.fenvetra.ee.agent.appagent.services.bciengine.inline;

/**
 * A named key represents the key of a resolvable transform reference value.
 * 
 */
public class NamedKey
{
	private final String name;
	private final boolean flag;
	
	/**
	 * Creates a new named key using the given name.
	 * 
	 * @param name
	 *            the value name
	 */
	public NamedKey(String name)
	{
		this(name, false);
	}

	/**
	 * Creates a new named key using the given name and flag.
	 * 
	 * @param name
	 *            the value name
	 * @param flag
	 *            the value flag
	 */
	public NamedKey(String name, boolean flag)
	{
		this.name = name;
		this.flag = flag;
	}

	@Override
	public int hashCode()
	{
		return name.hashCode();
	}

	@Override
	public boolean equals(Object o)
	{
		boolean eq = this == o;
		if (!eq && o instanceof NamedKey)
		{
			NamedKey val = (NamedKey) o;
			eq = name.equals(val.name);
		}
		return eq;
	}

	/**
	 * Returns the name for this key.
	 * 
	 * @return the key name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Gets a flag for this key.
	 * 
	 * @return the key flag
	 */
	public boolean isFlagged()
	{
		return flag;
	}
	
	@Override
	public String toString()
	{
		return name;
	}

}
