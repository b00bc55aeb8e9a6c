/*
 * Loads or stores one local variable slot, with the opcode choosing which; the slot may be a named
 * key and must resolve to a Number.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline;

import com.fenvetra.ee.agent.appagent.services.bciengine.MethodInfo;

/**
 * Instruction implementation for bytecode variable operations.
 * 
 */
class VarInsn extends InlineInstruction
{
	VarInsn(int opcode, Object index)
	{
		super(opcode, index);
	}

	@Override
	public void emit(MethodInfo mv)
	{
		mv.varInsn(opcode, ((Number) args[0]).intValue());
	}

	@Override
	public InlineInstruction clone()
	{
		return new VarInsn(opcode, args[0]);
	}
}
