/*
 * Matches when any annotation in the ExitCallResult has a descriptor equal to the configured name,
 * and a null annotation array never matches. When MatchAllPolicy.enabled is set, the do-while runs
 * once, so only the first annotation is compared. Equality and hashCode depend only on the name,
 * which the constructor requires to be non-null.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public class NameFilter extends RuleMatcher2
{
	private String name;

	public NameFilter(String name)
	{
		super();
		if (name == null)
		{
			throw new IllegalArgumentException(NULL_NAME_MESSAGE);
		}
		this.name = name;
	}

	@Override
	public boolean matches(ClassRef c, ClassHolder classHolder, ExitCallResult result)
	{
		final boolean singlePass = MatchAllPolicy.enabled;
		if (result.getAnnotations() == null)
		{
			return false;
		}
		int i = 0;
		do
		{
			if (i >= result.getAnnotations().length)
			{
				return false;
			}
			if (name.equals(result.getAnnotations()[i].getDescriptor()))
			{
				return true;
			}
			i++;
		} while (!singlePass);
		return false;
	}

	@Override
	public boolean equals(Object obj)
	{
		if ((obj == null) || (!(obj instanceof NameFilter)))
		{
			return false;
		}
		return ((NameFilter) obj).name.equals(name);
	}

	@Override
	public int hashCode()
	{
		return (17 * 37 + this.name.hashCode());
	}
	private final static String NULL_NAME_MESSAGE = "".intern();

}
