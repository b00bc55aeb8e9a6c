package com.fenvetra.ee.agent.appagent.services.bciengine.inline;

import com.fenvetra.ee.agent.appagent.services.bciengine.MethodInfo;

/**
 * Instruction implementation for bytecode opcode only operations.
 * 
 */
class SimpleInsn extends InlineInstruction
{
	/**
	 * Creates a new opcode-only instruction.
	 * 
	 * @param opcode
	 *            the instruction opcode
	 */
	SimpleInsn(int opcode)
	{
		super(opcode);
	}

	@Override
	public void emit(MethodInfo mv)
	{
		mv.simple(opcode);
	}

	@Override
	public InlineInstruction clone()
	{
		return new SimpleInsn(opcode);
	}
}
