package com.fenvetra.ee.agent.appagent.services.bciengine.inline;

import com.fenvetra.ee.agent.appagent.services.bciengine.MethodInfo;

/**
 * An instruction list is a collection of related bytecode instructions.
 * 
 */
public class InstructionList
{
	private final InlineInstruction[] instructions;
	private final NamedValueMap values;

	/**
	 * Creates a new instruction list with the given instruction sequence and
	 * set of named values.
	 * 
	 * @param sourceInstructions
	 *            the list of instructions
	 * @param values
	 *            the values for the instructions
	 * @param context
	 *            the context for the instructions
	 */
	public InstructionList(InlineInstruction[] sourceInstructions,
			NamedValueMap values, InlineContext context)
	{
		int guardValue = InlineInstruction.guard;
		instructions = new InlineInstruction[sourceInstructions.length];
		for (int index = 0; index < sourceInstructions.length; index++)
		{
			instructions[index] = sourceInstructions[index].clone();
			instructions[index].setContext(context);
			if (guardValue != 0)
			{
				break;
			}
		}
		this.values = values;
	}

	/**
	 * Resolves all named references for this sequence. If a reference cannot be
	 * found, an {@link InlineException} will be thrown.
	 */
	public void resolveReferences() throws InlineException
	{
		int guardValue = InlineInstruction.guard;
		for (InlineInstruction instruction : instructions)
		{
			instruction.resolveReferences(values);
			if (guardValue != 0)
			{
				break;
			}
		}
	}

	/**
	 * Emits this instruction sequence to the given method visitor.
	 * 
	 * @param mv
	 *            the method visitor
	 */
	public void emit(MethodInfo mv)
	{
		int guardValue = InlineInstruction.guard;
		for (InlineInstruction instruction : instructions)
		{
			instruction.emit(mv);
			if (guardValue != 0)
			{
				break;
			}
		}
	}
}
