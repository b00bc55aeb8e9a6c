/*
 * Emits one field access whose owner, name and descriptor may start as named keys; they are
 * resolved before emit casts them to strings for the method visitor.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline;

import com.fenvetra.ee.agent.appagent.services.bciengine.MethodInfo;

/**
 * Instruction implementation for bytecode field operations.
 * 
 */
class FieldInsn extends InlineInstruction
{
	FieldInsn(int opcode, Object owner, Object name, Object desc)
	{
		super(opcode, owner, name, desc);
	}

	@Override
	public void emit(MethodInfo mv)
	{
		mv.fieldInsn(opcode, (String) args[0], (String) args[1], (String) args[2]);
	}

	@Override
	public InlineInstruction clone()
	{
		// The clone gets a fresh argument array, so resolving it leaves the template's named keys
		// in place.
		return new FieldInsn(opcode, args[0], args[1], args[2]);
	}
}
