/*
 * Emits a method call whose owner, name and descriptor come from three arguments that may be named
 * keys; they must resolve to strings, and the opcode picks the invoke kind.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline;

import com.fenvetra.ee.agent.appagent.services.bciengine.MethodInfo;

/**
 * Instruction implementation for bytecode method related operations.
 * 
 */
class MethodInsn extends InlineInstruction
{
	MethodInsn(int opcode, Object arg1, Object arg2, Object arg3)
	{
		super(opcode, arg1, arg2, arg3);
	}

	@Override
	public void emit(MethodInfo mv)
	{
		mv.methodInsn(opcode, (String) args[0], (String) args[1], (String) args[2]);
	}

	@Override
	public InlineInstruction clone()
	{
		return new MethodInsn(opcode, args[0], args[1], args[2]);
	}
}
