/*
 * Buffers one method as an ASM MethodNode and replays it to the next visitor at visitEnd.
 * Meanwhile it offers three lazily computed facts: whether the method is trivial, a CRC32 of its
 * descriptor and a CRC32 of its whole structure. The constructor hands the node to a
 * ClassLoadListener before any instructions arrive, so these queries only give real answers after
 * the body has been visited. Each result is computed at most once and cached behind its own flag.
 * The structure checksum writes labels as positions in the instruction list, so identical bytecode
 * yields identical sums across separate loads.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.LookupSwitchInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.MultiANewArrayInsnNode;
import org.objectweb.asm.tree.TableSwitchInsnNode;
import org.objectweb.asm.tree.TryCatchBlockNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

import com.fenvetra.ee.agent.util.AgentLogger2;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;

public class MethodFingerprint
extends MethodNode {
    private static final int MAX_INSTRUCTIONS = 10;
    /**
     * Receives the buffered method when visitEnd calls accept.
     */
    private final MethodVisitor delegate;
    private final AgentLogger2 errorHandler;
    /**
     * Stays 0 if building the structure text fails, because the computed flag is still set.
     */
    private long structureCrc;
    private long descriptorCrc;
    private boolean trivial;
    /**
     * The computed flags are set in finally blocks, so a failed computation is never retried and
     * its fallback value is returned from then on.
     */
    private boolean structureComputed;
    private boolean descriptorComputed;
    private boolean trivialComputed;
    // Placeholder text for a missing catch type or switch default
    private static final String nullPlaceholder;

    // Decodes the string constant
    static {
        char[] encoded = "".toCharArray();
        int length = encoded.length;
        char[] buffer = encoded;
        int index = 0;
        length = length;
        while (length > index) {
            int keyIndex;
            int pos = index;
            char ch = buffer[pos];
            int selector = keyIndex = index % 5;
            char key = (char)(selector != 0 ? (selector != 1 ? (selector != 2 ? (selector != 3 ? 48 : 4) : 24) : 3) : 67);
            buffer[pos] = (char)(ch ^ key);
            ++index;
        }
        String decoded = new String(buffer).intern();
        int decodedLength = length;
        nullPlaceholder = decoded;
    }

    public MethodFingerprint(MethodVisitor methodVisitor, ClassLoadListener classLoadListener, int methodAccess, String methodName, String methodDesc, String signature, String[] exceptionNames, AgentLogger2 aLogger) {
        super(methodAccess, methodName, methodDesc, signature, exceptionNames);
        this.delegate = methodVisitor;
        this.errorHandler = aLogger;
        // Registers this node while its instruction list is still empty. Each result is cached on
        // its first call, so the listener must not query triviality or checksums before the body
        // arrives; isTrivial called now would cache true for the empty list.
        classLoadListener.onClassLoaded(this);
    }

    @Override
    public void visitEnd() {
        // Replays the collected method to the delegate only after the whole body has been buffered
        // here.
        this.accept(this.delegate);
    }

    // Trivial: not synchronized, short, no backward jumps, no calls and no monitorenter
    public boolean isTrivial() {
        boolean stopFlag = AbstractBciInterceptor.stopOnFirst;
        if (!this.trivialComputed) {
            // Access bit 32 is ACC_SYNCHRONIZED; such methods, and lists of more than ten nodes,
            // leave trivial false without a scan. The count includes labels, line numbers and
            // frames, so a method with few real opcodes can still exceed it.
            if ((this.access & 32) == 0 && this.instructions.size() <= 10) {
                this.trivial = true;
                Iterator iterator = this.instructions.iterator();
                // Holds the labels met so far, so a jump to one of them goes backward, as a loop
                // does. For LABEL L; ILOAD 1; IFNE L, L is already recorded when IFNE is reached,
                // so the method is not trivial; a jump to a later label keeps it trivial.
                HashSet seenLabels = new HashSet();
                do {
                    if (!iterator.hasNext()) {
                        break;
                    }
                    AbstractInsnNode insnNode = (AbstractInsnNode)iterator.next();
                    if (insnNode instanceof LabelNode) {
                        seenLabels.add(((LabelNode)insnNode).getLabel());
                        if (!stopFlag) continue;
                    }
                    if (insnNode instanceof JumpInsnNode) {
                        if (seenLabels.contains(((JumpInsnNode)insnNode).label.getLabel())) {
                            this.trivial = false;
                            if (!stopFlag) break;
                        }
                        if (!stopFlag) continue;
                    }
                    if (insnNode instanceof MethodInsnNode) {
                        this.trivial = false;
                        if (!stopFlag) break;
                    }
                    // Opcode 194 is MONITORENTER, so a synchronized block disqualifies the method
                    // just as the synchronized flag does.
                    if (insnNode.getOpcode() == 194) {
                        this.trivial = false;
                        if (!stopFlag) break;
                    }
                } while (!stopFlag);
            }
            // Set even when the scan was skipped, so the first answer is kept for every later
            // call.
            this.trivialComputed = true;
        }
        return this.trivial;
    }

    public long getDescriptorChecksum() {
        if (!this.descriptorComputed) {
            try {
                this.descriptorCrc = MethodFingerprint.computeCrc(this.desc);
            }
            catch (Throwable throwable) {
                // The Throwable is logged and the checksum is cached as 0, which callers cannot
                // tell apart from a real CRC of 0.
                this.errorHandler.logException(throwable);
                this.descriptorCrc = 0L;
            }
            finally {
                this.descriptorComputed = true;
            }
        }
        return this.descriptorCrc;
    }

    public long getStructureChecksum() {
        boolean stopFlag = AbstractBciInterceptor.stopOnFirst;
        if (!this.structureComputed) {
            try {
                Iterator iterator = this.instructions.iterator();
                // Maps each label to its position among all nodes, with non-label nodes counted
                // too: for LABEL, ALOAD 0, LABEL the labels get 0 and 2. These numbers stand in
                // for Label objects, which differ from one load to the next.
                Map<LabelNode, Integer> labelIndexes = new HashMap<>();
                int position = 0;
                while (iterator.hasNext()) {
                    AbstractInsnNode insnNode = (AbstractInsnNode)iterator.next();
                    if (insnNode instanceof LabelNode) {
                        labelIndexes.put((LabelNode)insnNode, position);
                    }
                    ++position;
                    if (stopFlag) break;
                }
                StringBuilder sb = new StringBuilder();
                // The fingerprint starts with the name, the descriptor and the access flags in
                // decimal, so a change to any of them alters the sum.
                sb.append(this.name).append("").append(this.desc).append("").append(Integer.toString(this.access)).append("");
                MethodFingerprint.appendExceptions(this.exceptions, sb);
                // Try-catch blocks and jumps refer to labels through labelIndexes. A label absent
                // from the list makes map.get return null and the toString call throw, which lands
                // in the catch below and leaves the checksum at 0.
                MethodFingerprint.appendTryCatchBlocks(this.tryCatchBlocks, sb, labelIndexes);
                Iterator instructionIterator = this.instructions.iterator();
                while (instructionIterator.hasNext()) {
                    MethodFingerprint.appendInstruction((AbstractInsnNode)instructionIterator.next(), sb, labelIndexes);
                    if (!stopFlag) continue;
                    break;
                }
                // Only the finished text is hashed, so the order in which the parts were appended
                // is part of the fingerprint.
                this.structureCrc = MethodFingerprint.computeCrc(sb.toString());
            }
            catch (Throwable throwable) {
                this.errorHandler.logException(throwable);
            }
            finally {
                this.structureComputed = true;
            }
        }
        return this.structureCrc;
    }

    /**
     * Bytes come from String.getBytes with the platform default charset, so non-ASCII names can
     * hash differently on hosts with different defaults. CheckedOutputStream updates the CRC as
     * the bytes are written, and the in-memory sink's contents are discarded.
     */
    private static final long computeCrc(String text) throws IOException {
        CRC32 crc = new CRC32();
        CheckedOutputStream checkedOutputStream = new CheckedOutputStream(new BufferedOutputStream(new ByteArrayOutputStream()), crc);
        byte[] bytes = text.getBytes();
        checkedOutputStream.write(bytes, 0, bytes.length);
        checkedOutputStream.close();
        return crc.getValue();
    }

    /**
     * Writes the declared exception names in declaration order, so reordering the throws clause
     * changes the checksum.
     */
    private static void appendExceptions(List<String> list, StringBuilder sb) {
        boolean stopFlag = AbstractBciInterceptor.stopOnFirst;
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            String exceptionName = iterator.next();
            sb.append(exceptionName);
            if (iterator.hasNext()) {
                sb.append("");
            }
            if (stopFlag) break;
        }
        sb.append("");
    }

    /**
     * Each block contributes its catch type, or nullPlaceholder when the type is null as for a
     * finally handler, then the positions of its start, end and handler labels.
     */
    private static void appendTryCatchBlocks(List<TryCatchBlockNode> list, StringBuilder sb, Map<LabelNode, Integer> map) {
        boolean stopFlag = AbstractBciInterceptor.stopOnFirst;
        Iterator<TryCatchBlockNode> iterator = list.iterator();
        while (iterator.hasNext()) {
            TryCatchBlockNode tryCatchBlockNode = iterator.next();
            sb.append(tryCatchBlockNode.type != null ? tryCatchBlockNode.type : nullPlaceholder).append("");
            Integer startIndex = map.get(tryCatchBlockNode.start);
            Integer endIndex = map.get(tryCatchBlockNode.end);
            Integer handlerIndex = map.get(tryCatchBlockNode.handler);
            sb.append(startIndex.toString()).append("").append(endIndex.toString()).append("").append(handlerIndex.toString());
            if (iterator.hasNext()) {
                sb.append("");
            }
            if (!stopFlag) continue;
            break;
        }
        sb.append("");
    }

    // Appends the text form of one instruction, keyed by its node type
    private static void appendInstruction(AbstractInsnNode abstractInsnNode, StringBuilder sb, Map<LabelNode, Integer> map) {
        boolean stopFlag = AbstractBciInterceptor.stopOnFirst;
        // Each case casts to the node class it expects; node types with no case add nothing,
        // though they still take up positions counted in the label map.
        switch (abstractInsnNode.getType()) {
            case 2: {
                VarInsnNode varInsnNode = (VarInsnNode)abstractInsnNode;
                // Writes the opcode and the local variable slot.
                sb.append(Integer.toString(varInsnNode.getOpcode())).append("").append(Integer.toString(varInsnNode.var)).append("");
                break;
            }
            case 4: {
                FieldInsnNode fieldInsnNode = (FieldInsnNode)abstractInsnNode;
                // Writes the owner, name and descriptor after the opcode, so the same field name
                // on a different class gives different text.
                sb.append(Integer.toString(fieldInsnNode.getOpcode())).append(',').append(fieldInsnNode.owner).append(',').append(fieldInsnNode.name).append(',').append(fieldInsnNode.desc).append("");
                if (!stopFlag) break;
            }
            case 9: {
                IincInsnNode iincInsnNode = (IincInsnNode)abstractInsnNode;
                sb.append(Integer.toString(iincInsnNode.getOpcode())).append(',').append(iincInsnNode.var).append(',').append(iincInsnNode.incr).append("");
                if (!stopFlag) break;
            }
            case 0: {
                sb.append(Integer.toString(abstractInsnNode.getOpcode())).append("");
                if (!stopFlag) break;
            }
            case 1: {
                IntInsnNode intInsnNode = (IntInsnNode)abstractInsnNode;
                sb.append(Integer.toString(intInsnNode.getOpcode())).append(',').append(Integer.toString(intInsnNode.operand)).append("");
                if (!stopFlag) break;
            }
            case 6: {
                JumpInsnNode jumpInsnNode = (JumpInsnNode)abstractInsnNode;
                // The jump target is written as its position from the label map rather than as a
                // Label, so it stays stable across loads.
                Integer labelIndex = map.get(jumpInsnNode.label);
                sb.append(Integer.toString(jumpInsnNode.getOpcode())).append(',').append(labelIndex.toString()).append("");
                if (!stopFlag) break;
            }
            case 8: {
                LdcInsnNode ldcInsnNode = (LdcInsnNode)abstractInsnNode;
                sb.append(Integer.toString(ldcInsnNode.getOpcode())).append(',');
                if (ldcInsnNode.cst instanceof String) {
                    sb.append("").append(ldcInsnNode.cst.toString()).append("");
                    if (stopFlag) {
                        sb.append(ldcInsnNode.cst.toString());
                    }
                } else {
                    sb.append(ldcInsnNode.cst.toString());
                }
                sb.append("");
                if (!stopFlag) break;
            }
            case 11: {
                LookupSwitchInsnNode lookupSwitchInsnNode = (LookupSwitchInsnNode)abstractInsnNode;
                sb.append(Integer.toString(lookupSwitchInsnNode.getOpcode())).append(',');
                // Keys and labels are walked in step, pairing each key with the position of its
                // target.
                Iterator keyIterator = lookupSwitchInsnNode.keys.iterator();
                Iterator labelIterator = lookupSwitchInsnNode.labels.iterator();
                while (keyIterator.hasNext()) {
                    Integer switchKey = (Integer)keyIterator.next();
                    LabelNode labelNode = (LabelNode)labelIterator.next();
                    Integer labelIndex = map.get(labelNode);
                    sb.append(switchKey.toString()).append("").append(labelIndex.toString());
                    if (keyIterator.hasNext()) {
                        sb.append("");
                    }
                    if (stopFlag) break;
                }
                sb.append("");
                if (!stopFlag) break;
            }
            case 5: {
                // Writes the owner, name and descriptor, so overloads of one method name are told
                // apart.
                MethodInsnNode methodInsnNode = (MethodInsnNode)abstractInsnNode;
                sb.append(Integer.toString(methodInsnNode.getOpcode())).append(',').append(methodInsnNode.owner).append("").append(methodInsnNode.name).append("").append(methodInsnNode.desc).append("");
                if (!stopFlag) break;
            }
            case 12: {
                MultiANewArrayInsnNode multiANewArrayInsnNode = (MultiANewArrayInsnNode)abstractInsnNode;
                // Writes the opcode, the dimension count and the array descriptor.
                sb.append(multiANewArrayInsnNode.getOpcode()).append("").append(Integer.toString(multiANewArrayInsnNode.dims)).append("").append(multiANewArrayInsnNode.desc).append("");
                if (!stopFlag) break;
            }
            case 10: {
                TableSwitchInsnNode tableSwitchInsnNode = (TableSwitchInsnNode)abstractInsnNode;
                sb.append(tableSwitchInsnNode.getOpcode()).append("").append(Integer.toString(tableSwitchInsnNode.min)).append("").append(Integer.toString(tableSwitchInsnNode.max)).append("");
                // Writes the default target's position, or nullPlaceholder when there is no
                // default, then the position of each case label in order from min to max.
                if (tableSwitchInsnNode.dflt != null) {
                    sb.append(map.get(tableSwitchInsnNode.dflt).toString());
                    if (stopFlag) {
                        sb.append(nullPlaceholder);
                    }
                } else {
                    sb.append(nullPlaceholder);
                }
                if (tableSwitchInsnNode.labels != null && tableSwitchInsnNode.labels.size() > 0) {
                    Iterator iterator = tableSwitchInsnNode.labels.iterator();
                    while (iterator.hasNext()) {
                        LabelNode labelNode = (LabelNode)iterator.next();
                        Integer labelIndex = map.get(labelNode);
                        sb.append("").append(labelIndex.toString());
                        if (stopFlag) break;
                    }
                }
                sb.append("");
                if (!stopFlag) break;
            }
            case 3: {
                TypeInsnNode typeInsnNode = (TypeInsnNode)abstractInsnNode;
                // Writes the opcode and the type descriptor, as used by NEW or CHECKCAST.
                sb.append(Integer.toString(typeInsnNode.getOpcode())).append("").append(typeInsnNode.desc).append("");
                if (!stopFlag) break;
                VarInsnNode varInsnNode = (VarInsnNode)abstractInsnNode;
                sb.append(Integer.toString(varInsnNode.getOpcode())).append("").append(Integer.toString(varInsnNode.var)).append("");
                break;
            }
            default:
                break;
        }
    }
}
