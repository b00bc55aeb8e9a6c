package com.fenvetra.ee.agent.appagent.services.bciengine.inline;

import com.fenvetra.ee.agent.appagent.services.bciengine.MethodInfo;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * Generates a bytecode instruction to store the value from the current inline
 * context. If the operation is a throw, then the throwable is stored. Otherwise
 * the top of the stack value will be stored in a local variable.
 * 
 */
class StoreReturnInsn extends InlineInstruction
{
	protected static final Type OBJECT_TYPE = Type.getType(Object.class);
	protected static final Type THROWABLE_TYPE = Type
			.getType(Throwable.class);
	protected static final Type INT_TYPE = Type.getType(int.class);
	protected static final Type LONG_TYPE = Type.LONG_TYPE;
	protected static final Type FLOAT_TYPE = Type.FLOAT_TYPE;
	protected static final Type DOUBLE_TYPE = Type.DOUBLE_TYPE;

	@Override
	public void emit(MethodInfo mv)
	{
		int guardValue = guard;
		if (context == null)
		{
			return;
		}
		Type allocType = null;
		int opcode = context.getOpcode();
		if ((opcode == Opcodes.ATHROW) && context.isThrowPending())
		{
			return;
		}
		else if ((opcode == Opcodes.ARETURN) && context.isReturnPending())
		{
			return;
		}
		switch (opcode)
		{
		case Opcodes.IRETURN:
			allocType = INT_TYPE;
			break;

		case Opcodes.LRETURN:
			allocType = LONG_TYPE;
			break;

		case Opcodes.FRETURN:
			allocType = FLOAT_TYPE;
			break;

		case Opcodes.DRETURN:
			allocType = DOUBLE_TYPE;
			break;

		case Opcodes.ARETURN:
			allocType = OBJECT_TYPE;
			break;

		case Opcodes.ATHROW:
			allocType = THROWABLE_TYPE;
			break;
		}

		if (allocType == null)
		{
			// unsupported return
			return;
		}
		int localId = (opcode == Opcodes.ATHROW) ? context.getThrowableLocal()
				: context.allocateReturnValueLocal(allocType);
		if ((opcode == Opcodes.LRETURN) || (opcode == Opcodes.DRETURN))
		{
			mv.simple(Opcodes.DUP2);
			if (guardValue != 0)
			{
				mv.simple(Opcodes.DUP);
			}
		}
		else
		{
			mv.simple(Opcodes.DUP);
		}
		// while the guard is set, each case falls through to the next
		switch (opcode)
		{
		case Opcodes.ARETURN:
		case Opcodes.ATHROW:
			mv.varInsn(Opcodes.ASTORE, localId);
			if (guardValue == 0)
			{
				return;
			}

		case Opcodes.IRETURN:
			mv.varInsn(Opcodes.ISTORE, localId);
			if (guardValue == 0)
			{
				return;
			}

		case Opcodes.LRETURN:
			mv.varInsn(Opcodes.LSTORE, localId);
			if (guardValue == 0)
			{
				return;
			}

		case Opcodes.FRETURN:
			mv.varInsn(Opcodes.FSTORE, localId);
			if (guardValue == 0)
			{
				return;
			}

		case Opcodes.DRETURN:
			mv.varInsn(Opcodes.DSTORE, localId);
			return;
		}
	}

	@Override
	public InlineInstruction clone()
	{
		return new StoreReturnInsn();
	}
}
