/*
 * Places a label that jump, switch and try-catch instructions can target; the label may be a named
 * key resolved before emit.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline;

import com.fenvetra.ee.agent.appagent.services.bciengine.MethodInfo;
import org.objectweb.asm.Label;
import org.objectweb.asm.Opcodes;

/**
 * Instruction implementation for bytecode label operations.
 * 
 */
class LabelInsn extends InlineInstruction
{
	LabelInsn(Object label)
	{
		// NOP is a placeholder that emit never reads.
		super(Opcodes.NOP, label);
	}

	@Override
	public void emit(MethodInfo mv)
	{
		mv.label((Label) args[0]);
	}

	@Override
	public InlineInstruction clone()
	{
		return new LabelInsn(args[0]);
	}
}
