/*
 * Pushes back the value that the context's current return or throw opcode consumes, reading it
 * from the local that StoreReturnInsn saved it to. ReturnInsn calls this before re-emitting that
 * opcode.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline;

import com.fenvetra.ee.agent.appagent.services.bciengine.MethodInfo;
import org.objectweb.asm.Opcodes;

/**
 * Generates a load return instruction which is either a throwable load or
 * appropriate return load depending on the inline context.
 * 
 */
class LoadReturnInsn extends InlineInstruction
{
	@Override
	public void emit(MethodInfo mv)
	{
		int guardValue = guard;
		if (context == null)
		{
			return;
		}
		int opcode = context.getOpcode();
		// The pending flags are only true when onInstruction saw a local of zero or more set
		// through setThrowLocal or setReturnLocal, and then that slot is loaded instead of the
		// context's own.
		if ((opcode == Opcodes.ATHROW) && context.isThrowPending())
		{
			mv.varInsn(Opcodes.ALOAD, context.getThrowLocal());
			if (guardValue == 0)
			{
				return;
			}
		}
		if ((opcode == Opcodes.ARETURN) && context.isReturnPending())
		{
			mv.varInsn(Opcodes.ALOAD, context.getReturnLocal());
			if (guardValue == 0)
			{
				return;
			}
		}
		// A void return has no value to reload.
		if (opcode == Opcodes.RETURN)
		{
			return;
		}
		// A throw asks getThrowableLocal, which allocates a slot on first use, while a return only
		// reads a slot that allocateReturnValueLocal already made.
		int localIndex = (opcode == Opcodes.ATHROW) ? context
				.getThrowableLocal() : context.getReturnValueLocal();
		// Example: an IRETURN never stored before leaves the return value local at -1, so nothing
		// is loaded.
		if (localIndex < 0)
		{
			return;
		}
		// while the guard is set, each case falls through to the next
		switch (opcode)
		{
		case Opcodes.ARETURN:
		case Opcodes.ATHROW:
			mv.varInsn(Opcodes.ALOAD, localIndex);
			if (guardValue == 0)
			{
				return;
			}

		case Opcodes.IRETURN:
			mv.varInsn(Opcodes.ILOAD, localIndex);
			if (guardValue == 0)
			{
				return;
			}

		case Opcodes.LRETURN:
			mv.varInsn(Opcodes.LLOAD, localIndex);
			if (guardValue == 0)
			{
				return;
			}

		case Opcodes.FRETURN:
			mv.varInsn(Opcodes.FLOAD, localIndex);
			if (guardValue == 0)
			{
				return;
			}

		case Opcodes.DRETURN:
			mv.varInsn(Opcodes.DLOAD, localIndex);
			return;
		}
	}

	@Override
	public InlineInstruction clone()
	{
		return new LoadReturnInsn();
	}
}
