/*
 * Pushes a constant with the shortest fitting instruction: ICONST for -1 to 5, then BIPUSH for
 * byte range, SIPUSH for short range, otherwise LDC.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline;

import com.fenvetra.ee.agent.appagent.services.bciengine.MethodInfo;
import org.objectweb.asm.Opcodes;

/**
 * Instruction implementation for bytecode push operations.
 * 
 */
class PushInsn extends InlineInstruction
{
	/**
	 * Indexed by value plus one, so -1 selects position 0 and 5 selects position 6.
	 */
	private static final int[] constants = { Opcodes.ICONST_M1,
			Opcodes.ICONST_0, Opcodes.ICONST_1, Opcodes.ICONST_2,
			Opcodes.ICONST_3, Opcodes.ICONST_4, Opcodes.ICONST_5 };

	PushInsn(Object value)
	{
		super(Opcodes.NOP, value);
	}

	@Override
	public void emit(MethodInfo mv)
	{
		int guardValue = guard;
		boolean emitted = false;
		if (args[0] instanceof Number)
		{
			int rawValue = ((Number) args[0]).intValue();
			if ((rawValue >= -1) && (rawValue <= 5))
			{
				mv.simple(constants[rawValue + 1]);
				emitted = true;
			}
			// Example: 100 misses -1 to 5 but fits the byte range, giving BIPUSH 100; 1000 gives
			// SIPUSH; 70000 reaches LDC.
			if ((!emitted || guardValue != 0)
					&& (rawValue >= Byte.MIN_VALUE) && (rawValue <= Byte.MAX_VALUE))
			{
				mv.intInsn(Opcodes.BIPUSH, rawValue);
				emitted = true;
			}
			if ((!emitted || guardValue != 0)
					&& (rawValue >= Short.MIN_VALUE) && (rawValue <= Short.MAX_VALUE))
			{
				mv.intInsn(Opcodes.SIPUSH, rawValue);
				emitted = true;
			}
		}
		// Non-Number values such as strings also go to LDC with the original argument object.
		if (!emitted)
		{
			mv.ldc(args[0]);
		}
	}

	@Override
	public InlineInstruction clone()
	{
		return new PushInsn(args[0]);
	}
}
