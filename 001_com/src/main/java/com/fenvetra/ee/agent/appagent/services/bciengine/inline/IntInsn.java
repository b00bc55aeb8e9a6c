package com.fenvetra.ee.agent.appagent.services.bciengine.inline;

import com.fenvetra.ee.agent.appagent.services.bciengine.MethodInfo;

/**
 * Instruction implementation for bytecode int operation.
 * 
 */
class IntInsn extends InlineInstruction
{
	/**
	 * Creates a new integer opcode instruction with the given operand.
	 * 
	 * @param opcode
	 *            the instruction opcode
	 * @param operand
	 *            the integer operand
	 */
	IntInsn(int opcode, Object operand)
	{
		super(opcode, operand);
	}

	@Override
	public void emit(MethodInfo mv)
	{
		mv.intInsn(opcode, ((Number) args[0]).intValue());
	}

	@Override
	public InlineInstruction clone()
	{
		return new IntInsn(opcode, args[0]);
	}
}
