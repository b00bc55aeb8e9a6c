/*
 * Rewrites matching call sites during bytecode instrumentation. matchesMethod accepts only an
 * INVOKEVIRTUAL whose owner, name and descriptor equal fixed lookup strings, and only when the
 * latest pooled record names the expected class and holds exactly one String argument.
 * HtmlTagFinder picks an insertion index in that String, and a SplitStringInjector for it is
 * registered with EUMMethodInterceptorDelegator. Bytecode is then emitted that calls one of two
 * static delegator methods. isActive and advise always return false, so all of this class's effect
 * comes from matchesMethod.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.EUMMethodInterceptorDelegator;
import com.fenvetra.ee.agent.appagent.services.bciengine.AdviceMethodVisitor;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorHelper;
import com.fenvetra.ee.agent.appagent.services.bciengine.PooledRecord;
import com.fenvetra.ee.agent.util.AgentLogger2;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

import java.util.List;

public class EUMCallSiteRewriter implements InterceptorHelper {

	/**
	 * Internal name of EUMMethodInterceptorDelegator, used as the owner of the static calls this
	 * class emits.
	 */
	static final String delegatorInternalName;

	static final String indexedRegisterMethod;

	static final String plainRegisterMethod;

	/**
	 * Descriptor (Object, String, Object, int) returning void, shared by both emitted delegator
	 * calls.
	 */
	static final String registerMethodDescriptor;

	/**
	 * Lookup table: index 1 is the call owner, 4 the method name, 3 its descriptor, 2 the class
	 * and record name, and 0 and 5 the messages recorded on the visitor.
	 */
	static final String[] strings;

	static {
		plainRegisterMethod = decode("");
		indexedRegisterMethod = decode("");
		String[] decoded = new String[6];
		decoded[0] = decode("");
		decoded[1] = decode("");
		decoded[2] = decode("");
		decoded[3] = decode("");
		decoded[4] = decode("");
		decoded[5] = decode("");
		strings = decoded;
		delegatorInternalName = Type
				.getInternalName(EUMMethodInterceptorDelegator.class);
		registerMethodDescriptor = Type.getMethodDescriptor(
				Type.VOID_TYPE, new Type[] { Type.getType(Object.class),
						Type.getType(String.class), Type.getType(Object.class),
						Type.INT_TYPE });
	}

	@Override
	public boolean matchesClass(String matchName) {
		return matchName.equals(strings[2]);
	}

	@Override
	public boolean matchesMethod(int opcode, String owner, String name,
			String desc, AdviceMethodVisitor visitor, List<PooledRecord> record) {
		if (opcode != Opcodes.INVOKEVIRTUAL)
			return false;
		if (!owner.equals(strings[1]))
			return false;
		if (!name.equals(strings[4]))
			return false;
		if (!desc.equals(strings[3]))
			return false;
		// An empty record list means there is no argument to inspect, so control falls to the
		// final return false.
		if (record.size() > 0) {
			PooledRecord r = record.get(record.size() - 1);
			if (!r.getName().equals(strings[2]))
				return false;
			if (r.getArgs() == null || r.getArgs().length != 1)
				return false;
			// A single argument that is not a String also ends in return false.
			if (r.getArgs()[0] instanceof String) {
				String arg = (String) r.getArgs()[0];
				int splitStartIndex = HtmlTagFinder.findTagStart(arg);
				int splitEndIndex = HtmlTagFinder.findTagEnd(arg);
				// The indexed method is preferred. If findTagStart returns 10 and
				// indexAfterTagEnd(arg, 10) returns 16, the injector is built with 16. If either
				// lookup gives -1, the code falls back to findTagEnd.
				if (splitStartIndex != -1) {
					int indexForInjection = HtmlTagFinder
							.indexAfterTagEnd(arg, splitStartIndex);
					if (indexForInjection != -1) {
						// Pushes this and the constant returned by register, then invokes the
						// indexed static method. Returning true reports the call site as handled.
						visitor.visitVarInsn(Opcodes.ALOAD, 0);
						visitor.visitLdcInsn(EUMMethodInterceptorDelegator
								.register(new SplitStringInjector(arg,
										indexForInjection)));
						visitor.visitMethodInsn(Opcodes.INVOKESTATIC,
								delegatorInternalName, indexedRegisterMethod,
								registerMethodDescriptor);
						visitor.recordError(strings[5]);
						return true;
					}
				}
				// Fallback: if findTagStart is -1 but findTagEnd returns 40, the injector splits
				// at 40 and the plain register method is used.
				if (splitEndIndex != -1) {
					visitor.visitVarInsn(Opcodes.ALOAD, 0);
					visitor.visitLdcInsn(EUMMethodInterceptorDelegator
							.register(new SplitStringInjector(arg, splitEndIndex)));
					visitor.visitMethodInsn(Opcodes.INVOKESTATIC,
							delegatorInternalName, plainRegisterMethod,
							registerMethodDescriptor);
					visitor.recordError(strings[0]);
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public boolean advise(List<PooledRecord> pooledRecs,
			MethodVisitor methodVisitor, String name, String desc,
			AgentLogger2 logger, int access) {
		return false;
	}

	/**
	 * XORs each char with a key chosen by its position mod 5 (49, 52, 23, 126, 77). Interning lets
	 * equal results share one instance.
	 */
	private static String decode(String s) {
		char[] tmp = s.toCharArray();
		int pad;

		for (int c = 0; c < tmp.length; c++) {
			switch (c % 5) {
			case 0:
				pad = 49;
				break;
			case 1:
				pad = 52;
				break;
			case 2:
				pad = 23;
				break;
			case 3:
				pad = 126;
				break;
			default:
				pad = 77;
			}

			tmp[c] = (char) (tmp[c] ^ pad);
		}
		return (new String(tmp)).intern();
	}

	public EUMCallSiteRewriter() {
	}
}
