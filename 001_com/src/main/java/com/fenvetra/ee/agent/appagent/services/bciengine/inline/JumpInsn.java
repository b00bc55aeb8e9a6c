/*
 * Emits a jump whose target may begin as a named key; after resolution it must be an ASM Label, or
 * the cast in emit fails.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline;

import com.fenvetra.ee.agent.appagent.services.bciengine.MethodInfo;
import org.objectweb.asm.Label;

/**
 * Instruction implementation for bytecode jump operations.
 * 
 */
class JumpInsn extends InlineInstruction
{

	JumpInsn(int opcode, Object label)
	{
		super(opcode, label);
	}

	@Override
	public void emit(MethodInfo mv)
	{
		mv.jumpInsn(opcode, (Label) args[0]);
	}

	@Override
	public InlineInstruction clone()
	{
		return new JumpInsn(opcode, args[0]);
	}
}
