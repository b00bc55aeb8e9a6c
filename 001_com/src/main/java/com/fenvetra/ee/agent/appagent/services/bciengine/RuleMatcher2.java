/*
 * Abstract test of a class, its holder and an exit call result; subclasses must also define
 * equality and hashing.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public abstract class RuleMatcher2
{
	public abstract boolean matches(ClassRef type, ClassHolder bciClass, ExitCallResult call);

	@Override
	public abstract int hashCode();

	@Override
	public abstract boolean equals(Object obj);
}
