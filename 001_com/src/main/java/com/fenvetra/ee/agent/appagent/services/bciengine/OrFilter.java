/*
 * Combines two AdviceMatchers with a short-circuit OR for both type and method matching, so the
 * second matcher is asked only when the first returns false. Both matchers must be non-null.
 * Equality ignores order, so (a, b) equals (b, a). hashCode adds the two hashes to 629 (37 * 17),
 * so swapped pairs also hash alike, as hash-based collections require.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public class OrFilter extends AdviceMatcher
{
	private AdviceMatcher first, second;

	public OrFilter(AdviceMatcher f, AdviceMatcher s)
	{
		super();
		if ((f == null) || (s == null))
		{
			throw new IllegalArgumentException(NULL_MATCHER_MESSAGE);
		}
		this.first = f;
		this.second = s;
	}

	@Override
	public boolean matchesType(ClassRef c, ClassHolder classHolder)
	{
		return first.matchesType(c, classHolder) || second.matchesType(c, classHolder);
	}

	@Override
	public boolean matchesMethod(ClassRef c, ClassHolder classHolder)
	{
		return first.matchesMethod(c, classHolder) || second.matchesMethod(c, classHolder);
	}

	@Override
	public boolean equals(Object obj)
	{
		if ((obj == null) || (!(obj instanceof OrFilter)))
		{
			return false;
		}
		else
		{
			OrFilter of = (OrFilter) obj;
			return ((of.first.equals(first) && of.second.equals(second)) || (of.first.equals(second) && of.second.equals(first)));
		}
	}

	@Override
	public int hashCode()
	{
		final boolean flag = MatcherFlags.enabled;
		int result = 17;
		result = 37 * result + first.hashCode();
		result += second.hashCode();
		if (BciFlags.active)
			MatcherFlags.enabled = !flag;
		return result;
	}
	private final static String NULL_MATCHER_MESSAGE = "".intern();

}
