package com.fenvetra.ee.agent.appagent.services.bciengine.inline;

import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorDescriptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.MethodInfo;
import com.fenvetra.ee.agent.appagent.services.bciengine.TypeInfo;
import com.fenvetra.ee.agent.util.AgentLogger2;
import org.objectweb.asm.Type;

/**
 * Represents the context of a bytecode instrumentation operation. Inline
 * contexts generate the bytecode instructions that are emitted into the
 * method under instrumentation.
 * 
 */
public interface InlineContext
{
	/**
	 * Initializes the inline context with information about the method being
	 * instrumented.
	 * 
	 * @param className
	 *            the owner class name
	 * @param methodName
	 *            the method name
	 * @param methodDesc
	 *            the method descriptor
	 * @param access
	 *            the access bits
	 */
	public void initialize(String className, String methodName,
			String methodDesc, int access, MethodInfo mv,
			InterceptorDescriptor frame, AgentLogger2 errorHandler);

	public void inline();

	public void onInstruction(int opcode);

	public void finish();

	public void emitCleanup();

	public TypeInfo[] getExceptionTable();

	public void setOffsets(int[] offsetList);

	public int getMaxStack();

	public boolean isCompleted();

	public void setMaxLocals(int maxLocals);

	public boolean isInlineEnabled();

	public void setThrowLocal(int throwLocal);

	public boolean isFailed();

	public void setReturnLocal(int returnLocal);

	public int getOpcode();

	public int allocateReturnValueLocal(Type type);

	public int getThrowableLocal();

	public int getReturnValueLocal();

	public boolean isThrowPending();

	public boolean isReturnPending();

	public int getReturnLocal();

	public int getThrowLocal();

	public boolean isInlineComplete();

	public MethodInfo getMethodVisitor();

	public AbstractInterceptor getOwner();

	public Type[] getArgumentTypes();
	public boolean needsReturnValue();
	public boolean needsThrowable();
	public void setArgsArrayLocal(int argsArrayLocal);

}
