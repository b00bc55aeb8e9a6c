/*
 * Watches the instructions of one method as they pass through, queues those whose category the
 * chosen interceptor helper accepts, and hands the queue, with the current line, to that helper at
 * every label. The constructor picks the helper from the interceptor bindings. The visit methods
 * add pooled records to the shared pending list and forward the instruction downstream. visitLabel
 * drains that list. A call instruction the helper claims is not forwarded here and marks the
 * method as advised, which isAdvised reports afterward.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;

import java.util.ArrayList;
import java.util.List;

public class AdviceMethodVisitor extends BaseMethodVisitor {

    /**
     * Fallback used when no binding supplies a helper; one instance, built with a null list, is
     * shared by every visitor.
     */
    private static final CompositeInterceptorHelper defaultAdvice = new CompositeInterceptorHelper(null);
    /**
     * Records gathered since the last label; the visit methods fill it and visitLabel drains and
     * recycles it.
     */
    private final List<PooledRecord> pendingEvents = new ArrayList<PooledRecord>();
    private final String ownerName;
    private final String methodDesc;
    private final AgentContext context;
    /**
     * Most recent source line from visitLineNumber, 0 until the first one arrives; passed to the
     * helper and to error reports.
     */
    private int lineNumber;
    private InterceptorHelper advice = defaultAdvice;
    /**
     * Set once any call instruction has been claimed by the helper.
     */
    private boolean advised = false;

    protected AdviceMethodVisitor(MethodVisitor methodVisitor, int access, String ownerName, String
            methodDesc, String signature, AgentContext context, InterceptorBinding2[] interceptors) {
        super(methodVisitor, access, ownerName, methodDesc, signature);
        // When stopOnFirst is set, the loop below examines only the first binding.
        boolean isLast = AbstractBciInterceptor.stopOnFirst;
        this.ownerName = ownerName;
        this.methodDesc = methodDesc;
        this.context = context;
        List<InterceptorHelper> adviceList = new ArrayList<InterceptorHelper>();
        for (int i = 0; i < interceptors.length; i++) {
            InterceptorBinding2 interceptor = interceptors[i];
            // Only bindings that are TargetProviders can contribute a helper; other bindings, and
            // providers that return null, are skipped.
            TargetProvider targetProvider = interceptor instanceof TargetProvider ? (TargetProvider) interceptor
                    : null;
            if (targetProvider != null) {
                InterceptorHelper advice = targetProvider.getTarget();
                if (advice != null) {
                    adviceList.add(advice);
                }
            }
            if (isLast)
                break;
        }

        // Two or more helpers are wrapped in one composite, exactly one is used directly, and none
        // leaves the shared default in place.
        if (adviceList.size() > 1) {
            this.advice = new CompositeInterceptorHelper(adviceList);
            if (!isLast) return;
        }
        if (adviceList.size() == 1) {
            advice = adviceList.get(0);
        }
    }

    @Override
    public void visitLabel(Label label) {

        // Flushing before the label is forwarded places whatever the helper emits ahead of the
        // next block, tagged with the line number of the block just ended.
        if (pendingEvents.size() > 0) {
            advice.advise(pendingEvents, this, ownerName, methodDesc, context
                    .getReporter(), lineNumber);
            // Returns the records to the pool once the helper has seen them.
            PooledRecord.recycle(pendingEvents);
        }
        super.visitLabel(label);

    }

    @Override
    public void visitVarInsn(int opcode, int var) {

        // strings[1] tags local variable loads and stores; the record holds the opcode and the
        // slot index boxed as an Integer.
        if (advice.matchesClass(strings[1])) {
            pendingEvents.add(PooledRecord.obtain(strings[1], opcode, Integer.valueOf(var)));
        }

        super.visitVarInsn(opcode, var);

    }

    @Override
    public void visitLdcInsn(Object cst) {

        if (advice.matchesClass(strings[3])) {
            // A constant has no opcode argument here, so Integer.MIN_VALUE goes in the opcode slot
            // next to the constant.
            pendingEvents.add(PooledRecord.obtain(strings[3], Integer.MIN_VALUE, cst));
        }

        super.visitLdcInsn(cst);


    }

    @Override
    public void visitMethodInsn(int opcode, String owner, String name, String desc) {

        // The call is queued as an event first, then offered to the helper along with this visitor
        // and the pending list.
        if (advice.matchesClass(strings[2])) {

            pendingEvents.add(PooledRecord.obtain(strings[2], opcode, owner, name, desc));
        }

        // When the helper reports a match, the original call is not forwarded here, so the helper
        // decides what reaches the output.
        if (!advice.matchesMethod(opcode, owner, name, desc, this, pendingEvents)) {
            super.visitMethodInsn(opcode, owner, name, desc);
            if (!AbstractBciInterceptor.stopOnFirst) {
                return;
            }
        }
        advised = true;
    }

    /**
     * Reports a problem against this method at the current line, passing 0 in the numeric slot
     * before the line.
     */
    public void recordError(String msg) {
        context.report(ownerName, methodDesc, msg, 0, lineNumber);
    }

    @Override
    public void visitTypeInsn(int opcode, String desc) {

        // Type instructions such as NEW or CHECKCAST are tagged with strings[0] and keep their
        // type operand.
        if (advice.matchesClass(strings[0])) {
            pendingEvents.add(PooledRecord.obtain(strings[0], opcode, desc));
        }
        super.visitTypeInsn(opcode, desc);


    }

    @Override
    public void visitFieldInsn(int opcode, String owner, String name, String desc) {

        // Field access is tagged with strings[4] and keeps the owner, name and descriptor.
        if (advice.matchesClass(strings[4])) {
            pendingEvents.add(PooledRecord.obtain(strings[4], opcode, owner, name, desc));
        }

        super.visitFieldInsn(opcode, owner, name, desc);

    }

    @Override
    public void visitLineNumber(int line, Label start) {

        lineNumber = line;
        super.visitLineNumber(line, start);
    }


    /**
     * True when the helper reports itself active or when any call instruction was claimed.
     */
    public boolean isAdvised() {
        return advice.isActive() || advised;
    }
    
    /**
     * Five category tags, indexed by instruction kind as used above, built once at class load by
     * XOR-ing each character with the cycle 63, 85, 61, 91, 44. For example, the character at
     * index 7 uses mask 61 because 7 % 5 is 2.
     */
    private static final String[] strings;
	static {
		String[] uKeyStr = new String[5];
		String uStr = "";
		String uStr1 = "";
		String uStr2 = "";
		String uStr3 = "";
		String uStr4 = "";
		char[] charArray2 = uStr.toCharArray();
		for (int k = charArray2.length, i = 0; i < k; i++) {
			char mask;
			switch (i % 5) {
			case 0:
				mask=63;break;
			case 1:
				mask=85;break;
			case 2:
				mask=61;break;
			case 3:
				mask=91;break;
			default:
				mask=44;break;
			}
			charArray2[i] = (char) (charArray2[i] ^ mask);
		}
		uKeyStr[0] = new String(charArray2).intern();
		char[] charArray5 = uStr1.toCharArray();
		for (int k = charArray5.length, i = 0; i < k; i++) {
			char mask;
			switch (i % 5) {
			case 0:
				mask=63;break;
			case 1:
				mask=85;break;
			case 2:
				mask=61;break;
			case 3:
				mask=91;break;
			default:
				mask=44;break;
			}
			charArray5[i] = (char) (charArray5[i] ^ mask);
		}
		uKeyStr[1] = new String(charArray5).intern();
		char[] charArray8 = uStr2.toCharArray();
		for (int k = charArray8.length, i = 0; i < k; i++) {
			char mask;
			switch (i % 5) {
			case 0:
				mask=63;break;
			case 1:
				mask=85;break;
			case 2:
				mask=61;break;
			case 3:
				mask=91;break;
			default:
				mask=44;break;
			}
			charArray8[i] = (char) (charArray8[i] ^ mask);
		}
		uKeyStr[2] = new String(charArray8).intern();
		char[] charArray11 = uStr3.toCharArray();
		for (int k = charArray11.length, i = 0; i < k; i++) {
			char mask;
			switch (i % 5) {
			case 0:
				mask=63;break;
			case 1:
				mask=85;break;
			case 2:
				mask=61;break;
			case 3:
				mask=91;break;
			default:
				mask=44;break;
			}
			charArray11[i] = (char) (charArray11[i] ^ mask);
		}
		uKeyStr[3] = new String(charArray11).intern();
		char[] charArray14 = uStr4.toCharArray();
		for (int k = charArray14.length, i = 0; i < k; i++) {
			char mask;
			switch (i % 5) {
			case 0:
				mask=63;break;
			case 1:
				mask=85;break;
			case 2:
				mask=61;break;
			case 3:
				mask=91;break;
			default:
				mask=44;break;
			}
			charArray14[i] = (char) (charArray14[i] ^ mask);
		}
		uKeyStr[4] = new String(charArray14).intern();
		strings = uKeyStr;
	}
}
