package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.services.bciengine.attributes.ClassAttribute;
import com.fenvetra.ee.agent.appagent.services.bciengine.attributes.EnclosingMethodAttribute;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.Attribute;
import org.objectweb.asm.ClassAdapter;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.commons.JSRInlinerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Class adapter that binds the interceptors to the visited class and wraps
 * its methods for instrumentation.
 * 
 */
public final class CaptureOptions extends ClassAdapter {

    /**
     * The agent context used to transform the bindings
     */
    private final AgentContext agentContext;

    /**
     * The context of the class being visited
     */
    private final ClassRef transactionContext;

    /**
     * The match state
     */
    private final ClassHolder matchState;

    /**
     * The transformation result used to signal if the class file has been
     * altered
     */
    private boolean transformed;

    /**
     * The collection of InterceptorBinding instances.
     */
    private InterceptorBinding2[] bindings;

    /**
     * The interceptor bindings which are bound to the class but do not
     * instrument its methods.
     */
    private final InterceptorBinding[] interceptorBindings;

    /**
     * The superclass of the class
     */
    private String superName;

    /**
     * The interface names implemented by this class
     */
    private String[] interfaces;

    /**
     * The annotations collected from the class.
     */
    private final List<AnnotationSpec> annotations;

    /**
     * If the class being advised is an interface
     */
    private boolean isInterface;

    /**
     * Whether the bindings have been set up for the class
     */
    private boolean classAdvised;

    /**
     * Whether the methods of the class are instrumented
     */
    private boolean instrumentMethods;

    /**
     * The string symbol table
     */
    private final StringPairTable pairTable;

    private final boolean inlineJsr;

    private boolean pendingOuterClass;

    private final boolean attributesEnabled;

    private EnclosingMethodAttribute enclosingMethod;

    /**
     * Creates a CaptureOptions adapter
     * 
     * @param cv
     *            The class visitor to delegate to.
     * @param agentContext
     *            The agent context used to transform the bindings.
     * @param transactionContext
     *            The context of the class being visited
     * @param matchState
     *            The class match state
     * @param bindings
     *            The bindings used to instrument the methods.
     * @param interceptorBindings
     *            The bindings which are only bound to the class.
     */
    public CaptureOptions(ClassVisitor cv, AgentContext agentContext, ClassRef transactionContext,
            ClassHolder matchState, InterceptorBinding2[] bindings, InterceptorBinding[] interceptorBindings,
            boolean inlineJsrs, boolean attributes, Collection<ClassAttribute> attributeItems) {
        super(cv);
        this.agentContext = agentContext;
        this.transactionContext = transactionContext;
        this.matchState = matchState;
        this.bindings = bindings;
        this.interceptorBindings = interceptorBindings;
        this.annotations = new ArrayList<AnnotationSpec>();
        this.inlineJsr = inlineJsrs;
        this.attributesEnabled = attributes;
        this.pairTable = new StringPairTable();
        scanAttributes(attributeItems);
    }

    public InterceptorBinding2[] getBindings() {
        return bindings;
    }

    private void scanAttributes(Collection<ClassAttribute> attributeItems) {
    	final boolean engineState = BciEngineState.isOn;
        if (attributesEnabled && ClassTransformer.isSplittableName(transactionContext.getName()) && (matchState != null)
                && (matchState.getLoadedClass() != null) && (attributeItems != null)) {
            for (ClassAttribute item : attributeItems) {
                if (item.getAttributeType() == ClassAttribute.AttributeType.EnclosingMethod) {
                    this.enclosingMethod = (EnclosingMethodAttribute) item;
                    this.pendingOuterClass = true;
                    if(!engineState) {
                        break;
                    }
                }
                if(engineState) {
                    break;
                }
            }
        }
    }

    @Override
    public void visitOuterClass(String owner, String name, String desc) {
        super.visitOuterClass(owner, name, desc);
        this.pendingOuterClass = false;
    }

    private void flushEnclosingMethod() {
        if (pendingOuterClass && enclosingMethod != null) {
            visitOuterClass(enclosingMethod.getOwner(), enclosingMethod.getName(), enclosingMethod.getDescriptor());
        }
    }

    /**
     * Visits a class recording the names of its superclass and interfaces
     * 
     * @param version
     *            The class file version
     * @param access
     *            The AccessFlags value
     * @param name
     *            The fully qualified class name
     * @param signature
     *            The parameterized signature of the class
     * @param superName
     *            The name of the class superclass
     * @param interfaceNames
     *            The names of the interfaces this class implements.
     */
    public void visit(int version, int access, String name, String signature, String superName, String[] interfaceNames) {
        this.superName = superName;
        this.interfaces = interfaceNames;
        // 0x200: interface access flag
        this.isInterface = (access & 0x200) != 0;
        cv.visit(version, access, name, signature, superName, interfaceNames);
    }

    /**
     * Delegates the visiting of the attributes to the decorated visitor.
     */
    @Override
    public void visitAttribute(Attribute attrs) {
        flushEnclosingMethod();
        super.visitAttribute(attrs);
    }

    /**
     * Delegates the visiting of inner classes to the decorated visitor.
     */
    @Override
    public void visitInnerClass(String name, String outerName, String innerName, int access) {
        flushEnclosingMethod();
        super.visitInnerClass(name, outerName, innerName, access);
    }

    /**
     * Delegates the visiting of fields to the decorated visitor.
     */
    @Override
    public FieldVisitor visitField(int access, String name, String desc, String signature, Object value) {
        flushEnclosingMethod();
        return super.visitField(access, name, desc, signature, value);
    }

    public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
        flushEnclosingMethod();
        AnnotationVisitor av = cv.visitAnnotation(desc, visible);
        return (av != null ? new AnnotationCollector(av, desc, visible, annotations) : av);
    }

    /**
     * Transforms the bindings once per class and wraps the visited method
     * for instrumentation when the class has bindings and is not an
     * interface.
     */
    public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {

        flushEnclosingMethod();

        if (classAdvised == false) {

            final ExitCallResult callResult = new ExitCallResult(superName, interfaces, annotations
                    .toArray(new AnnotationSpec[annotations.size()]), matchState);

            /*
             * Transform the bindings and replace the existing bindings[] array
             * with the transformed binding set
             */
            if (bindings.length > 0) {
                bindings = agentContext.transformBindings(transactionContext, matchState, callResult, bindings);
            }

            if (interceptorBindings.length > 0) {
                // Bind to the class; the result is not used
                agentContext.bindToClass(transactionContext, matchState, callResult, interceptorBindings);
            }

            classAdvised = true;

            instrumentMethods = (bindings.length > 0) && !isInterface;
        }

        if (instrumentMethods == false) {

            return cv.visitMethod(access, name, desc, signature, exceptions);

        } else {

            // 0x1000: synthetic access flag
            boolean synthetic = (access & 0x1000) != 0,
            skippedName = name.equals(strings);
            MethodVisitor visitor = cv.visitMethod(access, name, desc, signature, exceptions);

            if (synthetic == false && skippedName == false) {
                final MethodInfo methodInfo = new MethodInfo(this, visitor, access, name, desc, exceptions, signature,
                        transactionContext.getName(), agentContext, bindings, inlineJsr);
                final MethodFingerprint fingerPrintInstrumentor = new MethodFingerprint(methodInfo, methodInfo,
                        access, name, desc, signature, exceptions, agentContext.getSettings());
                return (inlineJsr ? new JSRInlinerAdapter(fingerPrintInstrumentor, access, name, desc, signature,
                        exceptions) : fingerPrintInstrumentor);
            } else {
                visitor = inlineJsr ? new JSRInlinerAdapter(visitor, access, name, desc, signature, exceptions)
                        : visitor;
                return visitor;
            }
        }
    }

    /**
     * Returns if the class is now being instrumented
     */
    public boolean isInstrumentingMethods() {
        return instrumentMethods;
    }

    /**
     * Returns if the class was altered
     */
    public boolean isTransformed() {
        return transformed;
    }

    /**
     * Set the transformed flag
     */
    public void setTransformed(boolean transformed) {
        this.transformed = transformed;
    }

    /**
     * Gets the pair table for indexing symbol tables
     */
    StringPairTable getPairTable() {
        return pairTable;
    }

    /**
     * Adds an entry to the shared string pair table
     */
    void addPair(String v1, String v2) {
        pairTable.getOrCreate(v1, v2);
    }

    /**
     * Add an entry to the string pair cross indexed string table.
     */
    void addEntry(String v1, String v2, int idx1, int idx2) {
        pairTable.addEntry(v1, v2, idx1, idx2);
    }

    private static final String strings;

    static {

        char chars[] = "".toCharArray();
        int index = 0, limit = chars.length;
        while (limit > index) {

            chars[index] ^= (index % 5) == 0 ? 0x3a : (index % 5) == 1 ? 0x09 : (index % 5) == 2 ? 0x48 : (index % 5) == 3 ? 0x75 : 0x59;
            index++;
            limit = chars.length;
        }

        strings = new String(chars).intern();
    }
}
