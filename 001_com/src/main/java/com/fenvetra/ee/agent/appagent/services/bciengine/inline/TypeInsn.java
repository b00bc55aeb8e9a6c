/*
 * Emits an opcode with a single type operand; the internal type name may be a named key that must
 * resolve to a String before emit's cast.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline;

import com.fenvetra.ee.agent.appagent.services.bciengine.MethodInfo;

/**
 * Instruction implementation for bytecode type operations.
 * 
 */
class TypeInsn extends InlineInstruction
{
	TypeInsn(int opcode, Object type)
	{
		super(opcode, type);
	}

	@Override
	public void emit(MethodInfo mv)
	{
		mv.typeInsn(opcode, (String) args[0]);
	}

	@Override
	public InlineInstruction clone()
	{
		return new TypeInsn(opcode, args[0]);
	}
}
