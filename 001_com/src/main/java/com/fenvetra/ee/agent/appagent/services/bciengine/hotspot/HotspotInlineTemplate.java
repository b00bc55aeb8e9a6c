/*
 * Sets up inline hotspot instrumentation for one target method. initialize asks the owning
 * interceptor whether the method applies; on a match it stores the interceptor id and the method's
 * index from HotspotDirectory. resolveValue then supplies those two ints to the template's entry
 * and exit methods, and addPrologue emits bytecode that boxes the method index. isInlineComplete
 * reports whether initialize found a match, so initialize must run first; otherwise both ints stay
 * 0.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.hotspot;

import com.fenvetra.ee.agent.appagent.boot.hotspot.HotspotDirectory;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineFlags;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorDescriptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.MethodInfo;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.InlineInstruction;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.template.TemplateAdvice;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.template.TemplateMethodAnnotation;
import com.fenvetra.ee.agent.util.AgentLogger2;
import org.objectweb.asm.Type;

import java.util.List;

public class HotspotInlineTemplate extends TemplateAdvice {
    private static final String[] strings;

    static {
        // Each of the seven slots is built by XORing every character with a key that cycles every
        // five positions, then interned.
        String[] decoded = new String[7];
        for (int n = 0; n < 7; n++) {
            char[] chars = "".toCharArray();
            for (int idx = 0; idx < chars.length; idx++) {
                int key;
                switch (idx % 5) {
                    case 0:
                        key = 85;
                        break;
                    case 1:
                        key = 93;
                        break;
                    case 2:
                        key = 41;
                        break;
                    case 3:
                        key = 110;
                        break;
                    default:
                        key = 112;
                        break;
                }
                chars[idx] = (char) (chars[idx] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

    /**
     * Names the class whose annotated static methods supply the inlined entry and exit code; it is
     * passed to the superclass.
     */
    private static final String templateClassName = HotspotInlineTransformerTemplate.class.getName();
    /**
     * Bytecode method instructions need the slash-separated internal name, not the dotted class
     * name.
     */
    private static final String integerInternalName = Integer.class.getName().replace('.', '/');
    /**
     * Descriptor of a static method taking an int and returning Integer, i.e.
     * (I)Ljava/lang/Integer;.
     */
    private static final String intValueDescriptor = Type.getMethodDescriptor(Type.getType(Integer.class),
            new Type[]{Type.INT_TYPE});

    /**
     * Set only when initialize matches; otherwise it stays 0 and resolveValue returns 0 for it.
     */
    private int hotspotId;

    private int hotspotMethodIndex;

    private boolean methodMatched;

    /**
     * Static, so it is shared by every instance; initialize reads it and addPrologue may invert
     * it.
     */
    public static boolean traceEnabled;

    public HotspotInlineTemplate(final AbstractInterceptor engineState) {
        super(templateClassName, engineState);
    }

    @Override
    public void initialize(String className, String methodName, String methodDesc,
                           int oldAccess, MethodInfo methodInfo,
                           InterceptorDescriptor interceptorDescriptor,
                           AgentLogger2 log) {
        // Read before super.initialize so the later checks use the value from before this call.
        boolean oldTraceFlag = traceEnabled;
        super.initialize(className, methodName, methodDesc, oldAccess, methodInfo, interceptorDescriptor, log);

        // className arrives slash-separated; the applicability check and the directory lookup use
        // the dotted form.
        final String clazz = className.replace('/', '.');

        if (LoggingConfig.isLoggingEnabled()) {
            log.info(strings[4] + clazz + "" + methodName + strings[2]);
            if (!oldTraceFlag) {
                return;
            }
            BciEngineFlags.toggleFlag = !BciEngineFlags.toggleFlag;
        }

        if (getOwner().isApplicable(interceptorDescriptor.getId(),
                interceptorDescriptor.getFastInterceptorId(),
                methodInfo.getInlineLong(),
                methodInfo.getInlineLongTwo(),
                clazz,
                methodName,
                methodDesc)) {
            this.hotspotId = interceptorDescriptor.getId();
            this.hotspotMethodIndex = HotspotDirectory.getHotspotMethodIndex(clazz, methodName);
            methodMatched = true;
            if (!oldTraceFlag) {
                return;
            }
        }
        // Reached when there is no match, or when there is a match and the trace flag was set.
        log.info(strings[1] + clazz + "" + methodName + strings[3]);

    }

    /** Returns the value for the given call index and field name, or null if there is none. */
    @Override
    public Object resolveValue(int callIdx, String fieldName, TemplateMethodAnnotation.MethodType methodType, Type returnType) {
        // Entry calls map position 0 to the method index and position 1 to the hotspot id; a null
        // field name accepts either. Exit calls get the hotspot id at position 0. Example: entry,
        // callIdx 1, fieldName null returns hotspotId. Anything else returns null.
        Integer retValue = null;

        if (methodType == TemplateMethodAnnotation.MethodType.methodEntry) {
            switch (callIdx) {
                case 0: {
                    if (fieldName == null || fieldName.equals(strings[6])) {
                        retValue = hotspotMethodIndex;
                    }
                    break;
                }
                case 1: {
                    if (fieldName == null || fieldName.equals(strings[5])) {
                        retValue = hotspotId;
                    }
                }
            }
        } else {
            if (callIdx == 0) {
                retValue = hotspotId;
            }
        }

        return retValue;
    }

    /** Adds the prologue: loads the hotspot method index and passes it to a static method of Integer.
     * @param prologue List of instructions where the prologue should be stored
     */
    @Override
    protected void addPrologue(List<InlineInstruction> prologue) {
        boolean oldTraceFlag = traceEnabled;
        // The constant is pushed first, so the static call below consumes it as its int argument
        // and leaves a boxed Integer on the stack.
        prologue.add(InlineInstruction.pushInsn(Integer.valueOf(hotspotMethodIndex)));
        prologue.add(InlineInstruction.methodInsn(184 /* INVOKESTATIC */,
                integerInternalName,
                strings[0],
                intValueDescriptor));

        if (BciEngineFlags.toggleFlag) traceEnabled = !oldTraceFlag;
    }

    /**
     * Becomes true only after a matching initialize and is never reset.
     */
    public boolean isInlineComplete() {
        return methodMatched;
    }


}
