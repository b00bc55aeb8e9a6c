/*
 * Creates a multi-dimensional array from a type descriptor and a dimension count, both possibly
 * named keys; the count must resolve to a Number and the NOP opcode is unused.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline;

import com.fenvetra.ee.agent.appagent.services.bciengine.MethodInfo;
import org.objectweb.asm.Opcodes;

/**
 * Instruction implementation for bytecode multi array operations.
 * 
 */
class MultiANewArrayInsn extends InlineInstruction
{
	MultiANewArrayInsn(Object desc, Object dims)
	{
		super(Opcodes.NOP, desc, dims);
	}

	@Override
	public void emit(MethodInfo mv)
	{
		mv.multiANewArray((String) args[0], ((Number) args[1]).intValue());
	}

	@Override
	public InlineInstruction clone()
	{
		return new MultiANewArrayInsn(args[0], args[1]);
	}
}
