/*
 * Inline advice that instruments a method in one of two ways. When InterceptorRegistry.recordClass
 * reports the feature on, initialize gets the parsed template for className2 from TemplateCache,
 * or parses its class file on a miss, and a private clone supplies entry and exit code, exception
 * table, locals and try blocks. Otherwise it registers an interceptor with
 * InlineInterceptorDelegator, and buildEntry and buildExit emit static calls into the delegator's
 * start and end methods. The active flag set in initialize picks the path for every later hook, so
 * initialize must run first.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline.template;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.IInlineInterceptor;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InlineInterceptorDelegator;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.MethodInfo;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorDescriptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.TypeInfo;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.BaseInlineContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.InlineInstruction;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.InstructionList;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.TryCatchBlock;
import com.fenvetra.ee.agent.util.AgentLogger2;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class TemplateAdvice extends BaseInlineContext implements TemplateContract {
    /**
     * Shared across the package. While it is zero, initialize returns right after activating the
     * template path, loops visit every element, and the builders add no extra instructions.
     */
    public static int guard;
    private static final String[] names;
    /**
     * Internal, slash-separated name of InlineInterceptorDelegator; owner of both emitted static
     * calls.
     */
    private static final String delegatorOwner;
    /**
     * Takes two ints, Object, String, String, Object[] and Object, returns void; the order matches
     * the pushes in buildEntry.
     */
    private static final String startDescriptor;
    /**
     * Takes two ints, Object, String, String, Object[], Throwable, Object and Object, returns
     * void; the order matches the pushes in buildExit.
     */
    private static final String endDescriptor;
    /**
     * Names the template or interceptor class, not the instrumented class held in the base
     * context's className.
     */
    private final String className2;
    /**
     * This advice's own clone of the cached template; null on the delegator path or when the
     * template could not be read.
     */
    private TemplateClass methodInfo;
    /**
     * Set in initialize. True sends every hook to the template, false to the delegator calls.
     */
    protected boolean active;
    private IInlineInterceptor interceptor;
    /**
     * Loader for the interceptor class; null means this class's own loader.
     */
    private ClassLoader loader;

    protected TemplateAdvice(String className, AbstractInterceptor parent) {
        this(className, parent, null);
    }

    protected TemplateAdvice(String className, AbstractInterceptor parent, ClassLoader loader) {
        super(parent);
        this.className2 = className;
        this.loader = loader;
    }

    static {
        // decode the string table
        String[] stringArray = new String[3];
        // Same per-character XOR as the other tables, with its own five-value key. names[0] and
        // names[1] name the delegator methods called on entry and exit, and names[2] is the suffix
        // appended to the resource path in readClassNode.
        char[] cArray = "".toCharArray();
        for (int n = 0; n < cArray.length; ++n) {
            int n2;
            switch (n % 5) {
                case 0: {
                    n2 = 47;
                    break;
                }
                case 1: {
                    n2 = 73;
                    break;
                }
                case 2: {
                    n2 = 85;
                    break;
                }
                case 3: {
                    n2 = 77;
                    break;
                }
                default: {
                    n2 = 96;
                }
            }
            cArray[n] = (char)(cArray[n] ^ n2);
        }
        stringArray[0] = new String(cArray).intern();
        char[] cArray2 = "".toCharArray();
        for (int n = 0; n < cArray2.length; ++n) {
            int n2;
            switch (n % 5) {
                case 0: {
                    n2 = 47;
                    break;
                }
                case 1: {
                    n2 = 73;
                    break;
                }
                case 2: {
                    n2 = 85;
                    break;
                }
                case 3: {
                    n2 = 77;
                    break;
                }
                default: {
                    n2 = 96;
                }
            }
            cArray2[n] = (char)(cArray2[n] ^ n2);
        }
        stringArray[1] = new String(cArray2).intern();
        char[] cArray3 = "".toCharArray();
        for (int n = 0; n < cArray3.length; ++n) {
            int n2;
            switch (n % 5) {
                case 0: {
                    n2 = 47;
                    break;
                }
                case 1: {
                    n2 = 73;
                    break;
                }
                case 2: {
                    n2 = 85;
                    break;
                }
                case 3: {
                    n2 = 77;
                    break;
                }
                default: {
                    n2 = 96;
                }
            }
            cArray3[n] = (char)(cArray3[n] ^ n2);
        }
        stringArray[2] = new String(cArray3).intern();
        names = stringArray;
        // Turns the binary name into the internal form ASM expects, so a.b.C becomes a/b/C.
        delegatorOwner = InlineInterceptorDelegator.class.getName().replace('.', '/');
        startDescriptor = Type.getMethodDescriptor(Type.VOID_TYPE, new Type[]{Type.INT_TYPE, Type.INT_TYPE, Type.getType(Object.class), Type.getType(String.class), Type.getType(String.class), Type.getType(Object[].class), Type.getType(Object.class)});
        endDescriptor = Type.getMethodDescriptor(Type.VOID_TYPE, new Type[]{Type.INT_TYPE, Type.INT_TYPE, Type.getType(Object.class), Type.getType(String.class), Type.getType(String.class), Type.getType(Object[].class), Type.getType(Throwable.class), Type.getType(Object.class), Type.getType(Object.class)});
    }

    @Override
    public void initialize(String string, String string2, String string3, int n, MethodInfo methodInfo, InterceptorDescriptor interceptorDescriptor, AgentLogger2 agentLogger2) {
        // Runs first so className, methodName and methodDesc are set before recordClass reads
        // them. If recordClass returns true the template is loaded and active set, and while guard
        // is zero the method returns there. In every other case the interceptor is registered and
        // active ends false.
        super.initialize(string, string2, string3, n, methodInfo, interceptorDescriptor, agentLogger2);
        if (this.shouldInstrument(interceptorDescriptor)) {
            this.loadMethodInfo();
            this.active = true;
            if (guard == 0) {
                return;
            }
        }
        this.registerInterceptor();
        this.active = false;
    }

    protected boolean shouldInstrument(InterceptorDescriptor interceptorDescriptor) {
        // Also queues the class in the registry, so an override that skips this call also skips
        // that queuing.
        return InterceptorRegistry.getInstance().recordClass(this.className, this.methodName, this.methodDesc, interceptorDescriptor.getId());
    }

    private void loadMethodInfo() {
        // Checks the cache first and parses the class file only on a miss. A non-null result from
        // putIfAbsent replaces the freshly parsed copy, so the stored one is used.
        TemplateCache templateCache = TemplateCache.currentTime();
        TemplateClass templateClass = templateCache.loadTemplate(this.className2);
        if (templateClass == null) {
            ClassNode classNode = this.readClassNode();
            if (classNode != null) {
                templateClass = new TemplateClass(classNode, this.errorHandler);
                TemplateClass templateClass2 = templateCache.putIfAbsent(templateClass, templateClass);
                if (templateClass2 != null) {
                    templateClass = templateClass2;
                }
            }
        }
        if (templateClass != null) {
            // setOffsets later writes local indexes into this copy, leaving the cached template
            // untouched.
            this.methodInfo = templateClass.clone();
        }
    }

    private void registerInterceptor() {
        // Uses the explicit loader if set, else this class's loader. The result is null when the
        // interceptor class failed to load.
        this.interceptor = InterceptorRegistry.getInstance().getInterceptor(this.className2, this.loader != null ? this.loader : this.getClass().getClassLoader());
        if (this.owner != null) {
            // Registered under the same frame id that buildEntry and buildExit push as their
            // second value.
            InlineInterceptorDelegator.registerInterceptor(this.frame.getId(), this.interceptor);
        }
    }

    private ClassNode readClassNode() {
        ClassNode classNode;
        try {
            // Reads the resource named by className2, dots turned to slashes, plus the names[2]
            // suffix, through this class's loader rather than the loader field. Any Throwable is
            // logged and gives null, which leaves active true but methodInfo null.
            InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(this.className2.replace('.', '/') + names[2]);
            ClassReader classReader = new ClassReader(inputStream);
            classNode = new ClassNode();
            // Flag 4 is ClassReader.SKIP_FRAMES, so stack map frames are not read.
            classReader.accept(classNode, 4);
        }
        catch (Throwable throwable) {
            this.errorHandler.logException(throwable);
            classNode = null;
        }
        return classNode;
    }

    @Override
    protected InstructionList createEntryInstructions() {
        // Three outcomes: template entry code when active, the delegator call when inactive with
        // an owner, and null otherwise, including an active advice whose template failed to load.
        if (this.active) {
            if (this.methodInfo != null) {
                return this.methodInfo.transformMethodEntry(this);
            }
            return null;
        }
        if (this.owner != null) {
            return this.buildEntry();
        }
        return null;
    }

    @Override
    protected InstructionList createInstructions(int n) {
        if (this.active) {
            if (this.methodInfo != null) {
                return this.methodInfo.transformMethodExit(this, n);
            }
            return null;
        }
        if (this.owner != null) {
            return this.buildExit(n);
        }
        return null;
    }

    @Override
    public TypeInfo[] getExceptionTable() {
        if (this.active && this.methodInfo != null) {
            return this.methodInfo.createBindings(this);
        }
        return new TypeInfo[0];
    }

    @Override
    public void setOffsets(int[] nArray) {
        // The delegator path has no template locals, so the offsets are ignored there.
        if (this.active && this.methodInfo != null) {
            this.methodInfo.assignLocals(nArray);
        }
    }

    public void finish() {
        int n = guard;
        // Emits the template's try-catch blocks into mv in array order; while guard is zero, every
        // block.
        if (this.active && this.methodInfo != null) {
            TryCatchBlock[] tryCatchBlockArray = this.methodInfo.getTryCatchBlocks(this);
            if (tryCatchBlockArray != null) {
                TryCatchBlock[] tryCatchBlockArray2 = tryCatchBlockArray;
                int n2 = tryCatchBlockArray2.length;
                int n3 = 0;
                while (n3 < n2) {
                    TryCatchBlock tryCatchBlock = tryCatchBlockArray2[n3];
                    tryCatchBlock.emit(this.mv);
                    ++n3;
                    if (n != 0) break;
                }
            }
        }
    }

    public void emitCleanup() {
        int n = guard;
        // As in finish, but for the template's try-finally blocks.
        if (this.active && this.methodInfo != null) {
            TryCatchBlock[] tryCatchBlockArray = this.methodInfo.getTryFinallyBlocks(this);
            if (tryCatchBlockArray != null) {
                TryCatchBlock[] tryCatchBlockArray2 = tryCatchBlockArray;
                int n2 = tryCatchBlockArray2.length;
                int n3 = 0;
                while (n3 < n2) {
                    TryCatchBlock tryCatchBlock = tryCatchBlockArray2[n3];
                    tryCatchBlock.emit(this.mv);
                    ++n3;
                    if (n != 0) break;
                }
            }
        }
    }

    /**
     * False here, so both builders push null for the argument array instead of loading
     * argsArrayLocal.
     */
    public boolean isCompleted() {
        return false;
    }

    /**
     * True, so an ATHROW exit passes the throwable held in getThrowLocal.
     */
    public boolean isInlineEnabled() {
        return true;
    }

    /**
     * True, so any other exit passes the value held in getReturnLocal.
     */
    public boolean isFailed() {
        return true;
    }

    public Object resolveValue(int n, String string, TemplateMethodAnnotation.MethodType methodType, Type type) {
        // Every template parameter resolves to null unless a subclass overrides this.
        return null;
    }

    private InstructionList buildEntry() {
        // Pushes the seven values startDescriptor expects: fast interceptor id, frame id,
        // receiver, class name, method name, argument array, then the addPrologue value. Access
        // bit 8 is ACC_STATIC, so a static method pushes null (opcode 1, ACONST_NULL) where others
        // load local 0 with ALOAD (opcode 25).
        int n = guard;
        ArrayList<InlineInstruction> arrayList = new ArrayList<InlineInstruction>();
        arrayList.add(InlineInstruction.pushInsn(this.frame.getFastInterceptorId()));
        arrayList.add(InlineInstruction.pushInsn(this.frame.getId()));
        if ((this.access & 8) > 0) {
            arrayList.add(InlineInstruction.simpleInsn(1));
            if (n != 0) {
                arrayList.add(InlineInstruction.varInsn(25, 0));
            }
        } else {
            arrayList.add(InlineInstruction.varInsn(25, 0));
        }
        arrayList.add(InlineInstruction.pushInsn(this.className));
        arrayList.add(InlineInstruction.pushInsn(this.methodName));
        if (this.isCompleted()) {
            arrayList.add(InlineInstruction.varInsn(25, this.argsArrayLocal));
            if (n != 0) {
                arrayList.add(InlineInstruction.simpleInsn(1));
            }
        } else {
            arrayList.add(InlineInstruction.simpleInsn(1));
        }
        this.addPrologue(arrayList);
        // Opcode 184 is INVOKESTATIC; the call uses every value pushed above.
        arrayList.add(InlineInstruction.fieldInsn(184, delegatorOwner, names[0], startDescriptor));
        return new InstructionList(arrayList.toArray(new InlineInstruction[arrayList.size()]), null, this);
    }

    private InstructionList buildExit(int n) {
        // Pushes the nine values endDescriptor expects. For n = 176 (ARETURN) the throwable
        // position gets null and the return position loads getReturnLocal; for n = 191 (ATHROW) it
        // is the reverse.
        boolean bl = guard != 0;
        ArrayList<InlineInstruction> arrayList = new ArrayList<InlineInstruction>();
        arrayList.add(InlineInstruction.pushInsn(this.frame.getFastInterceptorId()));
        arrayList.add(InlineInstruction.pushInsn(this.frame.getId()));
        if ((this.access & 8) > 0) {
            arrayList.add(InlineInstruction.simpleInsn(1));
            if (bl) {
                arrayList.add(InlineInstruction.varInsn(25, 0));
            }
        } else {
            arrayList.add(InlineInstruction.varInsn(25, 0));
        }
        arrayList.add(InlineInstruction.pushInsn(this.className));
        arrayList.add(InlineInstruction.pushInsn(this.methodName));
        if (this.isCompleted()) {
            arrayList.add(InlineInstruction.varInsn(25, this.argsArrayLocal));
            if (bl) {
                arrayList.add(InlineInstruction.simpleInsn(1));
            }
        } else {
            arrayList.add(InlineInstruction.simpleInsn(1));
        }
        if (n == 191 && this.isInlineEnabled()) {
            arrayList.add(InlineInstruction.varInsn(25, this.getThrowLocal()));
            if (bl) {
                arrayList.add(InlineInstruction.simpleInsn(1));
            }
        } else {
            arrayList.add(InlineInstruction.simpleInsn(1));
        }
        if (n != 191 && this.isFailed()) {
            arrayList.add(InlineInstruction.varInsn(25, this.getReturnLocal()));
            if (bl) {
                arrayList.add(InlineInstruction.simpleInsn(1));
            }
        } else {
            arrayList.add(InlineInstruction.simpleInsn(1));
        }
        this.addPrologue(arrayList);
        arrayList.add(InlineInstruction.fieldInsn(184, delegatorOwner, names[1], endDescriptor));
        return new InstructionList(arrayList.toArray(new InlineInstruction[arrayList.size()]), null, this);
    }

    /**
     * Supplies the last Object argument of both delegator calls. The default pushes null, and an
     * override must push exactly one reference or the stack no longer matches the descriptors.
     */
    protected void addPrologue(List<InlineInstruction> list) {
        list.add(InlineInstruction.simpleInsn(1));
    }

    @Override
    public boolean shouldWrap() {
        return true;
    }

    @Override
    public boolean acceptsName(String string) {
        return true;
    }
}
