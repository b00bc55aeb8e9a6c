/*
 * Rewrites one method's bytecode as ASM visits it, wrapping the body with calls into the agent's
 * runtime interceptors. visitCode first asks the agent context which interceptors apply and sorts
 * them into three groups: begin interceptors driven by a delegator and environment object, fast
 * interceptors called through static delegator methods, and inline contexts that emit their own
 * code. onMethodEnter then emits the entry calls, and onMethodExit emits the exit calls for each
 * non-throw exit opcode it receives. visitMaxs adds a catch-all handler that runs the same exit
 * sequence and rethrows. Local slots allocated at entry (argument array, environment, delegator,
 * per-interceptor state) are kept in fields and read again by the exit code, so entry emission
 * must come before exit emission. Every emitted or visited instruction advances codeSize, and
 * nested beginEmit/endEmit pairs report each inserted instruction range to the CaptureOptions
 * object.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.boot.hotspot.HotspotDirectory;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AFastMethodInterceptor;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastMethodInterceptorDelegator;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodInterceptorDelegator;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.BaseInlineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.InlineContext;
import com.fenvetra.ee.agent.util.AgentLogger2;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * visits the body of a method and constructs the instrumented code that will
 * execute the interceptors on method entry and exit. Primarily this class
 * constructs the method invocation chain consisting of:
 * 
 * <ul>
 * <li>method entry point
 * <li>interceptors begin
 * <li>fast interceptors begin
 * <li>inline advice begin
 * <li><i>invocation of instrumented method</i>
 * <li>inline advice end
 * <li>fast interceptors end
 * <li>interceptors end.
 * </ul>
 *  
 */
public final class MethodInfo extends AdviceMethodVisitor implements
        ClassLoadListener {

    /**
     * Type and internal-name constants are computed once per class load and shared by all
     * instances; they name the runtime classes that the emitted instructions refer to.
     */
    private static final Type envType = Type.getType(MethodExecutionEnvironment.class);
    private static final Type interceptorDelegatorType = Type.getType(MethodInterceptorDelegator.class);
    private static final Type objectType = Type.getType(Object.class);
    private static final Type objectArrayType = Type.getType(Object[].class);
    private static final Type throwableType = Type.getType(Throwable.class);
    private static final String envInternalName = Type.getInternalName(MethodExecutionEnvironment.class);
    private static final String interceptorDelegatorInternalName = Type
            .getInternalName(MethodInterceptorDelegator.class);
    private static final String fastInterceptorDelegatorInternalName = Type
            .getInternalName(FastMethodInterceptorDelegator.class);
    private static final String objectInternalName = Type.getInternalName(Object.class);
    private static final String integerInternalName = Type.getInternalName(Integer.class);
    private static final String floatInternalName = Type.getInternalName(Float.class);
    private static final String longInternalName = Type.getInternalName(Long.class);
    private static final String doubleInternalName = Type.getInternalName(Double.class);
    private static final String booleanInternalName = Type.getInternalName(Boolean.class);
    private static final String byteInternalName = Type.getInternalName(Byte.class);
    private static final String characterInternalName = Type.getInternalName(Character.class);
    private static final String shortInternalName = Type.getInternalName(Short.class);
    private static final String stringInternalName = Type.getInternalName(String.class);
    /**
     * Descriptors for the static boxing calls emitted by emitBoxValue; each takes one primitive
     * and returns its wrapper, so the int one reads (I)Ljava/lang/Integer;.
     */
    private static final String integerBoxDescriptor = Type.getMethodDescriptor(Type.getType(Integer.class),
            new Type[] { Type.INT_TYPE });
    private static final String longBoxDescriptor = Type.getMethodDescriptor(Type.getType(Long.class),
            new Type[] { Type.LONG_TYPE });
    private static final String floatBoxDescriptor = Type.getMethodDescriptor(Type.getType(Float.class),
            new Type[] { Type.FLOAT_TYPE });
    private static final String doubleBoxDescriptor = Type.getMethodDescriptor(Type.getType(Double.class),
            new Type[] { Type.DOUBLE_TYPE });
    private static final String booleanBoxDescriptor = Type.getMethodDescriptor(Type.getType(Boolean.class),
            new Type[] { Type.BOOLEAN_TYPE });
    private static final String byteBoxDescriptor = Type.getMethodDescriptor(Type.getType(Byte.class),
            new Type[] { Type.BYTE_TYPE });
    private static final String characterBoxDescriptor = Type.getMethodDescriptor(Type.getType(Character.class),
            new Type[] { Type.CHAR_TYPE });
    private static final String shortBoxDescriptor = Type.getMethodDescriptor(Type.getType(Short.class),
            new Type[] { Type.SHORT_TYPE });
    /**
     * Descriptor (env)V, used for the delegator call on entry; envVoidDescriptor below has the
     * same shape and is used for the matching exit call.
     */
    private static final String delegatorEnvDescriptor = Type.getMethodDescriptor(Type.VOID_TYPE,
            new Type[] { envType });
    /**
     * Matches the six values emitFastInterceptorsBegin pushes, in order: fast interceptor id,
     * invoke id, instance or null, dotted class name, method name, argument array or null. The
     * Object it returns is the per-interceptor state kept in a local.
     */
    private static final String fastBeginDescriptor = Type.getMethodDescriptor(Type.getType(Object.class),
            new Type[] { Type.INT_TYPE, Type.INT_TYPE, Type.getType(Object.class), Type.getType(String.class),
                    Type.getType(String.class), Type.getType(Object[].class) });
    private static final String envVoidDescriptor = Type.getMethodDescriptor(Type.VOID_TYPE,
            new Type[] { envType });
    /**
     * Matches the nine values emitFastInterceptorsEnd pushes: the same six as the begin call, then
     * the state Object returned at begin, the throwable or null, and the return value or null.
     */
    private static final String fastEndDescriptor = Type.getMethodDescriptor(Type.VOID_TYPE,
            new Type[] { Type.INT_TYPE, Type.INT_TYPE, Type.getType(Object.class), Type.getType(String.class),
                    Type.getType(String.class), Type.getType(Object[].class), Type.getType(Object.class),
                    Type.getType(Throwable.class), Type.getType(Object.class) });
    /**
     * Descriptor (int, int, String, String)V, shared by the init and exit calls made on a
     * FastInterceptable's own delegator class.
     */
    private static final String fastInterceptorInitDescriptor = Type.getMethodDescriptor(Type.VOID_TYPE,
            new Type[] { Type.INT_TYPE, Type.INT_TYPE, Type.getType(String.class), Type.getType(String.class) });
    private static final String fastInterceptorExitDescriptor = fastInterceptorInitDescriptor;
    private static final String throwableDescriptor = Type.getMethodDescriptor(Type.VOID_TYPE,
            new Type[] { Type.getType(Throwable.class) });
    private static final String objectDescriptor = Type.getMethodDescriptor(Type.VOID_TYPE,
            new Type[] { Type.getType(Object.class) });
    /**
     * Constructor shape (Object, String, String, Object[]); it must line up with the push order in
     * emitEnvironmentSetup: instance, class name, method name, argument array.
     */
    private static final String envConstructorDescriptor = Type.getMethodDescriptor(Type.VOID_TYPE,
            new Type[] { Type.getType(Object.class), Type.getType(String.class), Type.getType(String.class),
                    Type.getType(Object[].class) });
    /**
     * Constructor shape (String[], int[]) for the delegator, fed by the name and id arrays built
     * in emitInterceptorArrays.
     */
    private static final String registerNamesDescriptor = Type.getMethodDescriptor(Type.VOID_TYPE,
            new Type[] { Type.getType(String[].class), Type.getType(int[].class) });

    /**
     * method name used with INVOKESPECIAL and to detect constructors
     */
    private static final String SPECIAL_METHOD_NAME = decode("");

    /**
     * encoded string table
     */
    private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

    /**
     * XOR-decodes an encoded string constant.
     */
    private static String decode(String encoded) {
        // Each character is XORed with a key chosen by its position modulo 5, so position 7 uses
        // the key of case 2. Applying the same transform twice returns the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 32;
                break;
            case 1:
                key = 83;
                break;
            case 2:
                key = 114;
                break;
            case 3:
                key = 104;
                break;
            default:
                key = 104;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning lets equal decoded names share one String instance.
        return new String(chars).intern();
    }

    /**
     * marker for a local variable that has not been allocated
     */
    private final int unsetLocal = -1;
    /**
     * startLabel opens the region covered by the catch-all handler. For ordinary methods visitCode
     * places it right after the method's own code starts; for constructors onMethodEnter places
     * it. endLabel closes that region and is also the handler entry, so the handler code lies
     * outside its own range.
     */
    private final Label startLabel = new Label();
    private final Label endLabel = new Label();
    /**
     * Interceptors run through a MethodInterceptorDelegator and a MethodExecutionEnvironment. This
     * array is filled once in visitCode, together with fastInterceptors and inlineContexts.
     */
    private InterceptorDescriptor[] beginInterceptors;

    /**
     * the internal name of the class we are visiting in 'slash notation'
     */
    private final String classInternalName;

    /**
     * the fully qualified name of the class we are visiting in dot notation.
     */
    private String classDottedName;

    /**
     * the name of the method
     */
    private final String methodName;

    /**
     * the argument types of the method being visited
     */
    private final Type[] argTypes;

    /**
     * the return type of the method being visited
     */
    private final Type returnType;

    /**
     * whether or not this method is static
     */
    private final boolean isStatic;

    /**
     * whether or not this method is a constructor
     */
    private final boolean isConstructor;

    /**
     * local variable offset for MethodInterceptor delegator instance
     * (see interceptorDelegatorType)
     */
    private int delegatorLocal;

    /**
     * local variable offset for MethodExecutionEnvironment instance
     * (see envType)
     */
    private int envLocal;

    /**
     * local variable offset for Object[] or args[] argument array (see
     * objectArrayType)
     */
    private int argsArrayLocal;

    /**
     * local variable offset array for the fast interceptor state objects, one
     * local for each fast interceptor
     */
    private int[] fastInterceptorLocals;

    /**
     * local variable offset array for each InlineContext active on this method
     */
    private int[] inlineLocals;

    /**
     * local variable offset for the Throwable object thrown from the method,
     * or null
     */
    private int throwableLocal;

    /**
     * local variable offset for the Return Value object
     */
    private int returnValueLocal;

    /**
     * Annotations for this method
     */
    private final List<AnnotationSpec> annotations;

    /**
     * Access flags for this method
     */
    private final int access;

    /**
     * Descriptor for this method
     */
    private final String descriptor;

    /**
     * Array of exceptions thrown from this method
     */
    private final String[] exceptions;

    /**
     * Signature for this method
     */
    private final String signature;

    /**
     * context for this Agent
     */
    private final AgentContext agentContext;

    /**
     * binding specification for this method
     */
    private final InterceptorBinding2[] bindings;

    /**
     * flag which indicates this method is instrumented
     */
    private boolean instrumented;

    /**
     * flag determines if this method has already been visited/processed
     */
    private boolean codeVisited;

    /**
     * the captureOptions object to use with this method
     */
    private final CaptureOptions captureOptions;

    /**
     * array of interceptor descriptors for fast interceptors
     */
    private InterceptorDescriptor[] fastInterceptors;

    /**
     * array of inline contexts for this method
     */
    private InlineContext[] inlineContexts;

    /**
     * Start, end and handler labels of each try block seen in a constructor; they are matched
     * later against visitedLabels.
     */
    private final List<Label[]> tryCatchLabels;
    /**
     * Set while sorting interceptors in visitCode. passParams decides whether emitArgsToArray
     * builds the argument array, and passReturnValue decides whether saveExitLocals stores the
     * return value.
     */
    private boolean passParams;
    private boolean passReturnValue;
    /**
     * Set on the first onMethodEnter call; until then visitLabel records a constructor's labels as
     * seen before entry.
     */
    private boolean methodEntered;

    private final AgentLogger2 logger;

    /**
     * Visited labels for this method. This is required as we need to find entry
     * labels of exception handlers.
     */
    private final Set<Label> visitedLabels;

    /**
     * index of the last visited or emitted instruction
     */
    private int codeSize = -1;

    /**
     * counter to keep track of nested calls to begin/endEmit and aid in
     * tracking of code insertion
     */
    private int emitDepth;

    /**
     * the start of the region that has been inserted
     */
    private int emitStart = -1;

    /**
     * when set, the superclass visitMaxs is not asked to compute maxs for an
     * unadvised method
     */
    private final boolean computeMaxs;

    /**
     * The fingerprint is supplied through onClassLoaded and is null until then, so the inline
     * getters report false or 0 before it arrives. contextLocal is assigned only in
     * initInterceptorLocals for constructors and stays 0 otherwise, so the contextLocal > 0 tests
     * are false for any other method.
     */
    private MethodFingerprint context2;
    private int contextLocal;

    protected MethodInfo(CaptureOptions captureOptions, MethodVisitor mv,
            int access, String name, String descriptor, String[] exceptions,
            String signature, String classInternalName,
            AgentContext agentContext, InterceptorBinding2[] bindings,
            boolean computeMaxs) {
        // The superclass gets the same access, names and bindings; everything else needed for
        // emission is derived here from the descriptor and access flags.
        super(mv, access, classInternalName, name, descriptor, agentContext,
                bindings);
        this.access = access;
        this.captureOptions = captureOptions;
        this.descriptor = descriptor;
        this.exceptions = exceptions;
        this.methodName = name;
        this.signature = signature;
        this.computeMaxs = computeMaxs;
        logger = agentContext.getLogger();
        // Static methods have no receiver, so their first parameter sits in slot 0 and null is
        // pushed wherever an instance is expected.
        isStatic = (access & Opcodes.ACC_STATIC) != 0;
        this.classInternalName = classInternalName;
        if (classInternalName != null) {
            // The dotted form (com/x/Foo becomes com.x.Foo) is what every emitted call receives as
            // the class name; a null internal name leaves it null.
            classDottedName = classInternalName.replace('/', '.');
        }
        argTypes = Type.getArgumentTypes(descriptor);
        returnType = Type.getReturnType(descriptor);
        annotations = new ArrayList<AnnotationSpec>();
        this.agentContext = agentContext;
        this.bindings = bindings;
        // Constructors are recognised by name. That flag controls label placement, the up-front
        // local initialization and the try-block checks below.
        isConstructor = name.equals(SPECIAL_METHOD_NAME);
        tryCatchLabels = new ArrayList<Label[]>();
        visitedLabels = new HashSet<Label>();
    }

    /**
     * boxes the method arguments into an Object[] local.
     */
    private void emitArgsToArray() {
        // Builds an Object[] with one boxed element per parameter and stores it in a fresh local.
        // emitEnvironmentSetup, the fast begin and end calls, and completed inline contexts later
        // load this local. Nothing is emitted unless some interceptor asked for parameters.
        boolean stop = AbstractBciInterceptor.stopOnFirst;

        if (!passParams)
            return;
        beginEmit();
        emitIntConstant(argTypes.length);
        typeInsn(Opcodes.ANEWARRAY, objectInternalName);
        // Parameter slots start after the receiver. For an instance method taking (int, long,
        // String), the loads use slot 1, slot 2 (with 3 as the long's second half) and slot 4; a
        // static method with the same parameters starts at 0.
        int paramOffset = isStatic ? 0 : 1;
        // argument array
        for (int i = 0; i < argTypes.length; i++) {
            // DUP keeps the array reference under the index and value, so AASTORE leaves a copy of
            // it for the next element.
            simple(Opcodes.DUP);
            emitIntConstant(i);
            // emit load variable for each arg
            load: {
                if (argTypes[i].equals(Type.INT_TYPE)) {
                    varInsn(Opcodes.ILOAD, paramOffset++);
                    // Primitives must be boxed before they can be stored into an Object[].
                    emitBoxValue(argTypes[i]);
                    if (!stop)
                        break load;
                }
                if (argTypes[i].equals(Type.LONG_TYPE)) {
                    varInsn(Opcodes.LLOAD, paramOffset++);
                    paramOffset++; // long takes up two local slots
                    emitBoxValue(argTypes[i]);
                    if (!stop)
                        break load;
                }
                if (argTypes[i].equals(Type.FLOAT_TYPE)) {
                    varInsn(Opcodes.FLOAD, paramOffset++);
                    emitBoxValue(argTypes[i]);
                    if (!stop)
                        break load;
                }
                if (argTypes[i].equals(Type.DOUBLE_TYPE)) {
                    varInsn(Opcodes.DLOAD, paramOffset++);
                    paramOffset++; // double takes up two local slots
                    emitBoxValue(argTypes[i]);
                    if (!stop)
                        break load;
                }
                if (argTypes[i].equals(Type.BOOLEAN_TYPE)) {
                    // boolean, byte, char and short live in int-sized local slots, so they load
                    // with ILOAD and only the boxing call differs.
                    varInsn(Opcodes.ILOAD, paramOffset++);
                    emitBoxValue(argTypes[i]);
                    if (!stop)
                        break load;
                }
                if (argTypes[i].equals(Type.BYTE_TYPE)) {
                    varInsn(Opcodes.ILOAD, paramOffset++);
                    emitBoxValue(argTypes[i]);
                    if (!stop)
                        break load;
                }
                if (argTypes[i].equals(Type.CHAR_TYPE)) {
                    varInsn(Opcodes.ILOAD, paramOffset++);
                    emitBoxValue(argTypes[i]);
                    if (!stop)
                        break load;
                }
                // With stopOnFirst clear, each earlier primitive case breaks out, so reaching this
                // test means the argument is a short or a reference. The else branch loads
                // reference and array arguments with ALOAD.
                if (argTypes[i].equals(Type.SHORT_TYPE)) {
                    varInsn(Opcodes.ILOAD, paramOffset++);
                    emitBoxValue(argTypes[i]);
                    if (stop) {
                        varInsn(Opcodes.ALOAD, paramOffset++);
                    }
                } else {
                    // object uses up 1 local var slot
                    varInsn(Opcodes.ALOAD, paramOffset++);
                }
            }
            simple(Opcodes.AASTORE);
            if (stop)
                break;
        }
        // A new slot is allocated on each call, and the field always holds the latest one.
        argsArrayLocal = newLocal(objectArrayType);
        varInsn(Opcodes.ASTORE, argsArrayLocal);
        endEmit();
    }

    /**
     * Emits new MethodExecutionEnvironment(instance or null, class name, method name, args) and
     * stores it. It loads argsArrayLocal, which is filled because any begin interceptor sets
     * passParams in visitCode, and this method runs only when begin interceptors exist.
     */
    private void emitEnvironmentSetup() {
        beginEmit();
        // Create MethodExecutionEnvironment instance on Stack
        typeInsn(Opcodes.NEW, envInternalName);
        // The second reference is consumed by INVOKESPECIAL, which leaves the constructed object
        // on the stack for the store below.
        simple(Opcodes.DUP);

        // arg 1: push instance or null
        if (!isStatic) {
            varInsn(Opcodes.ALOAD, 0);
            if (AbstractBciInterceptor.stopOnFirst)
                simple(Opcodes.ACONST_NULL);
        } else {
            // Static methods pass null in place of the receiver.
            simple(Opcodes.ACONST_NULL);
        }

        // args 2 and 3
        // Push fully qualified classname and method name
        ldc(classDottedName);
        ldc(methodName);

        // Push argument array
        varInsn(Opcodes.ALOAD, argsArrayLocal);

        // call constructor passing the above arguments
        methodInsn(Opcodes.INVOKESPECIAL, envInternalName,
                SPECIAL_METHOD_NAME, envConstructorDescriptor);

        // Constructors already received this slot in initEnvLocals, so it is reused. visitCode
        // resets the field to unsetLocal, so other methods allocate it here.
        if (envLocal == unsetLocal) {
            envLocal = newLocal(envType);
        }

        // store result
        varInsn(Opcodes.ASTORE, envLocal);
        endEmit();
    }

    /**
     * Pushes an int constant using the shortest matching form: 3 becomes ICONST_3, -1 becomes
     * ICONST_M1, 100 becomes BIPUSH 100, 1000 becomes SIPUSH 1000, and 70000 becomes an LDC from
     * the constant pool.
     */
    private void emitIntConstant(int i) {
        boolean stop = AbstractBciInterceptor.stopOnFirst;
        beginEmit();
        // if i is -1, 0..5 then use one of the inst_const_n insns
        // else if i fits in one byte then use bipush
        // else if i fits in a short then use sipush
        // else if we have to reference the constant pool
        switch (i) {
        case 0:
            simple(Opcodes.ICONST_0);
            if (!stop)
                break;
        case 1:
            simple(Opcodes.ICONST_1);
            if (!stop)
                break;
        case 2:
            simple(Opcodes.ICONST_2);
            if (!stop)
                break;
        case 3:
            simple(Opcodes.ICONST_3);
            if (!stop)
                break;
        case 4:
            simple(Opcodes.ICONST_4);
            if (!stop)
                break;
        case 5:
            simple(Opcodes.ICONST_5);
            if (!stop)
                break;
        case -1:
            simple(Opcodes.ICONST_M1);
            if (!stop)
                break;

        default:
            if (i >= Byte.MIN_VALUE && i < Byte.MAX_VALUE) {
                intInsn(Opcodes.BIPUSH, i);
                if (!stop)
                    break;
            }
            if (i >= Short.MIN_VALUE && i < Short.MAX_VALUE) {
                intInsn(Opcodes.SIPUSH, i);
                if (stop) {
                    ldc(Integer.valueOf(i));
                }
            } else {
                // must be an int so treat it as such
                ldc(Integer.valueOf(i));
            }
            break;
        }
        endEmit();
    }

    /*
     * create the array of interceptor names as a string and the delegator
     */
    private void emitInterceptorArrays() {
        // Emits new MethodInterceptorDelegator(names, ids), where names[i] and ids[i] come from
        // beginInterceptors in reverse order, then stores it in delegatorLocal.
        boolean stop = AbstractBciInterceptor.stopOnFirst;
        beginEmit();
        typeInsn(Opcodes.NEW, interceptorDelegatorInternalName);
        simple(Opcodes.DUP);
        // emit the interceptor names
        emitIntConstant(beginInterceptors.length);
        // N x java.lang.String
        typeInsn(Opcodes.ANEWARRAY, stringInternalName);

        for (int i = 0; i < beginInterceptors.length; i++) {
            simple(Opcodes.DUP);
            emitIntConstant(i);
            // Index i takes element length-1-i, so with three begin interceptors A, B, C the array
            // reads C, B, A.
            ldc(beginInterceptors[beginInterceptors.length - 1 - i]
                    .getClassName());
            simple(Opcodes.AASTORE);
            if (stop)
                break;
        }

        // emit the interceptor ids.
        emitIntConstant(beginInterceptors.length);
        // N x Int
        intInsn(Opcodes.NEWARRAY, Opcodes.T_INT);

        // Ids are written in the same reversed order, so each id stays aligned with its name.
        for (int i = 0; i < beginInterceptors.length; i++) {
            simple(Opcodes.DUP);
            emitIntConstant(i);
            emitIntConstant(beginInterceptors[beginInterceptors.length - 1 - i]
                    .getId());
            simple(Opcodes.IASTORE);
            if (stop)
                break;
        }

        // Invoke ctor
        methodInsn(Opcodes.INVOKESPECIAL, interceptorDelegatorInternalName,
                SPECIAL_METHOD_NAME, registerNamesDescriptor);
        // Reuses the slot from initEnvLocals when the constructor path allocated it; otherwise
        // visitCode left the field at unsetLocal and a slot is allocated here.
        if (delegatorLocal < 0) {
            delegatorLocal = newLocal(interceptorDelegatorType);
        }
        // store result
        varInsn(Opcodes.ASTORE, delegatorLocal);
        endEmit();
    }

    /**
     * Calls the method named STRINGS[3] on the delegator, passing the environment;
     * emitDelegatorEnd makes the matching exit call through STRINGS[4].
     */
    private void emitDelegatorCall() {
        beginEmit();
        // invoke the delegator, passing the env argument
        varInsn(Opcodes.ALOAD, delegatorLocal);
        varInsn(Opcodes.ALOAD, envLocal);
        methodInsn(Opcodes.INVOKEVIRTUAL, interceptorDelegatorInternalName,
                STRINGS[3], delegatorEnvDescriptor);
        endEmit();
    }

    /*
     * we need to wrap primitives values with their object representation
     * whenever we use them as an object
     */
    private void emitBoxValue(Type t) {
        // Turns the primitive on top of the stack into its wrapper by a static call on the wrapper
        // class; for example, an int becomes an Integer via integerBoxDescriptor. A reference or
        // void type matches no case and emits nothing, so the value is left as it is.
        boolean stop = AbstractBciInterceptor.stopOnFirst;
        beginEmit();
        box: {
            if (t.equals(Type.BYTE_TYPE)) {
                methodInsn(Opcodes.INVOKESTATIC, byteInternalName,
                        STRINGS[5], byteBoxDescriptor);
                if (!stop)
                    break box;
            }
            if (t.equals(Type.SHORT_TYPE)) {
                methodInsn(Opcodes.INVOKESTATIC, shortInternalName,
                        STRINGS[5], shortBoxDescriptor);
                if (!stop)
                    break box;
            }
            if (t.equals(Type.CHAR_TYPE)) {
                methodInsn(Opcodes.INVOKESTATIC, characterInternalName,
                        STRINGS[5], characterBoxDescriptor);
                if (!stop)
                    break box;
            }
            if (t.equals(Type.BOOLEAN_TYPE)) {
                methodInsn(Opcodes.INVOKESTATIC, booleanInternalName,
                        STRINGS[5], booleanBoxDescriptor);
                if (!stop)
                    break box;
            }
            if (t.equals(Type.INT_TYPE)) {
                methodInsn(Opcodes.INVOKESTATIC, integerInternalName,
                        STRINGS[5], integerBoxDescriptor);
                if (!stop)
                    break box;
            }
            if (t.equals(Type.LONG_TYPE)) {
                methodInsn(Opcodes.INVOKESTATIC, longInternalName,
                        STRINGS[5], longBoxDescriptor);
                if (!stop)
                    break box;
            }
            if (t.equals(Type.FLOAT_TYPE)) {
                methodInsn(Opcodes.INVOKESTATIC, floatInternalName,
                        STRINGS[5], floatBoxDescriptor);
                if (!stop)
                    break box;
            }
            if (t.equals(Type.DOUBLE_TYPE)) {
                methodInsn(Opcodes.INVOKESTATIC, doubleInternalName,
                        STRINGS[5], doubleBoxDescriptor);
            }
        }
        endEmit();
    }

    /**
     * Passes the saved throwable and return value into the environment through the methods named
     * STRINGS[1] and STRINGS[0], so the delegator's exit call can read them. It loads the locals
     * that saveExitLocals has just set.
     */
    private void emitExitInterceptors(int opCode) {
        beginEmit();
        varInsn(Opcodes.ALOAD, envLocal);
        varInsn(Opcodes.ALOAD, throwableLocal);
        methodInsn(Opcodes.INVOKEVIRTUAL, envInternalName,
                STRINGS[1], throwableDescriptor);
        varInsn(Opcodes.ALOAD, envLocal);
        varInsn(Opcodes.ALOAD, returnValueLocal);
        methodInsn(Opcodes.INVOKEVIRTUAL, envInternalName,
                STRINGS[0], objectDescriptor);
        endEmit();
    }

    /**
     * Exit counterpart of emitDelegatorCall; it runs after emitExitInterceptors has filled the
     * environment.
     */
    private void emitDelegatorEnd() {
        beginEmit();
        // invoke the delegator on exit, passing the env argument
        varInsn(Opcodes.ALOAD, delegatorLocal);
        varInsn(Opcodes.ALOAD, envLocal);
        methodInsn(Opcodes.INVOKEVIRTUAL, interceptorDelegatorInternalName,
                STRINGS[4], envVoidDescriptor);
        endEmit();
    }

    /**
     * Emits the entry call for each fast interceptor from last to first. The first entry in the
     * array is therefore called closest to the method body, and emitFastInterceptorsEnd, which
     * walks forward, closes them in mirror order.
     */
    private void emitFastInterceptorsBegin() {
        boolean stop = AbstractBciInterceptor.stopOnFirst;
        boolean firstVisit = false;
        // A non-null array here was created by initInterceptorLocals on the constructor path; its
        // slots are reused instead of being allocated below.
        if (fastInterceptorLocals != null) {
            firstVisit = true;
            if (stop)
                fastInterceptorLocals = new int[fastInterceptors.length];
        } else {
            fastInterceptorLocals = new int[fastInterceptors.length];
        }
        boolean storedContext = false;
        beginEmit();

        for (int i = 0; i < fastInterceptors.length; i++) {
            // fred counts down from the last index, for example 2, 1, 0 for three interceptors.
            int fred = fastInterceptors.length - 1 - i;
            AFastMethodInterceptor fastInterceptor = FastInterceptorClassRegistry
                    .getFastInterceptorInstance(fastInterceptors[fred]
                            .getFastInterceptorId());
            // A FastInterceptable instead gets a direct static call on its own delegator class.
            // With stopOnFirst clear, no state local is stored for it.
            if (fastInterceptor != null
                    && FastInterceptable.class.isAssignableFrom(fastInterceptor
                            .getClass())) {
                emitFastInterceptorBegin(fastInterceptors[fred],
                        fastInterceptor);
                if (!stop)
                    continue;
            }
            // emit the fast interceptor id, i.e LDC_INT id
            ldc(Integer.valueOf(fastInterceptors[fred]
                    .getFastInterceptorId()));
            ldc(Integer.valueOf(fastInterceptors[fred].getId()));
            // PUSH instance or null for static methods
            if (!isStatic) {
                varInsn(Opcodes.ALOAD, 0);
                // In a constructor, the first instance push is duplicated into contextLocal so the
                // end calls load that saved reference rather than slot 0. Only one store is made,
                // however many fast interceptors there are.
                if (contextLocal > 0 && !storedContext) {
                    simple(Opcodes.DUP);
                    varInsn(Opcodes.ASTORE, contextLocal);
                    storedContext = true;
                    if (stop)
                        simple(Opcodes.ACONST_NULL);
                }
            } else {
                simple(Opcodes.ACONST_NULL);
            }
            // Push fully qualified classname and method name
            ldc(classDottedName);
            ldc(methodName);

            // Only interceptors that want parameters receive the argument array; the others get
            // null in that position.
            if (fastInterceptor.shouldPassParamsToOnMethodBegin()) {
                varInsn(Opcodes.ALOAD, argsArrayLocal);
                if (stop)
                    simple(Opcodes.ACONST_NULL);
            } else {
                simple(Opcodes.ACONST_NULL);
            }
            // There are two delegator entry points: STRINGS[2] for interceptors that skip the
            // reentrancy check, and STRINGS[3] otherwise.
            if (fastInterceptor.skipReentrantCheck()) {
                methodInsn(Opcodes.INVOKESTATIC,
                        fastInterceptorDelegatorInternalName,
                        STRINGS[2], fastBeginDescriptor);
                if (stop)
                    methodInsn(Opcodes.INVOKESTATIC,
                            fastInterceptorDelegatorInternalName,
                            STRINGS[3], fastBeginDescriptor);
            } else {
                methodInsn(Opcodes.INVOKESTATIC,
                        fastInterceptorDelegatorInternalName,
                        STRINGS[3], fastBeginDescriptor);
            }
            // emit store object
            if (!firstVisit)
                fastInterceptorLocals[fred] = newLocal(objectType);

            // The returned state Object is kept so that emitFastInterceptorsEnd can hand it back
            // to the same interceptor.
            varInsn(Opcodes.ASTORE, fastInterceptorLocals[fred]);
            if (stop)
                break;
        }

        endEmit();
    }

    /**
     * Pushes the interceptor id, the hotspot method index looked up for this class and method, and
     * both names, then calls the method named STRINGS[9] on the interceptor's delegator class. The
     * index is fixed into the bytecode at emission time.
     */
    private void emitFastInterceptorBegin(InterceptorDescriptor interceptor,
            AFastMethodInterceptor fast) {
        // emit the interceptor id, i.e LDC_INT id
        ldc(Integer.valueOf(interceptor.getId()));
        // hotspot method index
        ldc(Integer.valueOf(HotspotDirectory.getHotspotMethodIndex(
                classInternalName, methodName)));
        ldc(classDottedName);
        ldc(methodName);
        methodInsn(
                Opcodes.INVOKESTATIC,
                Type.getInternalName(((FastInterceptable) fast).getDelegatorClass()),
                STRINGS[9], fastInterceptorInitDescriptor);
    }

    /**
     * Lets each inline context emit its entry code from last to first, matching the fast
     * interceptor order. The constructor path has already allocated inlineLocals and the
     * exception-table locals, so allocation happens here only for other methods.
     */
    private void emitInlineBegin() {
        boolean stop = AbstractBciInterceptor.stopOnFirst;
        // per visit initialization
        boolean firstVisit = false;
        if (inlineLocals != null) {
            firstVisit = true;
            if (stop)
                inlineLocals = new int[inlineContexts.length];
        } else {
            inlineLocals = new int[inlineContexts.length];
        }

        for (int i = 0; i < inlineContexts.length; i++) {
            int fred = inlineContexts.length - 1 - i;
            if (!firstVisit)
                allocateInlineLocals(inlineContexts[fred]);

            // hand the argument array to the context if it uses it
            if (inlineContexts[fred].isCompleted())
                inlineContexts[fred].setArgsArrayLocal(argsArrayLocal);

            inlineContexts[fred].inline();
            if (stop)
                break;
        }
    }

    /**
     * Runs only on the constructor path, before any of the method's own instructions. It allocates
     * one Object slot per fast interceptor and stores null in it, so each slot holds a value from
     * the constructor's start until the begin calls overwrite it.
     */
    private void initInterceptorLocals() {
        boolean stop = AbstractBciInterceptor.stopOnFirst;

        fastInterceptorLocals = new int[fastInterceptors.length];

        // per visit initialization
        beginEmit();
        for (int i = 0; i < fastInterceptors.length; ++i) {
            int fred = fastInterceptors.length - 1 - i;
            FastInterceptorClassRegistry
                    .getFastInterceptorInstance(fastInterceptors[fred]
                            .getFastInterceptorId());
            // if we call begin or end we need a local to hold Object.
            fastInterceptorLocals[fred] = newLocal(objectType);

            // initialize
            simple(Opcodes.ACONST_NULL);
            varInsn(Opcodes.ASTORE, fastInterceptorLocals[fred]);

            if (stop)
                break;
        }
        // The saved-instance slot exists only for constructors; it holds null until
        // emitFastInterceptorsBegin stores into it.
        if (methodName.equals(SPECIAL_METHOD_NAME)) {
            contextLocal = newLocal(objectType);
            simple(Opcodes.ACONST_NULL);
            varInsn(Opcodes.ASTORE, contextLocal);
        }

        endEmit();
    }

    /**
     * Constructor counterpart of the allocation in emitInlineBegin. Exception-table locals are
     * allocated up front, and each inlineLocals entry is marked unsetLocal.
     */
    private void initInlineLocals() {
        boolean stop = AbstractBciInterceptor.stopOnFirst;
        inlineLocals = new int[inlineContexts.length];
        for (int i = 0; i < inlineContexts.length; ++i) {
            int fred = inlineContexts.length - 1 - i;
            allocateInlineLocals(inlineContexts[fred]);
            // initialize
            inlineLocals[fred] = unsetLocal;
            if (stop)
                break;
        }
    }

    /**
     * Allocates one local per entry of the context's exception table and hands the slot numbers to
     * the context in the same order. A null or empty table allocates nothing and leaves the
     * context's offsets untouched.
     */
    private void allocateInlineLocals(InlineContext ctx) {
        boolean stop = AbstractBciInterceptor.stopOnFirst;
        TypeInfo[] exeptionTable = ctx.getExceptionTable();
        if (exeptionTable == null || exeptionTable.length <= 0)
            return;
        int[] offsets = new int[exeptionTable.length];
        for (int i = 0; i < exeptionTable.length; ++i) {
            offsets[i] = allocateTypeLocal(exeptionTable[i]);
            if (stop)
                break;
        }

        ctx.setOffsets(offsets);
    }

    /**
     * Returns a fresh slot for the type. When the type reports itself primitive, the method also
     * stores a zero of matching width (a LONG gets LCONST_0 then LSTORE), so the slot holds a
     * value from the point of allocation.
     */
    private int allocateTypeLocal(TypeInfo t) {
        boolean stop = AbstractBciInterceptor.stopOnFirst;
        // allocate a local variable offset for the type
        int localIndex = newLocal(t.getType());
        if (t.isPrimitive()) {
            // initialize
            switch (t.getType().getSort()) {
            case Type.ARRAY:
            case Type.OBJECT:
                simple(Opcodes.ACONST_NULL);
                varInsn(Opcodes.ASTORE, localIndex);
                if (!stop)
                    return localIndex;
            case Type.BOOLEAN:
            case Type.CHAR:
            case Type.BYTE:
            case Type.SHORT:
            case Type.INT:
                simple(Opcodes.ICONST_0);
                varInsn(Opcodes.ISTORE, localIndex);
                if (!stop)
                    return localIndex;
            case Type.LONG:
                simple(Opcodes.LCONST_0);
                varInsn(Opcodes.LSTORE, localIndex);
                if (!stop)
                    return localIndex;
            case Type.FLOAT:
                simple(Opcodes.FCONST_0);
                varInsn(Opcodes.FSTORE, localIndex);
                if (!stop)
                    return localIndex;
            case Type.DOUBLE:
                simple(Opcodes.DCONST_0);
                varInsn(Opcodes.DSTORE, localIndex);
                return localIndex;
            default:
                return localIndex;
            }
        }
        return localIndex;
    }

    /**
     * Constructor-only setup emitted before the method's own instructions. It allocates the
     * environment and delegator slots and stores null in both, so emitEnvironmentSetup and
     * emitInterceptorArrays find them allocated and reuse them.
     */
    private void initEnvLocals() {
        beginEmit();

        // create new environment state var
        // new MethodExecutionEnvironment()
        envLocal = newLocal(envType);
        // initialize to null;
        simple(Opcodes.ACONST_NULL);
        // store var
        varInsn(Opcodes.ASTORE, envLocal);

        // create interceptor state var
        // new InterceptorDelegator instance
        delegatorLocal = newLocal(interceptorDelegatorType);
        // initialize to null
        simple(Opcodes.ACONST_NULL);
        // store var
        varInsn(Opcodes.ASTORE, delegatorLocal);

        endEmit();
    }

    /*
     * based on the method exit opcode we store the throwable, and optionally
     * the return value, in local variable.
     */
    private void saveExitLocals(int opCode) {
        // Expects the exit value on the stack: the exception for ATHROW, the return value for the
        // typed returns, and nothing for RETURN. It copies what is needed into fresh locals and
        // leaves the stack as it found it, so the exit instruction itself still works.
        boolean stop = AbstractBciInterceptor.stopOnFirst;
        beginEmit();
        try {
            // create and store throwable var
            if (opCode == Opcodes.ATHROW) {
                // duplicate the thrown exception
                simple(Opcodes.DUP);
                if (stop)
                    simple(Opcodes.ACONST_NULL);
            } else {
                simple(Opcodes.ACONST_NULL);
            }
            // Each exit site gets its own slots. The fields point at the latest slots, which the
            // inline, fast and delegator exit code emitted right after this reads.
            throwableLocal = newLocal(throwableType);
            varInsn(Opcodes.ASTORE, throwableLocal);

            // The return-value local is skipped when no interceptor wants the return value.
            if (!passReturnValue)
                return;
            // save the return value, if any
            // create and store return value var
            switch (opCode) {
            case Opcodes.ATHROW:
                simple(Opcodes.ACONST_NULL);
                if (!stop)
                    break;
            // IRETURN also covers boolean, byte, char and short results. Boxing uses returnType,
            // so a boolean result becomes a Boolean. The top value is duplicated first so the
            // original stays on the stack for the return.
            case Opcodes.IRETURN:
            case Opcodes.FRETURN:
                simple(Opcodes.DUP);
                emitBoxValue(returnType);
                if (!stop)
                    break;
            // long and double take two stack words, so DUP2 copies the whole value before it is
            // boxed.
            case Opcodes.LRETURN:
            case Opcodes.DRETURN:
                simple(Opcodes.DUP2);
                emitBoxValue(returnType);
                if (!stop)
                    break;
            case Opcodes.ARETURN:
                simple(Opcodes.DUP);
                if (!stop)
                    break;
            // Void methods record null as their return value.
            case Opcodes.RETURN:
                simple(Opcodes.ACONST_NULL);
                break;
            default:
                break;
            }
            returnValueLocal = newLocal(objectType);
            varInsn(Opcodes.ASTORE, returnValueLocal);
        } finally {
            endEmit();
        }
    }

    /**
     * True when any exit work exists: a begin interceptor, which always gets a delegator end call,
     * or an inline context or fast interceptor that asks for an end call. Otherwise both the exit
     * code and the exception wrapper are skipped.
     */
    private boolean needsEndHandling() {
        boolean stop = AbstractBciInterceptor.stopOnFirst;
        if (beginInterceptors != null && beginInterceptors.length > 0)
            return true;

        if (inlineContexts != null) {

            for (InlineContext ctx : inlineContexts) {
                if (ctx.getOwner().shouldCallOnMethodEnd())
                    return true;
                if (stop)
                    break;
            }
        }

        if (fastInterceptors != null) {
            for (InterceptorDescriptor desc : fastInterceptors) {
                if (FastInterceptorClassRegistry.getFastInterceptorInstance(
                        desc.getFastInterceptorId())
                        .shouldCallOnMethodEnd())
                    return true;
                if (stop)
                    break;
            }
        }

        return false;
    }

    /**
     * Emits exit calls from first to last, the reverse of the entry order, and only for
     * interceptors that ask for an end call. endReplay is true for a throw leaving a constructor;
     * in that case no argument array is passed.
     */
    private void emitFastInterceptorsEnd(boolean endReplay) {
        boolean stop = AbstractBciInterceptor.stopOnFirst;
        beginEmit();
        for (int i = 0; i < fastInterceptors.length; i++) {
            AFastMethodInterceptor fastInterceptor = FastInterceptorClassRegistry
                    .getFastInterceptorInstance(fastInterceptors[i]
                            .getFastInterceptorId());

            end: if (fastInterceptor.shouldCallOnMethodEnd()) {
                if (fastInterceptor != null
                        && FastInterceptable.class.isAssignableFrom(fastInterceptor
                                .getClass())) {
                    emitFastInterceptorEnd(fastInterceptors[i], fastInterceptor);
                    if (!stop)
                        break end;
                }
                // emit the fast interceptor id, i.e LDC_INT id
                ldc(Integer.valueOf(fastInterceptors[i].getFastInterceptorId()));
                // emit the invokeId, i.e LDC_INT id
                ldc(Integer.valueOf(fastInterceptors[i].getId()));
                // PUSH instance or null static
                if (!isStatic) {
                    // Loads the instance saved by the begin call when in a constructor; otherwise
                    // loads slot 0, the receiver.
                    varInsn(Opcodes.ALOAD, contextLocal > 0 ? contextLocal : 0);
                    if (stop)
                        simple(Opcodes.ACONST_NULL);
                } else {
                    simple(Opcodes.ACONST_NULL);
                }

                // Push fully qualified classname and method name
                ldc(classDottedName);
                ldc(methodName);

                if (!endReplay && fastInterceptor.shouldPassParamsToOnMethodBegin()) {
                    varInsn(Opcodes.ALOAD, argsArrayLocal);
                    if (stop)
                        simple(Opcodes.ACONST_NULL);
                } else {
                    simple(Opcodes.ACONST_NULL);
                }

                // Push fastInterceptorState Object
                varInsn(Opcodes.ALOAD, fastInterceptorLocals[i]);

                // Push throwable or null
                varInsn(Opcodes.ALOAD, throwableLocal);

                // The return value is passed only when the interceptor asks for it;
                // returnValueLocal was set by saveExitLocals just before.
                if (fastInterceptor.shouldPassReturnValueToOnMethodEnd()) {
                    varInsn(Opcodes.ALOAD, returnValueLocal);
                    if (stop)
                        simple(Opcodes.ACONST_NULL);
                } else {
                    simple(Opcodes.ACONST_NULL);
                }
                // Mirrors the begin call: STRINGS[8] for interceptors that skip the reentrancy
                // check, and STRINGS[4] otherwise.
                if (fastInterceptor.skipReentrantCheck()) {
                    methodInsn(Opcodes.INVOKESTATIC,
                            fastInterceptorDelegatorInternalName,
                            STRINGS[8], fastEndDescriptor);
                    if (stop)
                        methodInsn(Opcodes.INVOKESTATIC,
                                fastInterceptorDelegatorInternalName,
                                STRINGS[4], fastEndDescriptor);
                } else {
                    methodInsn(Opcodes.INVOKESTATIC,
                            fastInterceptorDelegatorInternalName,
                            STRINGS[4], fastEndDescriptor);
                }
            }
            if (stop)
                break;
        }
        endEmit();
    }

    /**
     * Exit counterpart of emitFastInterceptorBegin; it pushes the same four values and calls the
     * method named STRINGS[10] on the interceptor's delegator class.
     */
    private void emitFastInterceptorEnd(InterceptorDescriptor descriptor,
            AFastMethodInterceptor fast) {
        ldc(Integer.valueOf(descriptor.getId()));
        ldc(Integer.valueOf(HotspotDirectory.getHotspotMethodIndex(
                classInternalName, methodName)));
        ldc(classDottedName);
        ldc(methodName);
        methodInsn(
                Opcodes.INVOKESTATIC,
                Type.getInternalName(((FastInterceptable) fast).getDelegatorClass()),
                STRINGS[10], fastInterceptorExitDescriptor);
    }

    /**
     * Walks inline contexts from first to last, the opposite of emitInlineBegin. A context that
     * wants an end call is first given the return and throwable slots it needs, then asked to emit
     * code for the exit opcode.
     */
    private void emitInlineEnd(int opCode) {
        boolean stop = AbstractBciInterceptor.stopOnFirst;
        for (int i = 0; i < inlineContexts.length; ++i) {
            if (inlineContexts[i].getOwner().shouldCallOnMethodEnd()) {
                // end each inlineContext invoke
                if (inlineContexts[i].needsReturnValue())
                    inlineContexts[i].setReturnLocal(returnValueLocal);

                if (inlineContexts[i].needsThrowable())
                    inlineContexts[i].setThrowLocal(throwableLocal);

                inlineContexts[i].onInstruction(opCode);
            }
            if (stop)
                break;
        }

    }

    /**
     * Entry hook. It emits the argument array first, because the environment, the fast begin calls
     * and inline contexts all read argsArrayLocal. It then emits the begin interceptors, fast
     * interceptors and inline contexts, in that order. With stopOnFirst clear, an instrumented
     * method returns without calling the superclass hook.
     */
    @Override
    protected void onMethodEnter() {
        methodEntered = true;
        if (instrumented) {
            beginEmit();
            // for constructors the protected region starts after the super
            // constructor call
            if (isConstructor)
                mv.visitLabel(startLabel);

            // create argument array
            emitArgsToArray();
            // invoke the beginInterceptors
            if (beginInterceptors.length > 0) {
                // The environment and the delegator must both be stored before emitDelegatorCall
                // loads them.
                emitEnvironmentSetup();
                emitInterceptorArrays();
                emitDelegatorCall();
            }
            if (fastInterceptors.length > 0)
                emitFastInterceptorsBegin();
            if (inlineContexts.length > 0)
                emitInlineBegin();
            endEmit();
            if (!AbstractBciInterceptor.stopOnFirst)
                return;
        }
        super.onMethodEnter();
    }

    /**
     * Shared exit sequence for normal exits and for the exception handler. It saves the exit
     * locals first, then runs the inline, fast and delegator exits, the reverse of the entry
     * order.
     */
    private void emitMethodExit(int opCode) {
        if (!needsEndHandling())
            return;
        beginEmit();
        // save throwable + return
        saveExitLocals(opCode);

        if (inlineContexts.length > 0)
            emitInlineEnd(opCode);

        // A throw leaving a constructor is passed on as endReplay.
        if (fastInterceptors.length > 0)
            emitFastInterceptorsEnd(opCode == Opcodes.ATHROW && isConstructor);

        if (beginInterceptors.length > 0) {
            emitExitInterceptors(opCode);
            emitDelegatorEnd();
        }
        endEmit();
    }

    /**
     * Only non-throw exits are handled here. Throws are left to the catch-all handler that
     * visitMaxs emits when needsExceptionWrapper holds; that handler calls emitMethodExit with
     * ATHROW itself.
     */
    @Override
    protected void onMethodExit(int opCode) {
        if (instrumented) {
            beginEmit();

            if (opCode != Opcodes.ATHROW) {
                emitMethodExit(opCode);
            }
            endEmit();
            if (!AbstractBciInterceptor.stopOnFirst)
                return;
        }
        super.onMethodExit(opCode);
    }

    /**
     * Finishes instrumentation at the end of the method. Inline contexts finish first. Then, if an
     * exception wrapper is needed, a catch-all handler covering startLabel to endLabel runs the
     * exit sequence with the caught exception on the stack, lets inline contexts clean up, and
     * rethrows. Finally the method name and descriptor are recorded in captureOptions.
     */
    @Override
    public void visitMaxs(int maxStack, int maxLocals) {
        if (instrumented || isAdvised()) {
            beginEmit();
            // end inline advice calls
            if (inlineContexts.length > 0)
                endInlineAdvice();
            if (needsExceptionWrapper()) {

                // emit exception handler
                mv.visitTryCatchBlock(startLabel, endLabel, endLabel, null);

                // A null handler type catches every Throwable, and the handler begins with that
                // exception as the only stack value, which saveExitLocals then duplicates.
                mv.visitLabel(endLabel);

                // Running the full exit sequence with ATHROW makes saveExitLocals copy the caught
                // exception into throwableLocal and store null as the return value.
                emitMethodExit(Opcodes.ATHROW);

                // end inline advice calls
                if (inlineContexts.length > 0)
                    emitInlineExceptionEnd();

                // rethrow the caught exception
                simple(Opcodes.ATHROW);
            }
            // The sizes go straight to the next visitor, bypassing the superclass visitMaxs.
            mv.visitMaxs(maxStack, maxLocals);
            captureOptions.addPair(methodName, descriptor);
            endEmit();
            if (!AbstractBciInterceptor.stopOnFirst)
                return;
        }

        // Uninstrumented path; for example, with computeMaxs false and no advice from the
        // superclass, the third argument is true.
        super
                .visitMaxs(maxStack, maxLocals, !super.isAdvised() && !computeMaxs);
        if (super.isAdvised()) {
            captureOptions.addPair(methodName, descriptor);
        }
    }

    /**
     * Finishes inline contexts from last to first.
     */
    private void endInlineAdvice() {
        boolean stop = AbstractBciInterceptor.stopOnFirst;
        for (int inlineInc = inlineContexts.length - 1; inlineInc >= 0; inlineInc--) {
            inlineContexts[inlineInc].finish();
            if (stop)
                break;
        }

    }

    /**
     * Cleanup in the handler also runs from last to first, after the exit sequence.
     */
    private void emitInlineExceptionEnd() {
        boolean stop = AbstractBciInterceptor.stopOnFirst;
        // in reverse
        for (int inlineInc = inlineContexts.length - 1; inlineInc >= 0; inlineInc--) {
            inlineContexts[inlineInc].emitCleanup();
            if (stop)
                break;
        }
    }

    /**
     * Wraps the next visitor's annotation visitor so each annotation is also recorded in
     * annotations. ASM reports method annotations before visitCode, so the list is complete when
     * visitCode builds MemberInfo. A null visitor from the next visitor is returned unwrapped.
     */
    @Override
    public AnnotationVisitor visitAnnotation(String annotationDesc,
            boolean visible) {
        AnnotationVisitor av = mv.visitAnnotation(annotationDesc, visible);

        if (av != null) {
            av = new AnnotationCollector(av, annotationDesc, visible,
                    annotations);
        }
        return av;
    }

    /**
     * On the first call, asks the agent context which interceptors apply and sorts them;
     * codeVisited keeps a repeated call from sorting again. Every call then emits the per-visit
     * setup when the method is instrumented.
     */
    @Override
    public void visitCode() {
        boolean stop = AbstractBciInterceptor.stopOnFirst;

        if (!codeVisited) {

            MemberInfo memberInfo = new MemberInfo(access, isStatic,
                    methodName, descriptor, signature, exceptions,
                    annotations
                            .toArray(new AnnotationSpec[annotations.size()]));

            InterceptorDescriptor[] agentInterceptors = agentContext.getInterceptors(
                    classInternalName, bindings, memberInfo);
            // With no matching interceptors, the method stays uninstrumented and the local fields
            // are left untouched.
            if (agentInterceptors != null && agentInterceptors.length > 0) {
                // reset the env and delegator local offsets
                delegatorLocal = unsetLocal;
                envLocal = unsetLocal;

                List<InterceptorDescriptor> beginInterceptorList = new ArrayList<InterceptorDescriptor>();
                List<InterceptorDescriptor> fastInterceptorList = new ArrayList<InterceptorDescriptor>();
                List<InlineContext> inlineContextList = new ArrayList<InlineContext>();

                // sort the interceptors into begin, fast and inline groups
                for (InterceptorDescriptor interceptorDescriptor : agentInterceptors) {
                    apply: {
                        // if this is an inline method, construct a context but
                        // track it separately
                        if (interceptorDescriptor.isSpecial()) {
                            AbstractInterceptor ctxDecl = (AbstractInterceptor) FastInterceptorClassRegistry
                                    .getFastInterceptorInstance(interceptorDescriptor
                                            .getFastInterceptorId());

                            InlineContext ctx = ctxDecl.createInlineContext();
                            ctx.initialize(classInternalName, methodName, descriptor,
                                    access, this, interceptorDescriptor, logger);
                            if (ctx.isInlineComplete()) {
                                inlineContextList.add(ctx);
                                // A completed context receives the argument array in
                                // emitInlineBegin, so passParams must be set to build it.
                                if (ctx.isCompleted())
                                    passParams = true;
                                if (ctxDecl.shouldCallOnMethodEnd() && ctx.needsReturnValue())
                                    passReturnValue = true;
                            }
                            if (!stop)
                                break apply;
                        }

                        if (interceptorDescriptor.isFastInterceptor()) {
                            // A fast interceptor is dropped only when its id is negative and
                            // hasInlineEndAdvice returns true, which requires a fingerprint from
                            // onClassLoaded.
                            if (interceptorDescriptor.getId() >= 0
                                    || !hasInlineEndAdvice() || stop) {
                                fastInterceptorList.add(interceptorDescriptor);
                                AFastMethodInterceptor interceptor = FastInterceptorClassRegistry
                                        .getFastInterceptorInstance(interceptorDescriptor
                                                .getFastInterceptorId());
                                // The interceptor's needs decide what gets recorded: asking for
                                // parameters forces the argument array, and an end call that wants
                                // the return value forces the return-value local.
                                if (interceptor.shouldPassParamsToOnMethodBegin()) {
                                    passParams = true;
                                }
                                if (interceptor.shouldCallOnMethodEnd()
                                        && interceptor
                                                .shouldPassReturnValueToOnMethodEnd()) {
                                    passReturnValue = true;
                                }
                                if (stop) {
                                    beginInterceptorList.add(interceptorDescriptor);
                                    passParams = true;
                                    passReturnValue = true;
                                }
                            }
                        } else {
                            // Any other descriptor is a begin interceptor, whose environment
                            // always carries both the arguments and the return value.
                            beginInterceptorList.add(interceptorDescriptor);
                            passParams = true;
                            passReturnValue = true;
                        }
                    }
                    if (stop)
                        break;
                }

                beginInterceptors = beginInterceptorList
                        .toArray(new InterceptorDescriptor[beginInterceptorList
                                .size()]);
                fastInterceptors = fastInterceptorList
                        .toArray(new InterceptorDescriptor[fastInterceptorList
                                .size()]);
                inlineContexts = inlineContextList
                        .toArray(new BaseInlineContext[inlineContextList.size()]);

                // The method counts as instrumented only if some group is non-empty, and
                // captureOptions then records that the class was transformed.
                if (beginInterceptors.length > 0 || fastInterceptors.length > 0
                        || inlineContexts.length > 0) {
                    instrumented = true;
                    captureOptions.setTransformed(true);
                }
            }
            codeVisited = true;
        }

        if (instrumented) {
            beginEmit();

            // Constructors get their locals allocated and nulled before any of the method's own
            // instructions, including the superclass constructor call; the emit methods later
            // reuse these slots.
            if (methodName.equals(SPECIAL_METHOD_NAME)) {
                if (beginInterceptors != null && beginInterceptors.length > 0)
                    initEnvLocals();
                if (fastInterceptors != null && fastInterceptors.length > 0)
                    initInterceptorLocals();
                if (inlineContexts != null && inlineContexts.length > 0)
                    initInlineLocals();
                endEmit();
            }

            super.visitCode();

            // For ordinary methods the protected region starts here, before the method's own
            // instructions; constructors set startLabel in onMethodEnter instead.
            if (!isConstructor) {
                mv.visitLabel(startLabel);
            }
            endEmit();
            if (!stop)
                return;
        }
        super.visitCode();
    }

    /**
     * A method counts as advised exactly when visitCode instrumented it.
     */
    @Override
    public boolean isAdvised() {
        return instrumented;

    }

    /**
     * Labels seen in a constructor before onMethodEnter are collected so that
     * hasHandlerLabelInCode can tell whether a try block starts there.
     */
    @Override
    public void visitLabel(Label label) {
        if (isConstructor && !methodEntered) {
            visitedLabels.add(label);
        }
        super.visitLabel(label);
    }

    /**
     * Outside that constructor case, a wrapper is emitted exactly when needsEndHandling finds exit
     * work.
     */
    private boolean needsExceptionWrapper() {
        // a constructor with a try block that starts before the method was
        // entered gets no exception handler
        return (isConstructor && hasHandlerLabelInCode()) ? false
                : needsEndHandling();
    }

    @Override
    public void visitTryCatchBlock(Label start, Label end, Label handler,
            String exception) {
        // Only constructor try blocks are recorded; every block is passed on unchanged.
        if (isConstructor) {
            tryCatchLabels.add(new Label[] { start, end, handler });
        }
        super.visitTryCatchBlock(start, end, handler, exception);
    }

    /*
     * Determines if a try block of this constructor starts at a label visited
     * before the method was entered.
     */
    private boolean hasHandlerLabelInCode() {
        // Logs the class name and returns true as soon as a recorded try block's start label is
        // among those visited before entry. Methods other than constructors always get false.
        boolean stop = AbstractBciInterceptor.stopOnFirst;
        if (isConstructor) {
            for (Label[] labels : tryCatchLabels) {
                if (visitedLabels.contains(labels[0])) {
                    logger.info(STRINGS[7] + classInternalName
                            + STRINGS[6]);
                    return true;
                }
                if (stop)
                    break;
            }
        }
        return false;
    }

    /**
     * Only the outermost beginEmit records a start, one past the last instruction so far, so
     * nested helpers add to one range instead of reporting their own.
     */
    private void beginEmit() {
        if (emitDepth++ == 0) {
            emitStart = codeSize + 1;
        }
    }

    /**
     * When the outermost level closes, the range from emitStart to codeSize is reported if
     * anything was emitted. With codeSize at 9 beforehand and four instructions inserted, the
     * entry is 10 to 13; an empty region has emitStart above codeSize and is skipped.
     */
    private void endEmit() {
        if (--emitDepth == 0) {
            if (emitStart >= 0 && emitStart <= codeSize)
                captureOptions.addEntry(methodName, descriptor, emitStart, codeSize);
            emitStart = -1;
            if (!AbstractBciInterceptor.stopOnFirst)
                return;
        }
        if (emitDepth < 0) {
            // should never get here, but just in case. reset it.
            emitDepth = 0;
            emitStart = -1;
        }
    }

    @Override
    public void visitInsn(int opcode) {
        // The method's own instructions pass through the superclass and also advance codeSize, so
        // the reported indexes count every instruction in order.
        super.visitInsn(opcode);
        codeSize += 1;
    }

    @Override
    public void visitVarInsn(int opcode, int var) {
        super.visitVarInsn(opcode, var);
        codeSize += 1;
    }

    @Override
    public void visitFieldInsn(int opcode, String owner, String name, String desc) {
        super.visitFieldInsn(opcode, owner, name, desc);
        codeSize += 1;
    }

    @Override
    public void visitIntInsn(int opcode, int operand) {
        super.visitIntInsn(opcode, operand);
        codeSize += 1;
    }

    @Override
    public void visitLdcInsn(Object cst) {
        super.visitLdcInsn(cst);
        codeSize += 1;
    }

    @Override
    public void visitMultiANewArrayInsn(String desc, int dims) {
        super.visitMultiANewArrayInsn(desc, dims);
        codeSize += 1;
    }

    @Override
    public void visitTypeInsn(int opcode, String type) {
        super.visitTypeInsn(opcode, type);
        codeSize += 1;
    }

    @Override
    public void visitMethodInsn(int opcode, String owner, String name, String desc) {
        super.visitMethodInsn(opcode, owner, name, desc);
        codeSize += 1;
    }

    @Override
    public void visitJumpInsn(int opcode, Label label) {
        super.visitJumpInsn(opcode, label);
        codeSize += 1;
    }

    @Override
    public void visitLookupSwitchInsn(Label dflt, int[] keys, Label[] labels) {
        super.visitLookupSwitchInsn(dflt, keys, labels);
        codeSize += 1;
    }

    @Override
    public void visitTableSwitchInsn(int min, int max, Label dflt,
            Label[] labels) {
        super.visitTableSwitchInsn(min, max, dflt, labels);
        codeSize += 1;
    }

    /* emit methods */
    public void simple(int opcode) {
        // Emit helpers go straight to the next visitor, bypassing this class's visit overrides and
        // the superclass's handling. Each helper counts its instruction itself, so inserted
        // instructions do not pass through the advice hooks again.
        codeSize++;
        mv.visitInsn(opcode);
    }

    public void varInsn(int opcode, int var) {
        codeSize++;
        mv.visitVarInsn(opcode, var);
    }

    public void fieldInsn(int opcode, String owner, String name, String desc) {
        codeSize++;
        mv.visitFieldInsn(opcode, owner, name, desc);
    }

    public void intInsn(int opcode, int operand) {
        codeSize++;
        mv.visitIntInsn(opcode, operand);
    }

    public void ldc(Object cst) {
        codeSize++;
        mv.visitLdcInsn(cst);
    }

    public void multiANewArray(String desc, int dims) {
        codeSize++;
        mv.visitMultiANewArrayInsn(desc, dims);
    }

    public void typeInsn(int opcode, String type) {
        codeSize++;
        mv.visitTypeInsn(opcode, type);
    }

    public void methodInsn(int opcode, String owner, String name, String desc) {
        codeSize++;
        mv.visitMethodInsn(opcode, owner, name, desc);
    }

    public void jumpInsn(int opcode, Label l) {
        codeSize++;
        mv.visitJumpInsn(opcode, l);
    }

    public void lookupSwitch(Label l, int[] keys, Label[] labels) {

        codeSize++;
        mv.visitLookupSwitchInsn(l, keys, labels);
    }

    public void tableSwitch(int min, int max, Label dflt, Label[] labels) {
        codeSize++;
        mv.visitTableSwitchInsn(min, max, dflt, labels);
    }

    public void iinc(int var, int increment) {
        codeSize++;
        mv.visitIincInsn(var, increment);
    }

    /**
     * Labels are not instructions, so codeSize is not advanced.
     */
    public void label(Label label) {
        mv.visitLabel(label);
    }

    /**
     * Goes through the superclass rather than this class's visitTryCatchBlock, so blocks added
     * this way are never recorded in tryCatchLabels.
     */
    public void tryCatchBlock(Label start, Label end, Label handler,
            String type) {
        super.visitTryCatchBlock(start, end, handler, type);
    }

    /**
     * Returns false until onClassLoaded has supplied a fingerprint; after that it follows the
     * fingerprint's isTrivial result.
     */
    public boolean hasInlineEndAdvice() {
        return context2 != null ? context2.isTrivial() : false;
    }

    /**
     * Returns the fingerprint's structure checksum, or 0 before one is supplied; getInlineLongTwo
     * does the same with the descriptor checksum.
     */
    public long getInlineLong() {
        return context2 != null ? context2.getStructureChecksum() : 0L;
    }

    /**
     * Slot of the argument array; it is meaningful only after emitArgsToArray has run with
     * passParams set.
     */
    public int getArgsArrayLocal() {
        return argsArrayLocal;
    }

    public long getInlineLongTwo() {
        return context2 != null ? context2.getDescriptorChecksum() : 0L;
    }

    /**
     * ClassLoadListener callback. The fingerprint it stores is read by hasInlineEndAdvice while
     * visitCode sorts interceptors, so it affects sorting only if it arrives before then.
     */
    public void onClassLoaded(MethodFingerprint ctx) {
        context2 = ctx;
    }

}
