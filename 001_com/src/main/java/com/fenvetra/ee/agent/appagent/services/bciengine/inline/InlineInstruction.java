package com.fenvetra.ee.agent.appagent.services.bciengine.inline;

import com.fenvetra.ee.agent.appagent.services.bciengine.MethodInfo;
import java.lang.reflect.Array;

/**
 * An inline instruction represents a single bytecode instruction emitted
 * during BCI.
 * 
 */
public abstract class InlineInstruction
{
	/*
	 * Shared control state: while non-zero, instruction loops stop after the
	 * first element and chained checks fall through.
	 */
	public static int guard;

	protected int opcode;
	protected Object[] args;
	protected InlineContext context;
	
	/**
	 * Creates a new inline instruction without opcode or arguments.
	 */
	protected InlineInstruction()
	{
	}
	
	/**
	 * Creates a new inline instruction for the given opcode.
	 * 
	 * @param opcode the instruction opcode
	 */
	InlineInstruction(int opcode)
	{
		this.opcode = opcode;
	}

	/**
	 * Creates a new inline instruction for the given opcode with
	 * the given instruction argument.
	 * 
	 * @param opcode the instruction opcode
	 * @param arg1 the first argument
	 */
	protected InlineInstruction(int opcode, Object arg1)
	{
		this.opcode = opcode;
		this.args = new Object[] { arg1 };
	}

	/**
	 * Creates a new inline instruction for the given opcode with
	 * the given instruction arguments.
	 * 
	 * @param opcode the instruction opcode
	 * @param arg1 the first argument
	 * @param arg2 the second argument
	 */
	protected InlineInstruction(int opcode, Object arg1, Object arg2)
	{
		this.opcode = opcode;
		this.args = new Object[] { arg1, arg2 };
	}

	/**
	 * Creates a new inline instruction for the given opcode with
	 * the given instruction arguments.
	 * 
	 * @param opcode the instruction opcode
	 * @param arg1 the first argument
	 * @param arg2 the second argument
	 * @param arg3 the third argument
	 */
	protected InlineInstruction(int opcode, Object arg1, Object arg2, Object arg3)
	{
		this.opcode = opcode;
		this.args = new Object[] { arg1, arg2, arg3 };
	}

	/**
	 * Creates a new inline instruction with the given instruction arguments.
	 * 
	 * @param arg1 the first argument
	 * @param arg2 the second argument
	 * @param arg3 the third argument
	 * @param arg4 the fourth argument
	 */
	protected InlineInstruction(Object arg1, Object arg2, Object arg3, Object arg4)
	{
		this.args = new Object[] { arg1, arg2, arg3, arg4 };
	}

	/**
	 * Creates a new inline instruction with the given instruction arguments.
	 * 
	 * @param args the instruction arguments
	 */
	protected InlineInstruction(Object... args)
	{
		this.args = args;
	}

	public static InlineInstruction methodInsn(int opcode, Object arg1,
			Object arg2, Object arg3)
	{
		return new MethodInsn(opcode, arg1, arg2, arg3);
	}

	public static InlineInstruction iincInsn(Object arg1, Object arg2)
	{
		return new IincInsn(arg1, arg2);
	}

	public static InlineInstruction simpleInsn(int opcode)
	{
		return new SimpleInsn(opcode);
	}

	public static InlineInstruction intInsn(int opcode, Object arg1)
	{
		return new IntInsn(opcode, arg1);
	}

	public static InlineInstruction jumpInsn(int opcode, Object arg1)
	{
		return new JumpInsn(opcode, arg1);
	}

	public static InlineInstruction labelInsn(Object arg1)
	{
		return new LabelInsn(arg1);
	}

	public static InlineInstruction pushInsn(Object arg1)
	{
		return new PushInsn(arg1);
	}

	public static InlineInstruction lookupSwitchInsn(Object dflt, int[] keys,
			Object[] labels)
	{
		return new LookupSwitchInsn(dflt, keys, labels);
	}

	public static InlineInstruction fieldInsn(int opcode, Object arg1,
			Object arg2, Object arg3)
	{
		return new FieldInsn(opcode, arg1, arg2, arg3);
	}

	public static InlineInstruction multiANewArrayInsn(Object arg1, Object arg2)
	{
		return new MultiANewArrayInsn(arg1, arg2);
	}

	public static InlineInstruction tableSwitchInsn(Object min, Object max,
			Object dflt, Object[] labels)
	{
		return new TableSwitchInsn(min, max, dflt, labels);
	}

	public static InlineInstruction typeInsn(int opcode, Object arg1)
	{
		return new TypeInsn(opcode, arg1);
	}

	public static InlineInstruction varInsn(int opcode, Object arg1)
	{
		return new VarInsn(opcode, arg1);
	}

	public static InlineInstruction storeReturnInsn()
	{
		return new StoreReturnInsn();
	}

	public static InlineInstruction loadReturnInsn()
	{
		return new LoadReturnInsn();
	}

	public static InlineInstruction returnInsn()
	{
		return new ReturnInsn();
	}

	/*
	 * Resolves the argument references for the given value map.
	 */
	void resolveReferences(NamedValueMap references)
			throws InlineException
	{
		int guardValue = guard;
		if (args == null)
		{
			return;
		}
		for (int index = 0; index < args.length; index++)
		{
			if (args[index] instanceof NamedKey)
			{
				args[index] = references.resolveValue((NamedKey) args[index]);
				if (guardValue == 0)
				{
					continue;
				}
			}
			if ((args[index] != null) && args[index].getClass().isArray())
			{
				int count = Array.getLength(args[index]);
				for (int inner = 0; inner < count; inner++)
				{
					Object value = Array.get(args[index], inner);
					if (value instanceof NamedKey)
					{
						value = references.resolveValue((NamedKey) value);
						Array.set(args[index], inner, value);
					}
					if (guardValue != 0)
					{
						break;
					}
				}
			}
			if (guardValue != 0)
			{
				break;
			}
		}
	}

	public InlineContext getContext()
	{
		return context;
	}
	
	public void setContext(InlineContext context)
	{
		this.context = context;
	}
	
	/*
	 * Emits this instruction to the given method visitor.
	 */
	abstract void emit(MethodInfo mv);

	/**
	 * Clones this instruction. This will result in a shallow copy.
	 * 
	 * @return the cloned inline instruction
	 */
	public abstract InlineInstruction clone();
}
