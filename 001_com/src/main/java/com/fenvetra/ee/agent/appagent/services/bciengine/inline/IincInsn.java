/*
 * Emits an iinc that adds a constant to a local slot; both operands may be named keys and must
 * resolve to Numbers.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline;

import com.fenvetra.ee.agent.appagent.services.bciengine.MethodInfo;
import org.objectweb.asm.Opcodes;

/**
 * Instruction implementation for the bytecode iinc operation.
 * 
 */
class IincInsn extends InlineInstruction
{
	IincInsn(Object local, Object increment)
	{
		// NOP is only a placeholder, because emit never reads the opcode.
		super(Opcodes.NOP, local, increment);
	}

	@Override
	public void emit(MethodInfo mv)
	{
		mv.iinc(((Number)args[0]).intValue(), ((Number)args[1]).intValue());
	}

	@Override
	public InlineInstruction clone()
	{
		return new IincInsn(args[0], args[1]);
	}
}
