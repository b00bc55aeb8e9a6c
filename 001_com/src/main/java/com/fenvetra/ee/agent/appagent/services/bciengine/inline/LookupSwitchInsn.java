/*
 * Emits a lookupswitch from a default label, an int key array and a label array; the default and
 * each array element may be named keys resolved into Labels before emit.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline;

import com.fenvetra.ee.agent.appagent.services.bciengine.MethodInfo;
import org.objectweb.asm.Label;
import org.objectweb.asm.Opcodes;

/**
 * Instruction implementation for bytecode lookupswitch operations.
 * 
 */
class LookupSwitchInsn extends InlineInstruction
{
	LookupSwitchInsn(Object dflt, int[] keys, Object[] labels)
	{
		super(Opcodes.NOP, dflt, keys, labels);
	}

	@Override
	public void emit(MethodInfo mv)
	{
		mv.lookupSwitch((Label) args[0], (int[]) args[1], (Label[]) args[2]);
	}

	@Override
	public InlineInstruction clone()
	{
		// The keys and labels arrays are passed by reference, so resolving the clone's labels also
		// writes them into the template's array.
		return new LookupSwitchInsn(args[0], (int[]) args[1], (Object[]) args[2]);
	}
}
