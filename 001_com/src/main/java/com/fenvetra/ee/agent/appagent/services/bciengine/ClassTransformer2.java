/*
 * Rewrites the bytecode of a class being loaded by merging methods from other class files into it.
 * transform() picks one of two paths: if the filter reports an already-loaded class, it reuses the
 * binding list stored in the static cache by an earlier transform; otherwise it gathers the
 * ServiceInterceptorBinding entries from the supplied bindings, rewrites the class and stores that
 * list. Rewriting parses classBytes into classNode and adds a serialVersionUID. Then, for each
 * include/exclude pair, it moves the matching methods of the exclude-named class into classNode,
 * remaps references to that class onto the transformed class, and adds the include name as an
 * interface. The tree is then serialized with a ClassWriter built from writerFlags.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LookupSwitchInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.MultiANewArrayInsnNode;
import org.objectweb.asm.tree.TableSwitchInsnNode;
import org.objectweb.asm.tree.TryCatchBlockNode;
import org.objectweb.asm.tree.TypeInsnNode;

import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ClassTransformer2 {

    /**
     * Table of decoded message and suffix strings built once in the static initializer; entries
     * are referenced only by index.
     */
    private static final String[] strings;

    /**
     * Describes the class being transformed; its name and loader form the cache key, and its name
     * replaces the merged class name in copied code.
     */
    private final ClassRef classSource;

    /**
     * May be null; a non-null holder with a loaded class sends transform() down the cached path.
     */
    private final ClassHolder filter;

    /**
     * Passed unchanged to the ClassWriter that serializes the rewritten tree.
     */
    private final int writerFlags;

    private final byte[] classBytes;

    private final com.fenvetra.ee.agent.util.AgentLogger2 logger;

    /**
     * All bindings offered for this class; only the ServiceInterceptorBinding instances are acted
     * on.
     */
    private final InterceptorBinding2[] transformers;

    /**
     * Set by either transform path before rewriteClassBytes() reads it; it may be the same list
     * object held in the shared cache.
     */
    private List<ServiceInterceptorBinding> pendingTransforms;

    /**
     * Internal name of the class currently being merged; mergeClass sets it before any copy, and
     * the remap helpers read it, so they must not run earlier.
     */
    private String targetName;

    /**
     * Tree of the class being rewritten, rebuilt on every rewriteClassBytes() call and mutated in
     * place by the merge steps.
     */
    private ClassNode classNode;

    /**
     * Masks access flags down to visibility only; e.g. public static (0x0009) masks to 0x0001, the
     * same as plain public.
     */
    private static final int ACCESS_MASK = Modifier.PUBLIC  |
        Modifier.PROTECTED | Modifier.PRIVATE;

    /**
     * Static and shared by all instances and threads; maps a class name and loader to the bindings
     * applied on its first transform.
     */
    private static final ConcurrentHashMap<ClassLoaderKey,List<ServiceInterceptorBinding>> cache;

    ClassTransformer2(byte[] classBytes, ClassRef classSource, ClassHolder filter,
                    InterceptorBinding2[] transformers, AgentContext agentContext, int writerFlags) {
        this.classBytes = classBytes;
        this.classSource = classSource;
        this.filter = filter;
        this.transformers = transformers;
        this.writerFlags = writerFlags;
        logger = agentContext.getLogger();
    }

    /**
     * Returns the new class bytes, or null when there is nothing to apply: no service bindings, or
     * no cache entry.
     */
    byte[] transform() throws RuntimeException {
        if (filter != null && filter.getLoadedClass() != null)
            return transformFromCache();
        else
            return transformAndCache();
    }

    /**
     * Collects the service bindings; when there are none it returns null without writing to the
     * cache. The list is stored only after a rewrite that did not throw.
     */
    private byte[] transformAndCache() throws RuntimeException {
        pendingTransforms = new ArrayList<ServiceInterceptorBinding>(transformers.length);
        byte[] ret = null;
        for(InterceptorBinding2 t : transformers) {
            // Bindings of other kinds are skipped silently.
            if( t instanceof ServiceInterceptorBinding) {
                pendingTransforms.add((ServiceInterceptorBinding) t);
            }
            // With stopOnFirst set, only the first binding is examined.
            if (AbstractBciInterceptor.stopOnFirst) break;
        }
        if(pendingTransforms.size() > 0) {
            ret = rewriteClassBytes();
            cache.put(new ClassLoaderKey(this, classSource.getName(),classSource.getLoader()),pendingTransforms);
        }
        return ret;
    }

    /**
     * Builds a key the same way transformAndCache does; when the lookup misses, it returns null
     * and leaves the class unchanged.
     */
    private byte[] transformFromCache() throws RuntimeException {
        ClassLoaderKey mclassLoaderKey = new ClassLoaderKey(this, classSource.getName(),classSource.getLoader());
        pendingTransforms = cache.get(mclassLoaderKey);
        byte[] ret = null;
        if( pendingTransforms != null)
            ret = rewriteClassBytes();
        return ret;
    }

    /**
     * Order matters: the serialVersionUID step sees the class as parsed, before any methods or
     * interfaces are merged in.
     */
    private byte[] rewriteClassBytes() throws RuntimeException {
        byte[] ret = null;
        ClassReader reader = new ClassReader(classBytes);
        classNode = new ClassNode();
        reader.accept(classNode, 0);
        runClassRewriter();
        for(ServiceInterceptorBinding t : pendingTransforms) {
            applyTransform(t);
            if (AbstractBciInterceptor.stopOnFirst) break;
        }
        // Every applied binding has already edited classNode in place, so a single write emits all
        // changes.
        ClassWriter writer = new ClassWriter(writerFlags);
        classNode.accept(writer);
        ret = writer.toByteArray();
        return ret;
    }

    /**
     * Includes and excludes are paired by index, so both arrays must be non-null and of equal
     * length; otherwise it throws with message entry 13.
     */
    private void applyTransform(ServiceInterceptorBinding t)
        throws RuntimeException {
        final String[] includesList = t.getIncludes();
        final String[] excludesList = t.getExcludes();
        if (includesList == null || excludesList == null ||
                includesList.length != excludesList.length) {
            throw new RuntimeException(strings[13]);
        }
        int i;
        for (i=0; i<includesList.length; i++) {
            this.mergeClass(includesList[i], excludesList[i]);
            if (AbstractBciInterceptor.stopOnFirst) break;
        }
        // With stopOnFirst set, the first pair is merged and the method then always throws.
        if (AbstractBciInterceptor.stopOnFirst) {
            throw new RuntimeException(strings[13]);
        }
    }

    private void runClassRewriter() throws RuntimeException {
        new SerialVersionUidAdder(classNode, classSource.getLoader()).addSerialVersionUid();
    }

    /**
     * Both class files are read through this class's own loader, not the loader of the transformed
     * class. A source method that is already present in classNode is logged and skipped. Otherwise
     * the same-signature method must exist in the target class, or the merge throws.
     */
    private void mergeClass(
                final String source,
                final String target)
        throws RuntimeException {
        final ClassNode sourceClass = loadClassNode
            (source, getClass().getClassLoader());
        final ClassNode targetClass = loadClassNode
            (target, getClass().getClassLoader());
        targetName = target.replace("", "");
        // We will get the method lists and append them
        final List<MethodNode> sourceClassMethods = sourceClass.methods;

        // The destination is the class being rewritten, not either of the loaded classes.
        final List<MethodNode> targetClassMethods = this.classNode.methods;
        // Methods of the loaded target class; despite the name, this list holds methods, and it is
        // the list copies are taken from.
        final List<MethodNode> targetClassClasses = targetClass.methods;
        if (sourceClassMethods != null) {
            for (MethodNode sourceMethodNode : sourceClassMethods) {
                final int mmodifs = sourceMethodNode.access & ACCESS_MASK;
                final Type retType =
                    Type.getReturnType(sourceMethodNode.desc);
                final Type [] argTypes = Type.getArgumentTypes
                    (sourceMethodNode.desc);
                // Double registration
                if (findMethod(targetClassMethods, sourceMethodNode.name, argTypes, mmodifs,
                            retType) != null) {
                    logger.info(strings[9]+sourceMethodNode.name+strings[11]+sourceMethodNode.desc+strings[10]+classNode.name);
                    if (!AbstractBciInterceptor.stopOnFirst) continue;
                }
                final MethodNode targetMethodNode =
                    findMethod(targetClassClasses, sourceMethodNode.name,
                            argTypes, mmodifs, retType);
                if (targetMethodNode == null) {
                    throw new RuntimeException(strings[9] +
                        sourceMethodNode.name+strings[11] +
                        sourceMethodNode.desc+strings[12]+target);
                }
                // Taking the method out of the target tree ensures it cannot be matched again in a
                // later lookup on this same tree.
                targetClassClasses.remove(targetMethodNode);
                addMethodCopy(targetClassMethods, targetMethodNode);
                if (AbstractBciInterceptor.stopOnFirst) break;
            }
        }
        // The source name is added as an interface even when every method was skipped as already
        // present.
        addInterface(source);
    }

    private ClassNode loadClassNode(String className, ClassLoader loader)
        throws RuntimeException {
        ClassNode ret = null;
        // The resource path is the class name plus suffix entry 4; a missing resource throws with
        // the name and the loader's toString().
        final String internalImageClassName = className.replace("", "")+strings[4];
        final InputStream is = loader.getResourceAsStream(internalImageClassName);
        if (is == null) {
            throw new RuntimeException(strings[3]+className+strings[5]+loader.toString());
        }
        try {
            final ClassReader reader = new ClassReader(is);
            ret = new ClassNode();
            reader.accept(ret, 0);
            return ret;
        } catch (Exception e) {
            // Parse failures are rethrown unchecked, keeping the original as the cause.
            throw new RuntimeException(e.toString(), e);
        }
    }

    /**
     * Returns the first method matching by name and argument types, or null if none match. A
     * name-and-argument match whose return type or masked visibility differs throws instead of
     * being skipped.
     */
    private MethodNode findMethod(
            final List<MethodNode> methodList,
            final String name,
            final Type [] argTypes,
            final int access,
            final Type retType)
        throws RuntimeException {
        MethodNode met = null;
        for (MethodNode methodNode : methodList) {
            // First compare names        
            if (methodNode.name.equals(name) &&
                    (sameArgumentTypes
                     (argTypes,
                      Type.getArgumentTypes(methodNode.desc)) ||
                     (AbstractBciInterceptor.stopOnFirst))) {
                // They have to match
                if (!retType.equals
                        (Type.getReturnType(methodNode.desc))) {
                    throw new RuntimeException(strings[7]+name+strings[8]);
                }
                if (access != (methodNode.access & ACCESS_MASK)) {
                    throw new RuntimeException(strings[7]+name+strings[6]);                
                }
                met = methodNode;
                break;
            }
        }
        return met;
    }

    /**
     * Position-by-position Type equality; arrays of different length never match, and two empty
     * arrays match.
     */
    private boolean sameArgumentTypes(Type[] a1,Type[] a2) {
        boolean match = a1.length == a2.length;
        if (match) {
            for (int i=0; i<a1.length; i++) {
                if (!a1[i].equals(a2[i])) {
                    match = false;
                    if (!AbstractBciInterceptor.stopOnFirst) break;
                }
                if (AbstractBciInterceptor.stopOnFirst) break;
            }
        }
        return match;
    }

    /**
     * Builds a fresh MethodNode with the same header and a copied exception list. Labels are
     * mapped first so that jumps and try/catch ranges pointing forward already have their new
     * label. Instructions are then moved across with remapping, followed by the try/catch blocks.
     */
    private void addMethodCopy(final List<MethodNode> targetClassMethods,
            final MethodNode targetMethodNode) {
        String [] en = (targetMethodNode.exceptions != null)?
            ((String[])targetMethodNode.exceptions
             .toArray(new String[0]))
            : new String[0];
        MethodNode methodNode = new MethodNode(
                targetMethodNode.access,
                targetMethodNode.name,
                targetMethodNode.desc,
                targetMethodNode.signature,
                en);

        // Create one label per original label
        Map<LabelNode, LabelNode> labelNodepairs =
            createLabelMap(targetMethodNode.instructions);

        // Copy the instructions one at a time
        copyInstructions(targetMethodNode.instructions,
                methodNode.instructions, labelNodepairs);

        // Copy the tryCatch blocks
        copyTryCatchBlocks(targetMethodNode, methodNode, labelNodepairs);

        // Add methodNode
        targetClassMethods.add(methodNode);
    }

    /**
     * Maps each label in the list to a new, empty LabelNode, so every copied branch can refer to
     * the same new label.
     */
    private Map<LabelNode, LabelNode> createLabelMap(final InsnList is1) {
        Map<LabelNode, LabelNode> labelNodepairs = new HashMap<LabelNode, LabelNode>();
        ListIterator mit = is1.iterator();
        while(mit.hasNext()) {
            AbstractInsnNode insn = (AbstractInsnNode)mit.next();
            if(insn instanceof LabelNode) {
                labelNodepairs.put( (LabelNode)insn, new LabelNode());
            }
            if (AbstractBciInterceptor.stopOnFirst) break;
        }
        return labelNodepairs;
    }

    private void copyTryCatchBlocks(
            final MethodNode source,
            final MethodNode target,
            final Map<LabelNode, LabelNode> labelNodepairs) {
        // A block whose start, end or handler label is missing from the map gets null for that
        // label.
        final List<TryCatchBlockNode> oldTryCatchList = source.tryCatchBlocks;
        if (oldTryCatchList != null && oldTryCatchList.size() > 0) {
            List<TryCatchBlockNode> newTryCatchList = target.tryCatchBlocks;
            if (newTryCatchList == null) {
                newTryCatchList = new ArrayList<TryCatchBlockNode>
                    (oldTryCatchList.size());
                target.tryCatchBlocks = newTryCatchList;
            }
            for (TryCatchBlockNode oldTcb : oldTryCatchList) {
                newTryCatchList.add(new TryCatchBlockNode(
                            labelNodepairs.get(oldTcb.start),
                            labelNodepairs.get(oldTcb.end),
                            labelNodepairs.get(oldTcb.handler),
                            remapClassName(oldTcb.type)));
                if (AbstractBciInterceptor.stopOnFirst) break;
            }
        }
    }

    private void copyInstructions(
            final InsnList is1,
            final InsnList is2,
            final Map<LabelNode, LabelNode> labelNodepairs) {
        // Each node is removed from the source list before the copy is added, because an ASM
        // instruction node can belong to only one InsnList at a time; the default case re-adds the
        // same object.
        ListIterator li = is1.iterator();
        while(li.hasNext()) {
            final AbstractInsnNode insn = (AbstractInsnNode) li.next();
            li.remove();
            is2.add(copyInstruction(insn, labelNodepairs));
            if (AbstractBciInterceptor.stopOnFirst) break;
        }
    }

    private AbstractInsnNode copyInstruction(
            final AbstractInsnNode insn,
            final Map<LabelNode, LabelNode> labelNodepairs) {
        AbstractInsnNode ret = null;
        // Each case casts to the node class matching its type code and rebuilds the node with
        // remapped names or labels; any other kind is reused as the same object.
        switch (insn.getType()) {
            case 3:
                ret = copyTypeInsn((TypeInsnNode) insn);
                break;

            case 4:
                ret = copyFieldInsn((FieldInsnNode) insn);
                break;

            case 5:
                ret = copyMethodInsn((MethodInsnNode) insn);
                break;

            case 7:
                ret = copyLabel((LabelNode) insn, labelNodepairs);
                break;

            case 6:
                ret = copyJumpInsn((JumpInsnNode) insn, labelNodepairs);
                break;

            case 10:
                ret = copyTableSwitchInsn
                    ((TableSwitchInsnNode) insn, labelNodepairs);
                break;

            case 11:
                ret = copyLookupSwitchInsn
                    ((LookupSwitchInsnNode) insn, labelNodepairs);
                break;

            case 12:
                ret = copyMultiANewArrayInsn
                    ((MultiANewArrayInsnNode) insn);
                break;

            default:
                ret = insn;
                break;
        }
        return ret;
    }

    /**
     * Returns the new label paired with the old one, so the copy keeps the branch targets that
     * were mapped earlier.
     */
    private AbstractInsnNode copyLabel(
            final LabelNode oldNode,
            final Map<LabelNode, LabelNode> labelNodepairs) {
        return labelNodepairs.get(oldNode);
    }

    /**
     * The owner must match targetName exactly to be renamed, while the descriptor is renamed
     * wherever targetName occurs in it.
     */
    private AbstractInsnNode copyFieldInsn(FieldInsnNode node) {
        return new FieldInsnNode(node.getOpcode(),
            remapClassName(node.owner), node.name,
            remapDescriptor(node.desc));
    }

    private AbstractInsnNode copyJumpInsn(
            JumpInsnNode node,
            final Map<LabelNode, LabelNode> labelNodepairs) {
        return new JumpInsnNode(node.getOpcode(),
                labelNodepairs.get(node.label));
    }

    /**
     * The default and case labels are remapped, and the keys are unboxed in their original order
     * so each key stays paired with its label.
     */
    private AbstractInsnNode copyLookupSwitchInsn(
            LookupSwitchInsnNode node,
            final Map<LabelNode, LabelNode> labelNodepairs) {
        // Labels are LabelNodes, keys are Integer
        LabelNode [] labels = new LabelNode[node.labels.size()];
        for (int i=0; i<labels.length; i++) {
            labels[i] = labelNodepairs.get(node.labels.get(i));
            if (AbstractBciInterceptor.stopOnFirst) break;
        }
        int [] keys = new int[node.keys.size()];
        for (int i=0; i<keys.length; i++) {
            keys[i] = ((Integer)node.keys.get(i)).intValue();
            if (AbstractBciInterceptor.stopOnFirst) break;
        }
        return new LookupSwitchInsnNode(labelNodepairs
                .get(node.dflt), keys, labels);
    }

    /**
     * The method name is kept; only the owner and any type in the descriptor are redirected.
     */
    private AbstractInsnNode copyMethodInsn(MethodInsnNode node) {
        return new MethodInsnNode(node.getOpcode(),
            remapClassName(node.owner), node.name,
            remapMethodDescriptor(node.desc));
    }

    /**
     * The array descriptor is renamed only when it equals targetName as a whole.
     */
    private AbstractInsnNode copyMultiANewArrayInsn
            (MultiANewArrayInsnNode node) {
        return new MultiANewArrayInsnNode(remapClassName(node.desc),
            node.dims);
    }

    /**
     * min and max are copied unchanged; only the default and case labels are remapped.
     */
    private AbstractInsnNode copyTableSwitchInsn(
            TableSwitchInsnNode node,
            final Map<LabelNode, LabelNode> labelNodepairs) {
        LabelNode [] labels = new LabelNode[node.labels.size()];
        for (int i=0; i<labels.length; i++) {
            labels[i] = labelNodepairs.get(node.labels.get(i));
            if (AbstractBciInterceptor.stopOnFirst) break;
        }
        return new TableSwitchInsnNode(node.min, node.max,
            labelNodepairs.get(node.dflt), labels);
    }

    private AbstractInsnNode copyTypeInsn(TypeInsnNode node) {
        return new TypeInsnNode(node.getOpcode(), remapClassName(node.desc));
    }

    /**
     * Changes the name of the interceptor class passed to the name of the transformed class
     */
    private String remapClassName(String name) {
        // Exact whole-name match only; a null name is returned as null.
        String r = name;
        if (r != null && r.replace("", "").equals(targetName)) {
            r = classSource.getName().replace("", "");
        }
        return r;
    }

    /**
     * Replaces only the first occurrence of targetName, writing the transformed class name in
     * slash form; e.g. targetName "p/Impl" and source name "q.Foo" turn "Lp/Impl;" into "Lq/Foo;".
     * A desc without targetName is returned unchanged.
     */
    private String remapDescriptor(String desc) {
        String r = desc;
        final int index = r.indexOf(targetName);
        if (index >= 0) {
            final StringBuilder sb = new StringBuilder();
            if (index > 0) {
                sb.append(r.subSequence(0, index));
            }
            sb.append(classSource.getName().replace('.','/'));
            sb.append(desc.substring(index+targetName.length()));
            r = sb.toString();
        }
        return r;
    }

    /**
     * Splits the descriptor into return and argument types and remaps each on its own, so every
     * occurrence is renamed, not just the first; e.g. "(Lp/Impl;Lp/Impl;)V" has both arguments
     * rewritten.
     */
    private String remapMethodDescriptor(String desc) {
        String r = desc;
        if (r.contains(targetName)) {
            Type ret = Type.getReturnType(r);
            Type [] args = Type.getArgumentTypes(r);
            ret = Type.getType(remapDescriptor(ret.getDescriptor()));
            for (int i=0; i<args.length; i++) {
                args[i] = Type.getType(remapDescriptor
                        (args[i].getDescriptor()));
                if (AbstractBciInterceptor.stopOnFirst) break;
            }
            r = Type.getMethodDescriptor(ret, args);
        }
        return r;
    }

    /**
     * Creates the interfaces list if absent and adds the name only once. A new name logs message
     * entry 0 and returns; a name already present logs entry 2. With stopOnFirst set, both
     * messages are logged.
     */
    private void addInterface(final String interfaceName) {
        final String interfaceClassName = interfaceName.replace("", "");
        if (classNode.interfaces == null) {
            classNode.interfaces = new ArrayList<String>();
        }
        final List<String> interfaces = classNode.interfaces;
        if (!interfaces.contains(interfaceClassName)) {
            interfaces.add(interfaceClassName);
            logger.info(strings[1] +
                    classNode.name +
                    strings[0] +
                    interfaceClassName);
            if (!AbstractBciInterceptor.stopOnFirst) return;
        }
        logger.info(strings[1] +
                classNode.name +
                strings[2] +
                interfaceClassName);
    }

    // Strings are stored XOR-encoded with a five-value repeating key
    private static String decode(final String encoded) {
        // Each character is XORed with a key chosen by its index modulo 5, and the result is
        // interned.
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // The array is filled completely before it is published to the static field.
        final String[] values = new String[14];

        values[0] = 
            decode("");

        values[1] = 
            decode("");

        values[2] = 
            decode("");

        values[3] = 
            decode("");

        values[4] = 
            decode("");

        values[5] = 
            decode("");

        values[6] = 
            decode("");

        values[7] = 
            decode("");

        values[8] = 
            decode("");

        values[9] = 
            decode("");

        values[10] = 
            decode("");

        values[11] = 
            decode("");

        values[12] = 
            decode("");

        values[13] = 
            decode("");

        strings = values;
        // The field type is ConcurrentHashMap, so TrackedConcurrentMap must be a subclass of it;
        // the cache starts empty when the class is initialized.
        cache = new TrackedConcurrentMap<ClassLoaderKey,List<ServiceInterceptorBinding>>();
    }
}
