/*
 * Matches a class when its holder's source reports matchesInterface for the stored name, and
 * applies the same test when matching methods. Equality and hash both rest only on that name, so
 * matchers for the same name count as duplicates in hashed collections.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public class ExactNameMatcher extends AdviceMatcher
{
	private final String name;
	private static final String ERROR_MESSAGE;

	/**
	 * Rejects null so that equals and hashCode can dereference name without checks.
	 */
	public ExactNameMatcher(String name)
	{
		if (name == null)
			throw new IllegalArgumentException(ERROR_MESSAGE);
		this.name = name;
	}

	@Override
	public boolean matchesType(ClassRef type, ClassHolder holder)
	{
		return holder.getSource().matchesInterface(this.name);
	}

	@Override
	public boolean matchesMethod(ClassRef type, ClassHolder holder)
	{
		// Ignores the method itself and answers exactly as the type test does.
		return matchesType(type, holder);
	}

	@Override
	public boolean equals(Object obj)
	{
		if ((obj == null) || (!(obj instanceof ExactNameMatcher)))
			return false;
		return ((ExactNameMatcher)obj).name.equals(this.name);
	}

	@Override
	public int hashCode()
	{
		return 17 * 37 + this.name.hashCode();
	}
	static
	{
		char[] chars = "".toCharArray();
		for (int i = 0, length = chars.length; i < length; i++)
		{           
			chars[i] ^= (i%5==0?74:i%5==1?60:i%5==2?60:i%5==3?58:69);
		}
		ERROR_MESSAGE = new String(chars).intern();
	} 
}
