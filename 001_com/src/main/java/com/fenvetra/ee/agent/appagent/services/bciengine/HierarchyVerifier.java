/*
 * A SimpleVerifier that answers type-hierarchy questions from BciClassCache descriptors instead of
 * loading classes, so getClass always throws. verify parses the class bytes once into a ClassNode
 * and runs a FrameAnalyzer, with this object as interpreter, over each method listed in the
 * intercepted table. When tracking is on, trackInstructions records which instructions are mapped
 * rules, and setCurrentInstruction sets tracked. verify reads tracked to decide whether an
 * analysis failure is rethrown or only logged. merge finds a common supertype by climbing the
 * superclass chain for at most MAX_DEPTH steps.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.analysis.Analyzer;
import org.objectweb.asm.tree.analysis.AnalyzerException;
import org.objectweb.asm.tree.analysis.BasicValue;
import org.objectweb.asm.tree.analysis.SimpleVerifier;
import org.objectweb.asm.tree.analysis.Value;

import com.fenvetra.ee.agent.util.AgentLogger2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class HierarchyVerifier extends SimpleVerifier {
    /**
     * Built lazily by getClassNode; verify calls getClassNode first and then reads this field
     * directly.
     */
    private ClassNode classNode;

    /**
     * True only when the instruction last passed to setCurrentInstruction is in
     * instructionIndexes; this decides whether an analysis failure is rethrown.
     */
    private boolean tracked;
    /**
     * Rebuilt for each method by trackInstructions and keyed by the instruction node objects. When
     * tracking is off, the map from an earlier method stays in place.
     */
    private Map<AbstractInsnNode, Integer> instructionIndexes;

    HierarchyVerifier(byte[] classbytes, ClassLoader loader, AgentLogger2 logger) {
        this.bytes = classbytes;
        this.loader = loader;
        this.logger = logger;
    }

    private final byte[] bytes;
    private final ClassLoader loader;
    private final AgentLogger2 logger;
    /**
     * Loaded from the class node in verify and used only in the warning message.
     */
    private ClassDescriptor descriptor;
    private static int[] fomparchrs = new int[] {
            61, 101, 112, 98, 97
    };
    /**
     * A single shared cache; every hierarchy lookup here goes through it using this verifier's
     * loader.
     */
    private static BciClassCache cache = BciClassCache.getInstance();

    private ClassNode getClassNode() {
        if(classNode == null) {
            ClassReader reader = new ClassReader(bytes);
            classNode = new ClassNode();
            // Flags 0 means a full parse, so line, frame and label nodes appear in the instruction
            // lists; trackInstructions skips them.
            reader.accept(classNode, 0);
        }
        return classNode;
    }

    void verify(StringPairTable interceptedTable, boolean trackInsns) throws AnalyzerException {
        boolean flag = Flags.enabled;
        getClassNode();
        if (classNode.methods != null) {
            descriptor = cache.loadFromNode(classNode, loader);
            Iterator<MethodNode> methods = classNode.methods.iterator();
            // One analyzer is reused for all methods in the class.
            Analyzer analyzer = new FrameAnalyzer(this);
            while (methods.hasNext()) {
                MethodNode method = methods.next();
                // Abstract and native methods have no instructions and are skipped, as are methods
                // not in the table.
                if (method.instructions.size() > 0 && interceptedTable.contains(method.name, method.desc)) {
                    try {
                        if (trackInsns) {
                            trackInstructions(method, interceptedTable);
                        }
                        try {
                            analyzer.analyze(classNode.name, method);
                        } catch (AnalyzerException e) {
                            // When tracking is off, every analysis failure propagates; when it is
                            // on, only failures at recorded instructions do.
                            if(tracked || !trackInsns)
                                throw e;
                            // failures on untracked instructions are only logged
                            logger.debug(strings[1] + e.toString() + strings[2]);
                        }
                        logger.debug(strings[3] + method.name + strings[10] + method.desc + strings[7] + classNode.name + strings[5]);
                    } catch (AnalyzerException e) {
                        logger.warn(strings[8] + e.toString()+strings[4]
                                 + method.name + strings[6] + method.desc + strings[9]
                                 + descriptor.getName3());
                        throw e;
                    }
                }
                if (flag) {
                    break;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Map<AbstractInsnNode, Integer> trackInstructions(MethodNode method, StringPairTable mappings) {
            boolean flag = Flags.enabled;
            instructionIndexes = new HashMap<AbstractInsnNode, Integer>();
            InsnList list = method.instructions;
            Iterator<AbstractInsnNode> insntr = list.iterator();
            int ruleId = -1;
            while (insntr.hasNext()) {
                AbstractInsnNode insn = insntr.next();
                if (insn.getType() != AbstractInsnNode.LINE && insn.getType() != AbstractInsnNode.FRAME && insn.getType() != AbstractInsnNode.LABEL) {
                    if (mappings.hasEntry(method.name, method.desc, ++ruleId)) {
                        instructionIndexes.put(insn, ruleId);
                    }
                }
                if (flag) {
                    break;
                }
            }
            return instructionIndexes;
        }

    /**
     * A type the cache cannot resolve is reported as not an interface.
     */
    protected boolean isInterface(Type type) {
        boolean result = false;
        ClassDescriptor descriptor = cache.loadByType(type, loader);
        if (descriptor != null)
            result = descriptor.isInterface();

        return result;
    }

    /**
     * Returns null both for an unresolved type and for a descriptor without a superclass; merge
     * treats null as the end of the chain.
     */
    protected Type getSuperClass(final Type type) {
        ClassDescriptor loaded = cache.loadByType(type, loader);
        if (loaded != null) {
            ClassDescriptor superClass = loaded.getSuperClass();
            return (superClass != null) ? superClass.getType() : null;
        }        
        return null;
    }

    @Override
    protected boolean isAssignableFrom(Type type1, Type type2) {
        boolean flag = Flags.enabled;
        if ((type1.getSort() == Type.ARRAY || type1.getSort() == Type.OBJECT)
                && (type2.getSort() == Type.ARRAY || type2.getSort() == Type.OBJECT)) {

            boolean isAssignable = false;
            if (type1.equals(type2)) {
                isAssignable = true;
                if (!flag) {
                    return isAssignable;
                }
            }
            if (type2.equals(objectType)) {
                isAssignable = true;
                if (!flag) {
                    return isAssignable;
                }
            }
            ClassDescriptor child = cache.loadByType(type1, loader);
            ClassDescriptor parent = cache.loadByType(type2, loader);

            if (child != null && parent != null) {
                isAssignable = child.isAssignableFrom(parent);
                if (!flag) {
                    return isAssignable;
                }
            }

            logger.debug(strings[12] //$NON-NLS-1$
                    + type2.toString()
                    + strings[13] //$NON-NLS-1$
                    + type1.toString()
                    + strings[11] //$NON-NLS-1$
                    + (child == null ? type1.toString() : type2.toString()));

            return isAssignable;
        }

        if ((type1.getSort() == Type.ARRAY || type1.getSort() == Type.OBJECT)
                || (type2.getSort() == Type.ARRAY || type2.getSort() == Type.OBJECT)) {
            return false;
        }
        return super.isAssignableFrom(type1, type2);
    }

    /**
     * Any SimpleVerifier path that would load a class through reflection fails here with a
     * RuntimeException, so hierarchy queries depend on the overrides above.
     */
    protected Class getClass(Type type) {
        throw new RuntimeException(strings[0]);
    }

    private static final Type objectType = Type.getObjectType(decodeString(decodeChars(""))); //$NON-NLS-1$

    /**
     * Order of checks: equal values give value1, and a non-reference side gives
     * UNINITIALIZED_VALUE. A side whose descriptor equals nullDescriptor yields the other side. If
     * either type is assignable from the other, the wider one is kept. Otherwise t's chain is
     * climbed, testing its interfaces when t is an interface, and REFERENCE_VALUE is the fallback.
     */
    public Value merge(Value value1, Value value2) {
        boolean flag = Flags.enabled;

        if (value1.equals(value2)) {
            return value1;
        }
        Type t = ((BasicValue) value1).getType();
        Type u = ((BasicValue) value2).getType();
        if (t == null || (t.getSort() != Type.OBJECT && t.getSort() != Type.ARRAY)
                || u == null || (u.getSort() != Type.OBJECT && u.getSort() != Type.ARRAY)) {

            return BasicValue.UNINITIALIZED_VALUE;
        }
        if (nullDescriptor.equals(t.getDescriptor()))
            return value2;
        if (nullDescriptor.equals(u.getDescriptor()))
            return value1;

        if (isAssignableFrom(t, u)) {
            return value1;
        }

        if (isAssignableFrom(u, t)) {
            return value2;
        }

        // nDepth starts at 50, and the --nDepth > 0 test allows at most 49 climbing steps.
        int nDepth = MAX_DEPTH;

        while (--nDepth > 0 && t != null) {
            if ((t != null) && isInterface(t)) {
                Type[] interfaces = getInterfaces(t);
                for (int i = 0, len = interfaces.length; i < len; ++i) {
                    Type iThatInterface = interfaces[i];

                    if (isAssignableFrom(iThatInterface, u))
                        return this.newValue(iThatInterface);
                    if (flag)
                        break;
                }

            }
            t = getSuperClass(t);
            if (t != null && isAssignableFrom(t, u))
                return this.newValue(t);

        }

        return BasicValue.REFERENCE_VALUE;
    }
    private final static String nullDescriptor = decodeString(decodeChars("")); //$NON-NLS-1$

    /**
     * Returns null for an unresolved type; merge calls it only after isInterface succeeded, which
     * requires a resolved descriptor.
     */
    private Type[] getInterfaces(final Type t) {
        boolean flag = Flags.enabled;
        Type[] res = null;
        ClassDescriptor descriptor = cache.loadByType(t, loader);
        if (descriptor != null) {
            ClassDescriptor[] interfaces = descriptor.getInterfaces();
            res = new Type[interfaces.length];
            for (int i = 0; i < interfaces.length; i++) {
                res[i] = interfaces[i].getType();
                if (flag) {
                    break;
                }
            }
        }
        return res;
    }

    private static final int MAX_DEPTH = 50;

    // ***************** small utils for tracking instructions *************** //
    void setCurrentInstruction(AbstractInsnNode insn) {
        // Stays false until trackInstructions has built a map, and is true only for recorded
        // instructions.
        this.tracked = instructionIndexes != null ? (instructionIndexes.get(insn) != null) : false;
    }

    // ********************** ENCODED STRINGS ************* //
    private static final String[] strings;

    /**
     * Input of exactly one char gets an extra XOR with 97 before decodeString; longer input passes
     * through unchanged.
     */
    private static char[] decodeChars(String intencrypt) {
        char[] chars = intencrypt.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 97;
        }
        return chars;
    }
    static {
        String[] decoded = new String[14];
        decoded[0] = decodeString(decodeChars(""));
        decoded[1] = decodeString(decodeChars(""));
        decoded[2] = decodeString(decodeChars(""));
        decoded[3] = decodeString(decodeChars(""));
        decoded[4] = decodeString(decodeChars(""));
        decoded[5] = decodeString(decodeChars(""));
        decoded[6] = decodeString(decodeChars(""));
        decoded[7] = decodeString(decodeChars(""));
        decoded[8] = decodeString(decodeChars(""));
        decoded[9] = decodeString(decodeChars(""));
        decoded[10] = decodeString(decodeChars(""));
        decoded[11] = decodeString(decodeChars(""));
        decoded[12] = decodeString(decodeChars(""));
        decoded[13] = decodeString(decodeChars(""));
        strings = decoded;
    }

    /**
     * XORs each char in place with fomparchrs[index % 5] and interns the result.
     */
    private static String decodeString(char[] chars) {
        int len = chars.length;
        for (int index = 0; index < len; index++) {
            chars[index] = (char)(chars[index] ^ fomparchrs[index % 5]);
        }
        return new String(chars).intern();
    }
    // ***************** END OF STRINGS ************ //

}
