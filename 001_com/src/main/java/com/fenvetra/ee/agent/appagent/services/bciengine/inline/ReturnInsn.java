package com.fenvetra.ee.agent.appagent.services.bciengine.inline;

import com.fenvetra.ee.agent.appagent.services.bciengine.MethodInfo;

/**
 * Instruction specialization that reloads the stored value and emits the
 * return or throw opcode of the current inline context.
 * 
 */
public class ReturnInsn extends InlineInstruction
{
	private final InlineInstruction returnLoader;
	
	ReturnInsn()
	{
		returnLoader = InlineInstruction.loadReturnInsn();
	}

	@Override
	public void setContext(InlineContext context)
	{
		returnLoader.setContext(context);
		super.setContext(context);
	}

	@Override
	void resolveReferences(NamedValueMap references)
			throws InlineException
	{			
		returnLoader.resolveReferences(references);
		super.resolveReferences(references);
	}

	@Override
	public void emit(MethodInfo mv)
	{
		if (context == null)
		{
			return;
		}
		
		returnLoader.emit(mv);
		mv.simple(context.getOpcode());
	}

	@Override
	public InlineInstruction clone()
	{
		return new ReturnInsn();
	}
}
