/*
 * Emits a tableswitch over keys min to max with a default label and one label per key; min and max
 * must resolve to Numbers, and the labels to an ASM Label array.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.MethodInfo;
import org.objectweb.asm.Label;

/**
 * Instruction implementation for bytecode tableswitch operations.
 * 
 */
class TableSwitchInsn extends InlineInstruction
{
	TableSwitchInsn(Object min, Object max, Object dflt, Object[] labels)
	{
		super(min, max, dflt, labels);
	}

	@Override
	public void emit(MethodInfo mv)
	{
		mv.tableSwitch(((Number) args[0]).intValue(), ((Number) args[1])
				.intValue(), (Label) args[2], (Label[]) args[3]);
		if (BciEngineState.enabled)
		{
			guard += 1;
		}
	}

	@Override
	public InlineInstruction clone()
	{
		// The labels array is shared by reference, so the clone and its template see the same
		// resolved labels.
		return new TableSwitchInsn(args[0], args[1], args[2],
				(Object[]) args[3]);
	}
}
