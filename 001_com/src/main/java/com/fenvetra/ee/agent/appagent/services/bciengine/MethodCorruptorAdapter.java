/*
 * Passes a method's instructions through to the next ASM visitor while injecting a single fault
 * selected by CorruptionType. The fault is an extra DUP before the first method call, a dropped
 * last argument in the descriptor of an invokestatic or invokevirtual call whose owner's dotted
 * name starts with messages[0], or the removal of the first ANEWARRAY. One flag per type records
 * whether the fault was applied. visitEnd reports through the reporter when the chosen fault never
 * happened, and fromName turns a type name into its constant.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.MethodAdapter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Type;
import com.fenvetra.ee.agent.util.AgentLogger2;

class MethodCorruptorAdapter extends MethodAdapter
{
	/** The deliberate faults a method can be given to test the verifier. */
	enum CorruptionType
	{
		INSERT_EXTRA_DUP, CORRUPT_CALL_TO_INTERCEPTOR, REMOVE_CREATE_PARM_ARRAY
	}

	/**
	 * Fixed at construction; each visit method checks it before doing anything different from a
	 * plain pass-through.
	 */
	private final CorruptionType corruptionType;
	private boolean dupInserted;
	private boolean interceptorCalled;
	private boolean arrayCreated;
	private final AgentLogger2 reporter;
	private final String methodName;
	private final DefaultFilter interceptor;
	private static final String[] messages;
	/**
	 * Listed in the same order as the enum; fromName searches it.
	 */
	private static CorruptionType[] CORRUPTION_TYPES = { CorruptionType.INSERT_EXTRA_DUP, CorruptionType.CORRUPT_CALL_TO_INTERCEPTOR, CorruptionType.REMOVE_CREATE_PARM_ARRAY };

	MethodCorruptorAdapter(String methodName, CorruptionType corruptionType, MethodVisitor mv, AgentLogger2 reporter, DefaultFilter filter)
	{
		super(mv);
		this.corruptionType = corruptionType;
		this.reporter = reporter;
		this.methodName = methodName;
		this.interceptor = filter;
		// The start-up message needs both objects, so nothing is logged when either is null.
		if ((reporter != null) && (filter != null))
			reporter.info(messages[1] + methodName + messages[2] + filter.getClassName() + messages[3] + corruptionType.toString());
	}

	@Override
	public void visitMethodInsn(int opcode, String owner, String name, String desc)
	{
		if (this.corruptionType == CorruptionType.INSERT_EXTRA_DUP)
		{
			if (this.dupInserted)
			{
				super.visitMethodInsn(opcode, owner, name, desc);
				return;
			}
			// 89 is the JVM DUP opcode; it goes in before the first method call only, because
			// dupInserted is set straight after.
			super.visitInsn(89);
			this.dupInserted = true;
			if (!AbstractBciInterceptor.stopOnFirst) {
				super.visitMethodInsn(opcode, owner, name, desc);
				return;
			}
		}
		// 184 and 182 are the invokestatic and invokevirtual opcodes; the owner is compared in
		// dotted form.
		boolean doCorruption = (this.corruptionType == CorruptionType.CORRUPT_CALL_TO_INTERCEPTOR) && ((opcode == 184) || (opcode == 182)) && (owner.replace('/', '.').startsWith(messages[0]));
		if (doCorruption)
		{
			desc = corruptDescriptor(desc);
			// Records that a matching call was seen, so visitEnd stays quiet.
			this.interceptorCalled = true;
		}
		super.visitMethodInsn(opcode, owner, name, desc);
	}

	// Drops the last argument type from the method descriptor.
	private static String corruptDescriptor(String desc)
	{
		String corrupted = desc;
		Type[] argTypes = Type.getArgumentTypes(desc);
		Type returnType = Type.getReturnType(desc);
		if (argTypes.length >= 1)
		{
			Type[] corruptedArgTypes = new Type[argTypes.length - 1];
			// Skips the copy when a single argument is dropped and nothing is left to copy.
			if (corruptedArgTypes.length > 0) {
				System.arraycopy(argTypes, 0, corruptedArgTypes, 0, argTypes.length - 1);
			}
			corrupted = Type.getMethodDescriptor(returnType, corruptedArgTypes);
		}
		return corrupted;
	}

	@Override
	public void visitTypeInsn(int opcode, String desc)
	{
		// 189 is the ANEWARRAY opcode; once arrayCreated is set, later arrays pass through
		// unchanged.
		boolean doCorruption = (this.corruptionType == CorruptionType.REMOVE_CREATE_PARM_ARRAY) && (opcode == 189) && (!this.arrayCreated);
		if (!doCorruption)
		{
			super.visitTypeInsn(opcode, desc);
			if (!AbstractBciInterceptor.stopOnFirst) return;
		}
		// When corrupting, the instruction is never forwarded, so it disappears from the output.
		this.arrayCreated = true;
	}

	public void visitEnd()
	{
		// Reports only when a reporter exists and the chosen fault was never applied to this
		// method.
		if ((this.reporter != null) && (((this.corruptionType == CorruptionType.REMOVE_CREATE_PARM_ARRAY) && (!this.arrayCreated)) || ((this.corruptionType == CorruptionType.CORRUPT_CALL_TO_INTERCEPTOR) && (!this.interceptorCalled)) || ((this.corruptionType == CorruptionType.INSERT_EXTRA_DUP) && (!this.dupInserted))))
		{
			this.reporter.info(messages[6] + this.corruptionType.toString() + messages[5] + this.methodName + messages[2] + this.interceptor.getClassName() + messages[4]);
		}
	}

	/**
	 * Matches ignoring case and returns null for an unknown name or a null one, because
	 * equalsIgnoreCase(null) is false.
	 */
	static CorruptionType fromName(String name)
	{
		CorruptionType corruptionType = null;
		for (CorruptionType ci : CORRUPTION_TYPES)
		{
			if (!ci.toString().equalsIgnoreCase(name))
				continue;
			corruptionType = ci;
			break;
		}
		return corruptionType;
	}
	/**
	 * Builds the seven messages strings at class load, each by XOR with the same five-value key
	 * cycled by index mod 5.
	 */
	static
	{
	  	String[] strings = new String[7];
		char[] chars1 = "".toCharArray();
		for (int i1 = 0, length1 = chars1.length; i1 < length1; i1++)
		{           
			chars1[i1] ^= (i1%5==0?75:i1%5==1?38:i1%5==2?63:i1%5==3?59:55);
		}
		strings[0] = new String(chars1).intern();
	  	char[] chars2 = "".toCharArray();
		for (int i2 = 0, length2 = chars2.length; i2 < length2; i2++)
		{           
			chars2[i2] ^= (i2%5==0?75:i2%5==1?38:i2%5==2?63:i2%5==3?59:55);
		}
		strings[1] = new String(chars2).intern();
	  	char[] chars3 = "".toCharArray();
		for (int i3 = 0, length3 = chars3.length; i3 < length3; i3++)
		{           
			chars3[i3] ^= (i3%5==0?75:i3%5==1?38:i3%5==2?63:i3%5==3?59:55);
		}
		strings[2] = new String(chars3).intern();
	  	char[] chars4 = "".toCharArray();
		for (int i4 = 0, length4 = chars4.length; i4 < length4; i4++)
		{           
			chars4[i4] ^= (i4%5==0?75:i4%5==1?38:i4%5==2?63:i4%5==3?59:55);
		}
		strings[3] = new String(chars4).intern();
	  	char[] chars5 = "".toCharArray();
		for (int i5 = 0, length5 = chars5.length; i5 < length5; i5++)
		{           
			chars5[i5] ^= (i5%5==0?75:i5%5==1?38:i5%5==2?63:i5%5==3?59:55);
		}
		strings[4] = new String(chars5).intern();
	  	char[] chars6 = "".toCharArray();
		for (int i6 = 0, length6 = chars6.length; i6 < length6; i6++)
		{           
			chars6[i6] ^= (i6%5==0?75:i6%5==1?38:i6%5==2?63:i6%5==3?59:55);
		}
		strings[5] = new String(chars6).intern();
	  	char[] chars7 = "".toCharArray();
		for (int i7 = 0, length7 = chars7.length; i7 < length7; i7++)
		{           
			chars7[i7] ^= (i7%5==0?75:i7%5==1?38:i7%5==2?63:i7%5==3?59:55);
		}
		strings[6] = new String(chars7).intern();
	  	messages = strings;
	} 
}
