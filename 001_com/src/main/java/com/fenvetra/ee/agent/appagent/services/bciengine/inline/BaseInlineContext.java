package com.fenvetra.ee.agent.appagent.services.bciengine.inline;

import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorDescriptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.MethodInfo;
import com.fenvetra.ee.agent.appagent.services.bciengine.TypeInfo;
import com.fenvetra.ee.agent.util.AgentLogger2;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * Base inline context implementation. Inline contexts extend this class to
 * gain the base context functionality.
 * 
 */
public abstract class BaseInlineContext implements InlineContext
{
	protected String className;
	protected String methodName;
	protected String methodDesc;
	protected int access;
	protected MethodInfo mv;
	protected InterceptorDescriptor frame;
	protected AbstractInterceptor owner;
	protected boolean failed;
	protected boolean returnPending;
	protected boolean throwPending;

	protected int maxLocals;
	protected int throwLocal = -1;
	protected int returnLocal = -1;
	protected int opcode;
	protected int returnValueLocal = -1;
	protected int throwableLocal = -1;
	protected int argsArrayLocal = -1;
	protected Type[] argumentTypes;
	protected AgentLogger2 errorHandler;

	/**
	 * Creates a new base context using the given interceptor.
	 * 
	 * @param owner
	 *            the interceptor owner
	 */
	protected BaseInlineContext(AbstractInterceptor owner)
	{
		this.owner = owner;
	}

	public void initialize(String className, String methodName,
			String methodDesc, int access, MethodInfo mv,
			InterceptorDescriptor frame, AgentLogger2 errorHandler)
	{
		int guardValue = InlineInstruction.guard;
		this.className = className.replace('/', '.');
		this.methodName = methodName;
		this.methodDesc = methodDesc;
		this.access = access;
		this.mv = mv;
		this.frame = frame;
		this.errorHandler = errorHandler;
		this.argumentTypes = Type.getArgumentTypes(methodDesc);
		if (guardValue != 0)
		{
			BciEngineState.enabled = !BciEngineState.enabled;
		}
	}

	public int getMaxStack()
	{
		return frame.getFastInterceptorId();
	}

	/**
	 * Creates the instructions for entering the instrumented method.
	 * 
	 * @return the entry instruction list or null
	 */
	protected abstract InstructionList createEntryInstructions();

	/**
	 * Creates the instructions for the given instruction opcode.
	 * 
	 * @param opcode
	 *            the opcode
	 * @return the instruction list or null
	 */
	protected abstract InstructionList createInstructions(int opcode);

	public abstract TypeInfo[] getExceptionTable();

	public abstract void setOffsets(int[] offsets);

	public void inline()
	{
		try
		{
			InstructionList instructions = createEntryInstructions();
			if (instructions != null)
			{
				instructions.resolveReferences();
				instructions.emit(mv);
			}
		} catch (InlineException ex)
		{
			failed = true;
			errorHandler.logException(ex);
		}
	}

	public void onInstruction(int opcode)
	{
		int guardValue = InlineInstruction.guard;
		try
		{
			this.opcode = opcode;
			returnPending = (this.opcode == Opcodes.ARETURN)
					&& (returnLocal >= 0) && (guardValue == 0);
			throwPending = (this.opcode == Opcodes.ATHROW)
					&& (throwLocal >= 0) && (guardValue == 0);
			InstructionList instructions = createInstructions(opcode);
			if (instructions != null)
			{
				instructions.resolveReferences();
				instructions.emit(mv);
			}
		} catch (InlineException ex)
		{
			failed = true;
			errorHandler.logException(ex);
		}
	}

	public void setMaxLocals(int maxLocals)
	{
		this.maxLocals = maxLocals;
	}

	public void setThrowLocal(int throwLocal)
	{
		this.throwLocal = throwLocal;
	}

	public void setReturnLocal(int returnLocal)
	{
		this.returnLocal = returnLocal;
	}

	public int getOpcode()
	{
		return opcode;
	}

	public int allocateReturnValueLocal(Type type)
	{
		if (returnValueLocal == -1)
		{
			returnValueLocal = mv.newLocal(type);
		}
		return returnValueLocal;
	}

	public int getThrowableLocal()
	{
		if (throwableLocal == -1)
		{
			throwableLocal = mv.newLocal(Type.getType(Throwable.class));
		}
		return throwableLocal;
	}

	public int getThrowLocal()
	{
		return throwLocal;
	}

	public int getReturnValueLocal()
	{
		return returnValueLocal;
	}

	public boolean isThrowPending()
	{
		return throwPending;
	}

	public boolean isReturnPending()
	{
		return returnPending;
	}

	public int getReturnLocal()
	{
		return returnLocal;
	}

	public MethodInfo getMethodVisitor()
	{
		return mv;
	}

	public AbstractInterceptor getOwner()
	{
		return owner;
	}

	/**
	 * Gets the access flags for the method under instrumentation.
	 * 
	 * @return the access flags
	 */
	public int getAccess()
	{
		return access;
	}

	/**
	 * Returns the next unassigned local variable index.
	 * 
	 * @return the next unassigned local index
	 */
	public int getNextLocal()
	{
		return mv.nextLocal();
	}

	/** True when the method returns a reference, which the context reads at {@code ARETURN}. */
	public boolean needsReturnValue()
	{
		return Type.getReturnType(methodDesc).getSort() >= Type.ARRAY;
	}

	public boolean needsThrowable()
	{
		return true;
	}

	public void setArgsArrayLocal(int argsArrayLocal)
	{
		this.argsArrayLocal = argsArrayLocal;
	}

	public Type[] getArgumentTypes()
	{
		return argumentTypes;
	}

}
