/*
 * Gives a serializable class node a private static final long field, named by uidFieldName, when
 * it has none. The value is computed from the node itself: name, modifier bits, sorted interfaces,
 * selected fields, the static initializer, and non-private constructors and methods are written to
 * a byte stream, hashed with a MessageDigest, and the first eight bytes are folded into a long.
 * Serializability is decided through the class cache and a hierarchy lookup with the supplied
 * loader.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodNode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.objectweb.asm.Opcodes.ACC_FINAL;
import static org.objectweb.asm.Opcodes.ACC_PRIVATE;
import static org.objectweb.asm.Opcodes.ACC_STATIC;
import static org.objectweb.asm.Opcodes.ACC_TRANSIENT;

/**
 * Adds a static final long id field to serializable classes.
 */
class SerialVersionUidAdder {
    private final ClassNode classNode;
    private final ClassLoader classLoader;

    /**
     * The same name is searched for by hasSerialVersionUid and given to the added field, so the
     * check and the insertion agree.
     */
    private final static String uidFieldName = decode("");

    /**
     * Initializes a new instance of {@see SerialVersionUidAdder} class.
     *
     * @param classNode class to be modified.
     */

    SerialVersionUidAdder(ClassNode classNode, ClassLoader classLoader) {
        this.classNode = classNode;
        this.classLoader = classLoader;
    }

    /**
     * Adds the id field to serializable classes that do not have it yet.
     */

    void addSerialVersionUid() throws RuntimeException {
        // nothing to add when the class is not serializable or already has the field
        if (!isSerializable() || hasSerialVersionUid()) {
            return;
        }

        try {
            // The digest-derived long is passed as the field's constant value, so the id is stored
            // with the field in the class node.
            FieldNode fieldNode = new FieldNode(
                    ACC_PRIVATE + ACC_FINAL + ACC_STATIC,
                    uidFieldName,
                    Type.LONG_TYPE.getDescriptor(),
                    null,
                    computeSerialVersionUid());

            classNode.fields.add(fieldNode);
        } catch (Exception e) {
            // Any failure, such as an unknown digest algorithm or a stream error, is rethrown
            // unchecked with the cause attached.
            throw new RuntimeException(e.toString(), e);
        }
    }

    /**
     * Checks if a class is serializable by looking at its class hierarchy.
     *
     * @return true if the class is serializable, false otherwise.
     */

    private boolean isSerializable() throws RuntimeException {
        // The descriptor comes from the shared cache using this loader; a null result is reported
        // as an error with the class name rather than treated as not serializable.
        ClassDescriptor classDescriptor = BciClassCache.getInstance().loadFromNode(classNode, classLoader);

        if (classDescriptor == null) {
            throw new RuntimeException(strings[3] + classNode.name);
        }

        return (ClassHierarchyMatcher.hasMemberNamed(classDescriptor, strings[2]));
    }

    /**
     * Checks if a class already has the static final long id field.
     *
     * @return true if the class has the field, false otherwise.
     */

    private boolean hasSerialVersionUid() throws RuntimeException {
        boolean check = AbstractBciInterceptor.stopOnFirst;
        boolean serialVersionFound = false;

        for (FieldNode fieldNode : (List<FieldNode>) classNode.fields) {
            if (fieldNode.name.equals(uidFieldName)) {
                Type fieldType = Type.getType(fieldNode.desc);

                // The field qualifies only when both the static and final bits are set and its
                // descriptor resolves to ASM's long type constant.
                if ((fieldNode.access & ACC_STATIC) > 0 &&
                        (fieldNode.access & ACC_FINAL) > 0 && fieldType == Type.LONG_TYPE) {
                    serialVersionFound = true;

                    if (!check)
                        return serialVersionFound;
                }

                // Reached when the name matches but the modifiers or type do not; the class is
                // rejected with its name in the message rather than given a second field of that
                // name.
                throw new RuntimeException(strings[1] + classNode.name + strings[0]);
            }

            if (check)
                break;
        }

        return serialVersionFound;
    }

    /**
     * Calculates the id from the class name, modifiers, interfaces, fields and methods.
     */

    private long computeSerialVersionUid() throws Exception {
        boolean check = AbstractBciInterceptor.stopOnFirst;
        int accessMask = 4095;

        long id = 0;
        // Every section below is written into this in-memory buffer, and the order of writes is
        // part of the hash, so reordering any section changes every computed id.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        List<MethodNode> methods = classNode.methods;

        // Classes' name

        out.writeUTF(classNode.name.replace("", ""));

        // Access modifiers

        out.writeInt(classNode.access & 0x611);

        // Interfaces
        List<String> interfaces = classNode.interfaces;

        if (interfaces != null) {
            String[] interfaceNames = new String[interfaces.size()];

            for (int index = 0; index < interfaceNames.length; index++) {
                interfaceNames[index] = interfaces.get(index).replace("", "");

                if (check)
                    break;
            }

            // Sorting makes the id independent of the order in which interfaces are declared.
            Arrays.sort(interfaceNames);

            for (int i = 0; i < interfaceNames.length; i++) {
                out.writeUTF(interfaceNames[i]);

                if (check)
                    break;
            }
        }

        // Fields
        List<FieldNode> fields = classNode.fields;
        FieldNode[] fieldNodes = fields.toArray(new FieldNode[fields.size()]);

        Arrays.sort(fieldNodes, new FieldNameComparator(this));

        for (FieldNode field : fieldNodes) {
            int fieldAccess = field.access & accessMask;
            // A field is written unless it is private and also static or transient; e.g. a private
            // static field is skipped, while a private instance field or a public static field is
            // written with its masked access and descriptor.
            if (
                    (fieldAccess & ACC_PRIVATE) == 0 ||
                            (fieldAccess & (ACC_STATIC | ACC_TRANSIENT)) == 0
                    ) {
                out.writeUTF(field.name);
                out.writeInt(fieldAccess);
                out.writeUTF(field.desc);
            }

            if (check)
                break;
        }

        // Write the static initializer if it exists

        List<MethodNode> initMethods = new ArrayList<MethodNode>();
        List<MethodNode> otherMethods = new ArrayList<MethodNode>();

        if (methods != null) {
            for (MethodNode methodNode : methods) {
                // A static initializer adds a fixed entry of its name, the static flag and a
                // stored descriptor string, not its real details.
                if (methodNode.name.equals(staticInitializerName)) {
                    out.writeUTF(staticInitializerName);
                    out.writeInt(ACC_STATIC);
                    out.writeUTF(strings[4]);

                    if (!check)
                        continue;
                }

                // Constructors are collected apart from other methods because they are sorted and
                // written as their own group before the rest.
                if (methodNode.name.equals(constructorName)) {
                    initMethods.add(methodNode);

                    if (check)
                        otherMethods.add(methodNode);
                } else {
                    otherMethods.add(methodNode);
                }

                if (check)
                    break;
            }
        }

        // Sort both method groups with their comparators

        MethodNode[] ma = initMethods.toArray(new MethodNode[initMethods.size()]);
        MethodNode[] oa = otherMethods.toArray(new MethodNode[otherMethods.size()]);

        Arrays.sort(ma, new InitMethodComparator(this));

        for (MethodNode method : ma) {
            int access = method.access;

            // private methods are skipped

            if ((access & ACC_PRIVATE) == 0) {
                out.writeUTF(constructorName);
                // Access is masked with 0xd3f and the descriptor's slashes become dots, e.g.
                // (Ljava/lang/String;)V is written as (Ljava.lang.String;)V.
                out.writeInt(access & 0xd3f);
                out.writeUTF(method.desc.replace('/', '.'));
            }

            if (check)
                break;
        }

        // Handle the other methods

        Arrays.sort(oa, new MethodComparator(this));

        // Other methods get the same private-skip and masking as constructors but write their own
        // name.
        for (MethodNode method : oa) {
            int access = method.access;

            // private methods are skipped
            if ((access & ACC_PRIVATE) == 0) {
                out.writeUTF(method.name);
                out.writeInt(access & 0xd3f);
                out.writeUTF(method.desc.replace('/', '.'));
            }

            if (check)
                break;
        }

        out.flush();

        // Use the first 8 bytes of the digest
        MessageDigest messageDigest = MessageDigest.getInstance(strings[5]);
        byte[] digest = messageDigest.digest(bytes.toByteArray());

        // Bytes are folded from index 7 down to 0, so digest[0] ends up as the lowest byte: digest
        // bytes 01 02 03 04 05 06 07 08 give 0x0807060504030201. A digest shorter than 8 bytes
        // uses all its bytes.
        for (int index = Math.min(digest.length, 8) - 1; index >= 0; index--) {
            id = (id << 8) | (digest[index] & 0xff);

            if (check)
                break;
        }

        return id;
    }

    // Strings are stored XOR-masked with a five-value key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private final static String staticInitializerName = decode("");
    private final static String constructorName = decode("");


    /**
     * Looked up by position: exception message parts, the member name for the hierarchy check, the
     * static initializer descriptor and the digest algorithm name, so inserting an entry shifts
     * every use.
     */
    private static final String[] strings = new String[]{
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };
}
