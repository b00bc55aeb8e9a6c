package com.fenvetra.ee.agent.appagent.services.bciengine.inline;

import com.fenvetra.ee.agent.appagent.services.bciengine.MethodInfo;
import org.objectweb.asm.Label;

/**
 * Represents an exception handler try-catch block.
 * 
 */
public class TryCatchBlock
{
	private final Object[] labels;
	private final String desc;

	/**
	 * Creates a new try-catch block with the given labels.
	 * 
	 * @param start
	 *            the start label of the try block
	 * @param end
	 *            the end label of the try block
	 * @param handler
	 *            the exception handler label
	 * @param desc
	 *            the exception handler type
	 */
	public TryCatchBlock(Object start, Object end, Object handler,
			String desc)
	{
		this.labels = new Object[] { start, end, handler };
		this.desc = desc;
	}

	/*
	 * Resolves the named label references from the given value map.
	 */
	void resolveReferences(NamedValueMap references)
			throws InlineException
	{
		int guardValue = InlineInstruction.guard;
		for (int index = 0; index < labels.length; index++)
		{
			if (labels[index] instanceof NamedKey)
			{
				labels[index] = references.resolveValue((NamedKey) labels[index]);
			}
			if (guardValue != 0)
			{
				break;
			}
		}
	}

	public void emit(MethodInfo mv)
	{
		mv.tryCatchBlock((Label) labels[0], (Label) labels[1], (Label) labels[2], desc);
	}
}
