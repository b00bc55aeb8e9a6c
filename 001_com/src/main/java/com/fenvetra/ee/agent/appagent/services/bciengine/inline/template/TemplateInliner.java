/*
 * Copies the instructions of an ASM template method into an array of InlineInstruction values,
 * rewriting them so they can be spliced into a target method held by a TemplateClass sink. Each
 * inlineTemplate run resets the label and local maps, registers the template's try/catch ranges on
 * the sink, then walks the instructions with a shared cursor, insnIndex, and dispatches each node
 * by type to a visitor. The visitors give every template label a fresh label and every template
 * local a slot allocated from the sink. Reads of the template's own parameters become constants
 * resolved by the TemplateContract, and static calls on the sink's class become loads, stores or
 * values taken from the target method. Slots allocated during a run are released when the array is
 * built, and the per-run state lives in fields, so one instance serves one inlining at a time.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline.template;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.InlineInstruction;
import org.objectweb.asm.Label;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.LookupSwitchInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.MultiANewArrayInsnNode;
import org.objectweb.asm.tree.TableSwitchInsnNode;
import org.objectweb.asm.tree.TryCatchBlockNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TemplateInliner {
	/**
	 * Ten entries built by the static initializer; their values are matched against call names,
	 * property names and type names in tryTemplateAccessor and tryHelperCall.
	 */
	private static final String[] stringTable;
	private final MethodNode methodNode;
	/**
	 * Kind of template (method entry, normal exit or exception exit); it decides return wrapping,
	 * handler treatment and whether a plain RETURN is dropped.
	 */
	private final TemplateMethodAnnotation.MethodType methodType;
	/**
	 * Target that receives try/catch ranges and hands out and takes back local slots; accessor
	 * calls are recognised by matching its class name.
	 */
	private TemplateClass sink;
	/**
	 * Contract of the current run, set by inlineTemplate and read by the visitors for argument
	 * values, access flags and target-method locals.
	 */
	private TemplateContract context;
	/**
	 * Argument types of the template method itself, not of the target method; argIndex and
	 * visitVar index into this array.
	 */
	private Type[] argTypes;
	/**
	 * Cursor into methodNode.instructions shared by collectInsns and the visitors, so a visitor
	 * that advances it consumes following instructions and the loop skips them.
	 */
	private int insnIndex;
	
	/**
	 * Per-run map from a template local slot to the sink slot allocated for it, so repeated uses
	 * of one template local share one target slot.
	 */
	private Map<Integer, SlotTemplate> localBindings;
	/**
	 * Per-run map from a template label to the fresh label that stands for it in the emitted code.
	 */
	private Map<Label, LabelRef> labelBindings;
	/**
	 * Remapped handler labels of the template's try/catch blocks, filled by findHandlers before
	 * any label is visited.
	 */
	private Set<Label> handlerLabels;
	
	/**
	 * Type used for reference locals in visitVar when asking the sink for a slot.
	 */
	private static final Type objectType;

	/**
	 * The argument types are parsed once from the method descriptor here and reused by every run
	 * and every clone.
	 */
	TemplateInliner (MethodNode method, TemplateMethodAnnotation.MethodType type,
	                 TemplateClass klass)
	{
		sink = klass;
		methodNode = method;
		methodType = type;
		initArgTypes();
	}
	
	/**
	 * The copy shares the method, type and argument types but gets no sink and no per-run state;
	 * setSink must be called before inlineTemplate, since findHandlers uses the sink.
	 */
	private TemplateInliner (TemplateInliner inliner)
	{
		this.methodNode = inliner.methodNode;
		this.methodType = inliner.methodType;
		this.argTypes = inliner.argTypes;
	}
	
	@Override
	public TemplateInliner clone ()
	{
		return new TemplateInliner(this);
	}
	
	private void initArgTypes ()
	{
		argTypes = Type.getArgumentTypes(methodNode.desc);
	}
	
	void setSink (TemplateClass klass)
	{
		sink = klass;
	}
	
	/**
	 * Runs one inlining with a method size of zero.
	 */
	InlineInstruction[] inlineTemplate (TemplateContract context)
	{
		return inlineTemplate(context, 0);
	}
	
	InlineInstruction[] inlineTemplate (TemplateContract context, int methodSize)
	{
		InlineInstruction[] result = null;
        // Fresh maps for every run, so labels and locals from an earlier inlining are never reused
        // by this one.
        localBindings = new HashMap<Integer, SlotTemplate>();
        labelBindings = new HashMap<Label, LabelRef>();
        this.context = context;
        // Must run before collectInsns: visitLabel reads handlerLabels, and the handler labels are
        // mapped here first, so both see the same fresh labels.
        findHandlers();
        List<InlineInstruction> insns = collectInsns(context);
        if (insns != null)
             result = insns.toArray(new InlineInstruction[insns.size()]);
        // Slots are returned to the sink only after the instruction array has been built, so each
        // slot stays reserved for the whole walk.
        flushLocals();
        if( RabbitMqClientCorrelationInterceptor.flag != 0 )
        	BciEngineState.toggle = !BciEngineState.toggle;
        return result;
	}
	
	/**
	 * Builds the rewritten instruction list in template order; node kinds without a case, such as
	 * line numbers and frames, produce nothing.
	 */
	private List<InlineInstruction> collectInsns (TemplateContract context)
	{
		List<InlineInstruction> insns = new ArrayList<InlineInstruction>();
		// For exit templates whose contract asks for wrapping, the list opens with
		// storeReturnInsn; visitLabel adds the matching loadReturnInsn after a handler's exception
		// store.
		if ((methodType == TemplateMethodAnnotation.MethodType.normalMethodExit
			 || methodType == TemplateMethodAnnotation.MethodType.exceptionMethodExit)
			&& context.shouldWrap())
		{
			insns.add(InlineInstruction.storeReturnInsn());
		}
		
		// The size is re-read on every pass, and insnIndex may already have been moved forward by
		// a visitor that consumed extra instructions.
		for (insnIndex = 0; insnIndex < methodNode.instructions.size(); ++insnIndex) {
			AbstractInsnNode insn = methodNode.instructions.get(insnIndex);
			// a case falls through to the next handler only while the flag is set
			switch (insn.getType()) {
				case AbstractInsnNode.LABEL:
					visitLabel((LabelNode) insn, insns);
					if( RabbitMqClientCorrelationInterceptor.flag == 0 )
						break;
				case AbstractInsnNode.FIELD_INSN:
					visitField((FieldInsnNode) insn, insns);
					if( RabbitMqClientCorrelationInterceptor.flag == 0 )
						break;
				case AbstractInsnNode.IINC_INSN:
					visitIinc((IincInsnNode) insn, insns);
					if( RabbitMqClientCorrelationInterceptor.flag == 0 )
						break;
				case AbstractInsnNode.INT_INSN:
					visitIntInsn((IntInsnNode) insn, insns);
					if( RabbitMqClientCorrelationInterceptor.flag == 0 )
						break;
				case AbstractInsnNode.JUMP_INSN:
					visitJump((JumpInsnNode) insn, insns);
					if( RabbitMqClientCorrelationInterceptor.flag == 0 )
						break;
				case AbstractInsnNode.LDC_INSN:
					visitLdc((LdcInsnNode) insn, insns);
					if( RabbitMqClientCorrelationInterceptor.flag == 0 )
						break;
				case AbstractInsnNode.LOOKUPSWITCH_INSN:
					visitLookupSwitch((LookupSwitchInsnNode) insn, insns);
					if( RabbitMqClientCorrelationInterceptor.flag == 0 )
						break;
				case AbstractInsnNode.METHOD_INSN:
					visitMethodCall((MethodInsnNode) insn, insns, context);
					if( RabbitMqClientCorrelationInterceptor.flag == 0 )
						break;
				case AbstractInsnNode.MULTIANEWARRAY_INSN:
					visitMultiANewArray((MultiANewArrayInsnNode) insn, insns);
					if( RabbitMqClientCorrelationInterceptor.flag == 0 )
						break;
				case AbstractInsnNode.INSN:
					visitInsn((InsnNode) insn, insns);
					if( RabbitMqClientCorrelationInterceptor.flag == 0 )
						break;
				case AbstractInsnNode.TABLESWITCH_INSN:
					visitTableSwitch((TableSwitchInsnNode) insn, insns);
					if( RabbitMqClientCorrelationInterceptor.flag == 0 )
						break;
				case AbstractInsnNode.TYPE_INSN:
					visitType((TypeInsnNode) insn, insns);
					if( RabbitMqClientCorrelationInterceptor.flag == 0 )
						break;
				case AbstractInsnNode.VAR_INSN:
					visitVar((VarInsnNode) insn, insns);
					break;
			}
			if( RabbitMqClientCorrelationInterceptor.flag != 0 )
				break;
		}
		return insns;
	}

	/**
	 * Re-registers each template try/catch block on the sink with remapped start, end and handler
	 * labels and records each handler label.
	 */
	private void findHandlers ()
	{
		handlerLabels = new HashSet<Label>();
		
		@SuppressWarnings("unchecked")
		List<TryCatchBlockNode> blocks = methodNode.tryCatchBlocks;
		for (TryCatchBlockNode block : blocks) {
			Label start = mapLabel(block.start);
			Label end = mapLabel(block.end);
			Label handle = mapLabel(block.handler);

            // Entry and normal-exit templates keep their blocks as try/catch; exception-exit
            // templates register them as try/finally.
            if (methodType != TemplateMethodAnnotation.MethodType.exceptionMethodExit) {
                sink.addTryCatchBlock(start, end, handle, block.type);

                if( RabbitMqClientCorrelationInterceptor.flag != 0 )
                	sink.addTryFinallyBlock(start, end, handle, block.type);
            }
            else
            	sink.addTryFinallyBlock(start, end, handle, block.type);

			handlerLabels.add(handle);
            if( RabbitMqClientCorrelationInterceptor.flag != 0 )
            	break;
		}
	}
	
	/**
	 * Looks ahead from the cursor; returns null when the offset runs past the last instruction, so
	 * callers stop there.
	 */
	private AbstractInsnNode insnAt (int offset)
	{
		return (insnIndex + offset < methodNode.instructions.size())?
			methodNode.instructions.get(insnIndex + offset): null;
	}
	
	private void advance ()
	{
		advanceBy(1);
	}
	
	/**
	 * Moves the cursor without visiting; the for loop in collectInsns adds one more after the
	 * visitor returns.
	 */
	private void advanceBy (int idx)
	{
		insnIndex += idx;
	}

	/**
	 * Emits the remapped label; in exit templates, a handler label followed by ASTORE also
	 * consumes that store and emits it, then loadReturnInsn.
	 */
	private void visitLabel (LabelNode insn, List<InlineInstruction> insns) 
	{
		Label label = mapLabel(insn);
		insns.add(InlineInstruction.labelInsn(label));
		
		if (methodType == TemplateMethodAnnotation.MethodType.normalMethodExit
				|| methodType == TemplateMethodAnnotation.MethodType.exceptionMethodExit) {
			if (handlerLabels.contains(label)) {
				AbstractInsnNode nextInsn = insnAt(1);
				if (nextInsn.getOpcode() == Opcodes.ASTORE) {
					// Consuming the ASTORE here keeps it from being visited a second time by the
					// main loop.
					advance();
					visitVar((VarInsnNode) nextInsn, insns);
					insns.add(InlineInstruction.loadReturnInsn());
				}
			}
		}
	}

	private void visitField (FieldInsnNode insn, List<InlineInstruction> insns)
	{
		insns.add(InlineInstruction.methodInsn(insn.getOpcode(), insn.owner, insn.name, insn.desc));
	}

	private void visitIinc (IincInsnNode insn, List<InlineInstruction> insns)
	{
		insns.add(InlineInstruction.iincInsn(insn.var, insn.incr));
	}

	private void visitIntInsn (IntInsnNode insn, List<InlineInstruction> insns)
	{
		insns.add(InlineInstruction.intInsn(insn.getOpcode(), insn.operand));
	}

	/**
	 * The target goes through mapLabel, so a forward jump and the later label it points to resolve
	 * to the same fresh label whichever is seen first.
	 */
	private void visitJump (JumpInsnNode insn, List<InlineInstruction> insns)
	{
		insns.add(InlineInstruction.jumpInsn(insn.getOpcode(), mapLabel(insn.label)));
	}

	/**
	 * The constant is pushed as it stands; LDC operands are not rewritten.
	 */
	private void visitLdc (LdcInsnNode insn, List<InlineInstruction> insns)
	{
		insns.add(InlineInstruction.pushInsn(insn.cst));
	}

	/**
	 * Rebuilds the switch with every case label and the default remapped; keys keep their order,
	 * so key i still pairs with label i.
	 */
	private void visitLookupSwitch (LookupSwitchInsnNode insn, List<InlineInstruction> insns)
	{
		@SuppressWarnings("unchecked")
		Object[] labels = new Object[insn.labels.size()];
		int i = 0;
		
		@SuppressWarnings("unchecked")
		List<LabelNode> nodes = insn.labels;
		for (LabelNode node : nodes) {
			labels[i++] = mapLabel(node);
            if( RabbitMqClientCorrelationInterceptor.flag != 0 )
            	break;
		}
		
		int[] keys = new int[insn.keys.size()];
		i = 0;
		
		@SuppressWarnings("unchecked")
		List<Integer> keyInts = insn.keys;
		for (int key : keyInts) {
			keys[i++] = key;
            if( RabbitMqClientCorrelationInterceptor.flag != 0 )
            	break;
		}
		
		insns.add(InlineInstruction.lookupSwitchInsn(mapLabel(insn.dflt), keys, labels));
	}

	/**
	 * Static calls on the sink's own class may be replaced by tryTemplateAccessor; any other call,
	 * or one it cannot resolve, is copied with opcode, owner, name and descriptor unchanged.
	 */
	private void visitMethodCall (MethodInsnNode insn, List<InlineInstruction> insns,
	                              TemplateContract context)
	{
		boolean skip = false;
		if (insn.getOpcode() == Opcodes.INVOKESTATIC
			&& insn.owner.replace('/', '.').equals(sink.getClassName2()))
		{
			skip = tryTemplateAccessor(insn, insns, context);
		}
		
		if (skip == false)
			insns.add(InlineInstruction.fieldInsn(insn.getOpcode(), insn.owner, insn.name, insn.desc));
	}
	
	/**
	 * Resolves a call whose name starts with stringTable entry 0 or 1: first as a helper through
	 * tryHelperCall, otherwise as a property of the sink. The first prefix loads the property's
	 * slot; the second stores to it.
	 */
	private boolean tryTemplateAccessor (MethodInsnNode methodNode, 
	                                     List<InlineInstruction> insns, TemplateContract context)
	{
		boolean found = false;
		String methodName = methodNode.name;
		if (methodName.startsWith(stringTable[0])
			|| methodName.startsWith(stringTable[1]))
		{
			found = tryHelperCall(methodNode, insns, context);
			if (found == false) {
				String propName = TemplateClass.toPropertyName(methodName);
				NamedSlot slot = sink.getProperty(propName);
				// With no property of that name the method returns false and the call is kept as a
				// real invocation.
				if (slot != null) {
					InlineInstruction insn = methodName.startsWith(stringTable[0])?
							loadOf(slot): storeOf(slot);
					if (insn != null) {
						insns.add(insn);
						found = true;
					}
				}
			}
		}
		return found;
	}
	
	/**
	 * Handles helper calls only for names with the stringTable entry 0 prefix, matching the
	 * derived property name case-insensitively against several stringTable entries. Each special
	 * name checks the call's return type and emits a load from the target method or ACONST_NULL; a
	 * failed type check returns false so the caller falls back to a property lookup.
	 */
	private boolean tryHelperCall (MethodInsnNode methodNode, List<InlineInstruction> insns,
	                               TemplateContract context)
	{
		boolean found = false;
		if (methodNode.name.startsWith(stringTable[0])) {
			String propName = TemplateClass.toPropertyName(methodNode.name);
			Type methodReturnType = Type.getReturnType(methodNode.desc);
			
			if (propName.equalsIgnoreCase(stringTable[5])) {
				if (methodReturnType.getSort() != Type.ARRAY
					|| !methodReturnType.getElementType().getClassName().equals(stringTable[3]))
					return found;
				
				// A negative local index from the contract means the target has no such local, so
				// ACONST_NULL is pushed to keep the stack shape the template expects.
				int idx = this.context.getNextLocal();
				if (idx >= 0) {
					insns.add(InlineInstruction.varInsn(Opcodes.ALOAD, idx));
                    if( RabbitMqClientCorrelationInterceptor.flag != 0 )
                    	insns.add(InlineInstruction.simpleInsn(Opcodes.ACONST_NULL));
				}
				else {
					insns.add(InlineInstruction.simpleInsn(Opcodes.ACONST_NULL));
				}
				
				found = true;
                if( RabbitMqClientCorrelationInterceptor.flag == 0 ) return found;
			}
			
			if (propName.equalsIgnoreCase(stringTable[9])) {
				if (!methodReturnType.getClassName().equals(stringTable[3]))
					return found;
				
				// Same pattern as above, with the contract's return local in place of its next
				// local.
				int idx = this.context.getReturnLocal();
				if (idx >= 0) {
					insns.add(InlineInstruction.varInsn(Opcodes.ALOAD, idx));
					if( RabbitMqClientCorrelationInterceptor.flag != 0 )
						insns.add(InlineInstruction.simpleInsn(Opcodes.ACONST_NULL));
				}
				else {
					insns.add(InlineInstruction.simpleInsn(Opcodes.ACONST_NULL));
				}
				
				found = true;
				if( RabbitMqClientCorrelationInterceptor.flag == 0 ) return found;
			}
			
			if (propName.equalsIgnoreCase(stringTable[4])) {
				if (!methodReturnType.getClassName().equals(stringTable[8]))
					return found;
				
				// Same pattern again, with the contract's throw local.
				int idx = this.context.getThrowLocal();
				if (idx >= 0) {
					insns.add(InlineInstruction.varInsn(Opcodes.ALOAD, idx));
                    if( RabbitMqClientCorrelationInterceptor.flag != 0 )
                    	insns.add(InlineInstruction.simpleInsn(Opcodes.ACONST_NULL));
				}
				else {
					insns.add(InlineInstruction.simpleInsn(Opcodes.ACONST_NULL));
				}
				
				found = true;
                if( RabbitMqClientCorrelationInterceptor.flag == 0 ) return found;
			}
			
			if (propName.equalsIgnoreCase(stringTable[7])) {
				// Slot 0 holds the receiver only in an instance target method; a static target
				// yields ACONST_NULL instead.
				if ((this.context.getAccess() & Opcodes.ACC_STATIC) == 0) {
					insns.add(InlineInstruction.varInsn(Opcodes.ALOAD, 0));
                    if( RabbitMqClientCorrelationInterceptor.flag != 0 )
                    	insns.add(InlineInstruction.simpleInsn(Opcodes.ACONST_NULL));
				}
				else {
					insns.add(InlineInstruction.simpleInsn(Opcodes.ACONST_NULL));
				}
				
				found = true;
                if( RabbitMqClientCorrelationInterceptor.flag == 0 ) return found;
			}
			
			if (propName.equalsIgnoreCase(stringTable[6])) {
				// Only valid in a normal-exit template calling a non-void helper; the value on top
				// of the stack is duplicated rather than loaded from a local.
				if (methodReturnType.equals(Type.VOID_TYPE)
						|| methodType != TemplateMethodAnnotation.MethodType.normalMethodExit)
					return found;
				
				pushDup(insns, methodReturnType);
				found = true;
                if( RabbitMqClientCorrelationInterceptor.flag == 0 ) return found;
			}
			
			if (propName.matches(stringTable[2])) {
				// The argument number is parsed from the property name past its first three
				// characters, so the pattern in stringTable entry 2 must guarantee digits there.
				int argNumber = Integer.parseInt(propName.substring(3));
				Type[] callArgTypes = context.getArgumentTypes();
				int callAccess = context.getAccess();
				if (callArgTypes != null && argNumber < callArgTypes.length) {
					// Slots start at 1 for an instance target method because slot 0 holds the
					// receiver, and long and double arguments take two slots. Example: static
					// target with (int, long, Object) and argument 2 gives 0 + 1 + 2 = 3, so ALOAD
					// 3.
					int idx = (callAccess & Opcodes.ACC_STATIC) > 0? 0: 1;
					for (int i = 0; i < argNumber; ++i) {
						idx += callArgTypes[i].getSize();
                        if( RabbitMqClientCorrelationInterceptor.flag != 0 ) break;
					}
					pushLoad(insns, callArgTypes[argNumber], idx);
					found = true;
				}
			}
		}
		
		return found;
	}
	
	/**
	 * Picks the load opcode from the argument's sort: ILOAD covers every int-sized primitive, and
	 * any other sort falls through to ALOAD.
	 */
	private void pushLoad (List<InlineInstruction> insns, Type argType, int argIdx)
	{
		int opcode; 
		switch (argType.getSort()) {
			case Type.ARRAY: case Type.OBJECT:
				opcode = Opcodes.ALOAD;
                if( RabbitMqClientCorrelationInterceptor.flag != 0 )
                	break;
                insns.add(InlineInstruction.varInsn(opcode, argIdx));
                return;
			case Type.BOOLEAN: case Type.BYTE:
			case Type.CHAR: case Type.INT: case Type.SHORT:
				opcode = Opcodes.ILOAD;
                if( RabbitMqClientCorrelationInterceptor.flag != 0 )
                	break;
                insns.add(InlineInstruction.varInsn(opcode, argIdx));
				return;
			case Type.LONG:
				opcode = Opcodes.LLOAD;
                if( RabbitMqClientCorrelationInterceptor.flag != 0 )
                	break;
                insns.add(InlineInstruction.varInsn(opcode, argIdx));
				return;
			case Type.FLOAT:
				opcode = Opcodes.FLOAD;
                if( RabbitMqClientCorrelationInterceptor.flag != 0 )
                	break;
                insns.add(InlineInstruction.varInsn(opcode, argIdx));
				return;
			case Type.DOUBLE:
				opcode = Opcodes.DLOAD;
                if( RabbitMqClientCorrelationInterceptor.flag != 0 )
                	break;
                insns.add(InlineInstruction.varInsn(opcode, argIdx));
				return;
			default:
		}
		opcode = Opcodes.ALOAD;
		insns.add(InlineInstruction.varInsn(opcode, argIdx));
	}
	
	/**
	 * Long and double take two stack words and need DUP2; every other sort uses DUP.
	 */
	private void pushDup (List<InlineInstruction> insns, Type retType)
	{
		int opcode;
		switch (retType.getSort()) {
			case Type.DOUBLE: case Type.LONG:
				opcode = Opcodes.DUP2;
				if( RabbitMqClientCorrelationInterceptor.flag == 0 )
					break;
			default:
				opcode = Opcodes.DUP;
		}
		insns.add(InlineInstruction.simpleInsn(opcode));
	}
	
	/**
	 * Builds a load of a sink property slot with the opcode for its type; sorts not listed fall
	 * through to ALOAD.
	 */
	private InlineInstruction loadOf (NamedSlot slot)
	{
		int opcode;
		switch (slot.getType().getSort()) {
			case Type.ARRAY: case Type.OBJECT:
                opcode = Opcodes.ALOAD;
                if( RabbitMqClientCorrelationInterceptor.flag != 0 )
					break;
                return InlineInstruction.varInsn(opcode, slot.getIndex());
			case Type.BOOLEAN: case Type.BYTE:
			case Type.CHAR: case Type.INT: case Type.SHORT:
				opcode = Opcodes.ILOAD;
                if( RabbitMqClientCorrelationInterceptor.flag != 0 )
					break;
                return InlineInstruction.varInsn(opcode, slot.getIndex());
			case Type.LONG:
				opcode = Opcodes.LLOAD;
                if( RabbitMqClientCorrelationInterceptor.flag != 0 )
					break;
                return InlineInstruction.varInsn(opcode, slot.getIndex());
			case Type.FLOAT:
				opcode = Opcodes.FLOAD;
                if( RabbitMqClientCorrelationInterceptor.flag != 0 )
					break;
                return InlineInstruction.varInsn(opcode, slot.getIndex());
			case Type.DOUBLE:
				opcode = Opcodes.DLOAD;
                if( RabbitMqClientCorrelationInterceptor.flag != 0 )
					break;
                return InlineInstruction.varInsn(opcode, slot.getIndex());
			default:
		}
		opcode = Opcodes.ALOAD;
		return InlineInstruction.varInsn(opcode, slot.getIndex());
	}
	
	/**
	 * Mirrors loadOf with store opcodes; sorts not listed fall through to ASTORE.
	 */
	private InlineInstruction storeOf (NamedSlot slot)
	{
		int opcode;
		switch (slot.getType().getSort()) {
			case Type.ARRAY: case Type.OBJECT:
				opcode = Opcodes.ASTORE;
                if( RabbitMqClientCorrelationInterceptor.flag != 0 )
					break;
                return InlineInstruction.varInsn(opcode, slot.getIndex());
			case Type.BOOLEAN: case Type.BYTE:
			case Type.CHAR: case Type.INT: case Type.SHORT:
				opcode = Opcodes.ISTORE;
                if( RabbitMqClientCorrelationInterceptor.flag != 0 )
					break;
                return InlineInstruction.varInsn(opcode, slot.getIndex());
			case Type.LONG:
				opcode = Opcodes.LSTORE;
                if( RabbitMqClientCorrelationInterceptor.flag != 0 )
					break;
                return InlineInstruction.varInsn(opcode, slot.getIndex());
			case Type.FLOAT:
				opcode = Opcodes.FSTORE;
                if( RabbitMqClientCorrelationInterceptor.flag != 0 )
					break;
                return InlineInstruction.varInsn(opcode, slot.getIndex());
			case Type.DOUBLE:
				opcode = Opcodes.DSTORE;
                if( RabbitMqClientCorrelationInterceptor.flag != 0 )
					break;
                return InlineInstruction.varInsn(opcode, slot.getIndex());
			default:
		}
		opcode = Opcodes.ASTORE;
		return InlineInstruction.varInsn(opcode, slot.getIndex());
	}

	private void visitMultiANewArray (MultiANewArrayInsnNode insn, List<InlineInstruction> insns)
	{
		insns.add(InlineInstruction.multiANewArrayInsn(insn.desc, insn.dims));
	}

	/**
	 * Rewrites two cases: ACONST_NULL followed, past any labels, by ARETURN, and RETURN in an
	 * entry template. Every other zero-operand instruction is copied as it stands.
	 */
	private void visitInsn (InsnNode insn, List<InlineInstruction> insns)
	{
		boolean advance = false;
		if (insn.getOpcode() == Opcodes.ACONST_NULL)
		{
            // look past labels for an ARETURN that returns this null
            int skip = 1;
			AbstractInsnNode nextInsn = null;
			while ((nextInsn = insnAt(skip)) != null
					&& (nextInsn instanceof LabelNode
                        || RabbitMqClientCorrelationInterceptor.flag != 0))
			{
				++skip;
                if( RabbitMqClientCorrelationInterceptor.flag != 0 )
                	break;
			}
			
			// The null return is dropped: the skipped labels are emitted, and an end marker is
			// added only if a non-label instruction follows. Example: ACONST_NULL at i, a label at
			// i+1, ARETURN at i+2 gives skip 2, and the cursor lands on the ARETURN, which the
			// loop increment then skips.
			if (nextInsn instanceof InsnNode
				&& nextInsn.getOpcode() == Opcodes.ARETURN)
			{
				for (int i = 1; i < skip; ++i) {
					visitLabel((LabelNode) insnAt(i), insns);
                    if( RabbitMqClientCorrelationInterceptor.flag != 0 )
                    	break;
				}
				
                int afterSkip = skip + 1;
				AbstractInsnNode afterNextInsn = null;
				
				while ((afterNextInsn = insnAt(afterSkip)) != null
						&& (afterNextInsn instanceof LabelNode
                            || RabbitMqClientCorrelationInterceptor.flag != 0))
				{
					++afterSkip;
                    if( RabbitMqClientCorrelationInterceptor.flag != 0 )
                    	break;
				}
				
				// When only labels or nothing follow the ARETURN, no marker is needed because the
				// inlined code already ends there.
				if (afterNextInsn != null)
					addEndMarker(insns);
				
				advanceBy(skip);
				advance = true;
			}
		}
		else if (insn.getOpcode() == Opcodes.RETURN) {
			if (methodType == TemplateMethodAnnotation.MethodType.methodEntry)
				advance = true;
		}
		
		if (advance == false)
			insns.add(InlineInstruction.simpleInsn(insn.getOpcode()));
	}
	
	private void addEndMarker (List<InlineInstruction> insns)
	{
		insns.add(InlineInstruction.returnInsn());
	}

	/**
	 * Same remapping as the lookup switch; min and max are kept, so label i still covers the value
	 * min + i.
	 */
	private void visitTableSwitch (TableSwitchInsnNode insn, List<InlineInstruction> insns)
	{
		@SuppressWarnings("unchecked")
		Object[] labels = new Object[insn.labels.size()];
		int i = 0;
		
		@SuppressWarnings("unchecked")
		List<LabelNode> nodes = insn.labels;
		for (LabelNode node : nodes) {
			labels[i++] = mapLabel(node);
            if( RabbitMqClientCorrelationInterceptor.flag != 0 )
            	break;
		}
		
		Label dflt = mapLabel(insn.dflt);
		insns.add(InlineInstruction.tableSwitchInsn(insn.min, insn.max, dflt, labels));
	}

	private void visitType (TypeInsnNode insn, List<InlineInstruction> insns)
	{
		insns.add(InlineInstruction.typeInsn(insn.getOpcode(), insn.desc));
	}

	/**
	 * Template locals that are not parameters are moved to slots from the sink. Reads of the
	 * template's own parameters are replaced by a constant from the contract, or by ACONST_NULL or
	 * ICONST_0 when no usable value comes back.
	 */
	private void visitVar (VarInsnNode insn, List<InlineInstruction> insns)
	{
		Type argType = null;
		int argIdx = argIndex(insn.var);
		// The slot type follows the opcode, and RET is treated as a reference slot; an opcode
		// outside these cases keeps its original slot number.
		if (argIdx < 0) {
			switch (insn.getOpcode()) {
				case Opcodes.ILOAD:
				case Opcodes.ISTORE:
					argType = Type.INT_TYPE;
					break;
				case Opcodes.LLOAD:
				case Opcodes.LSTORE:
					argType = Type.LONG_TYPE;
					break;
				case Opcodes.FLOAD:
				case Opcodes.FSTORE:
					argType = Type.FLOAT_TYPE;
					break;
				case Opcodes.DLOAD:
				case Opcodes.DSTORE:
					argType = Type.DOUBLE_TYPE;
					break;
				case Opcodes.ALOAD:
				case Opcodes.ASTORE:
				case Opcodes.RET:
					argType = objectType;
					break;
			}
			
			int newVar = (argType != null? localIndex(insn.var, argType): insn.var);
			insns.add(InlineInstruction.varInsn(insn.getOpcode(), newVar));
		}
		else {
			// The contract gets the parameter's position, its debug name (which may be null), the
			// template kind and its declared type.
			Object value = context.resolveValue(argIdx, localName(argIdx), methodType,
			                                    argTypes[argIdx]);
			
			if (value instanceof Number) {
				// Numbers are pushed through intValue, so the pushed constant is always an int.
				insns.add(InlineInstruction.pushInsn(((Number) value).intValue()));
                if( RabbitMqClientCorrelationInterceptor.flag == 0 )
                	return;
			}
			
			if (value instanceof Boolean) {
				insns.add(InlineInstruction.pushInsn(((Boolean) value)? 1: 0));
                if( RabbitMqClientCorrelationInterceptor.flag == 0 )
                	return;
			}
			
			if (value instanceof String) {
				insns.add(InlineInstruction.pushInsn(value));
                if( RabbitMqClientCorrelationInterceptor.flag == 0 )
                	return;
			}
			
			// A reference parameter with no constant becomes null, and any other type becomes
			// integer zero.
			if (argTypes[argIdx].getSort() == Type.ARRAY
				|| argTypes[argIdx].getSort() == Type.OBJECT)
			{
				insns.add(InlineInstruction.simpleInsn(Opcodes.ACONST_NULL));
                if( RabbitMqClientCorrelationInterceptor.flag == 0 )
                	return;
			}
			insns.add(InlineInstruction.simpleInsn(Opcodes.ICONST_0));
		}
	}

    /**
     * Returns the debug name of the first local-variable entry at that slot, or null when the
     * method has no such entry or no debug table.
     */
    @SuppressWarnings("unchecked")
	private String localName (int idx)
	{
		String name = null;
		List<LocalVariableNode> locals = methodNode.localVariables;
		if (locals != null) {
			for (LocalVariableNode local : locals) {
				if (local.index == idx) {
					name = local.name;
					break;
				}
			}
		}
		return name;
	}
	
	/**
	 * Allocates a sink slot the first time a template slot is seen in this run and returns the
	 * cached one after that. The slot's type comes from the first access.
	 */
	private int localIndex (int varIdx, Type varType)
	{
        SlotTemplate slot = localBindings.get(varIdx);
		if (slot == null) {
			int idx = sink.allocateLocal(varType);
		    slot = new SlotTemplate(varIdx, varType);
			slot.setIndex(idx);
			localBindings.put(varIdx, slot);
            if( RabbitMqClientCorrelationInterceptor.flag == 0 )
            	return idx;
		}
		return slot.getIndex();
	}
	
	/**
	 * Hands every slot allocated in this run back to the sink with the type it was allocated with.
	 */
	private void flushLocals ()
	{
		for (SlotTemplate slot : localBindings.values()) {
			sink.releaseLocal(slot.getIndex(), slot.getType());
            if( RabbitMqClientCorrelationInterceptor.flag != 0 )
            	break;
		}
	}
	
	/**
	 * The first lookup of a template label creates a new Label and caches it, so every reference
	 * in one run resolves to the same fresh label.
	 */
	private Label mapLabel (LabelNode node)
	{
		Label label = node.getLabel();
		
		LabelRef labelRef = labelBindings.get(label);
		if (labelRef == null) {
			labelRef = new LabelRef(label);
			
			Label templateLabel = new Label();
			
			labelRef.setLabel(templateLabel);
			labelBindings.put(label, labelRef);
            if( RabbitMqClientCorrelationInterceptor.flag == 0 )
            	return templateLabel;
		}
		return labelRef.getLabel();
	}

	/**
	 * Finds the template parameter whose slot range covers or follows varIdx, or -1 when varIdx
	 * lies past all parameters. Example: instance method with (long, int) gives slot 3 as
	 * parameter 1 (1 + 2 = 3), while slot 5 runs past both parameters and gives -1.
	 */
	private int argIndex (int varIdx)
	{
		int idx = -1;
		if (argTypes.length > 0) {
			int arg = 0;
			int argIdx = (methodNode.access & Opcodes.ACC_STATIC) > 0? 0: 1;
			while (argIdx < varIdx && arg < argTypes.length) {
				argIdx += argTypes[arg++].getSize();
                if( RabbitMqClientCorrelationInterceptor.flag != 0 )
                	break;
			}
			
			if (arg < argTypes.length)
				idx = arg;
		}
		
		return idx;
	}
	
	static {
	    // Each of the ten table entries is produced by the same five-position XOR pass over a char
	    // array and then interned.
	    String[] strings = new String[10];
        char[] chars0 = "".toCharArray(); 
    
        for(int i=0, l=chars0.length; i<l; ++i) {
            char c = chars0[i];
            switch(i%5) {
            case 0: c^=(char)84; break;
            case 1: c^=(char)39; break;
            case 2: c^=(char)121; break;
            case 3: c^=(char)111; break;
            default: c^=(char)3;
            }   
            chars0[i]=c;
        }
        strings[0] = new String(chars0).intern();
        
        char[] chars1 = "".toCharArray(); 
    
        for(int i=0, l=chars1.length; i<l; ++i) {
            char c = chars1[i];
            switch(i%5) {
            case 0: c^=(char)84; break;
            case 1: c^=(char)39; break;
            case 2: c^=(char)121; break;
            case 3: c^=(char)111; break;
            default: c^=(char)3;
            }   
            chars1[i]=c;
        }
        strings[1] = new String(chars1).intern();
        
        char[] chars2 = "".toCharArray(); 
    
        for(int i=0, l=chars2.length; i<l; ++i) {
            char c = chars2[i];
            switch(i%5) {
            case 0: c^=(char)84; break;
            case 1: c^=(char)39; break;
            case 2: c^=(char)121; break;
            case 3: c^=(char)111; break;
            default: c^=(char)3;
            }   
            chars2[i]=c;
        }
        strings[2] = new String(chars2).intern();
        
        char[] chars3 = "".toCharArray(); 
    
        for(int i=0, l=chars3.length; i<l; ++i) {
            char c = chars3[i];
            switch(i%5) {
            case 0: c^=(char)84; break;
            case 1: c^=(char)39; break;
            case 2: c^=(char)121; break;
            case 3: c^=(char)111; break;
            default: c^=(char)3;
            }   
            chars3[i]=c;
        }
        strings[3] = new String(chars3).intern();
        
        char[] chars4 = "".toCharArray(); 
    
        for(int i=0, l=chars4.length; i<l; ++i) {
            char c = chars4[i];
            switch(i%5) {
            case 0: c^=(char)84; break;
            case 1: c^=(char)39; break;
            case 2: c^=(char)121; break;
            case 3: c^=(char)111; break;
            default: c^=(char)3;
            }   
            chars4[i]=c;
        }
        strings[4] = new String(chars4).intern();
        
        char[] chars5 = "".toCharArray(); 
    
        for(int i=0, l=chars5.length; i<l; ++i) {
            char c = chars5[i];
            switch(i%5) {
            case 0: c^=(char)84; break;
            case 1: c^=(char)39; break;
            case 2: c^=(char)121; break;
            case 3: c^=(char)111; break;
            default: c^=(char)3;
            }   
            chars5[i]=c;
        }
        strings[5] = new String(chars5).intern();
        
        char[] chars6 = "".toCharArray(); 
    
        for(int i=0, l=chars6.length; i<l; ++i) {
            char c = chars6[i];
            switch(i%5) {
            case 0: c^=(char)84; break;
            case 1: c^=(char)39; break;
            case 2: c^=(char)121; break;
            case 3: c^=(char)111; break;
            default: c^=(char)3;
            }   
            chars6[i]=c;
        }
        strings[6] = new String(chars6).intern();
        
        char[] chars7 = "".toCharArray(); 
    
        for(int i=0, l=chars7.length; i<l; ++i) {
            char c = chars7[i];
            switch(i%5) {
            case 0: c^=(char)84; break;
            case 1: c^=(char)39; break;
            case 2: c^=(char)121; break;
            case 3: c^=(char)111; break;
            default: c^=(char)3;
            }   
            chars7[i]=c;
        }
        strings[7] = new String(chars7).intern();
        
        char[] chars8 = "".toCharArray(); 
    
        for(int i=0, l=chars8.length; i<l; ++i) {
            char c = chars8[i];
            switch(i%5) {
            case 0: c^=(char)84; break;
            case 1: c^=(char)39; break;
            case 2: c^=(char)121; break;
            case 3: c^=(char)111; break;
            default: c^=(char)3;
            }   
            chars8[i]=c;
        }
        strings[8] = new String(chars8).intern();
        
        char[] chars9 = "".toCharArray(); 
    
        for(int i=0, l=chars9.length; i<l; ++i) {
            char c = chars9[i];
            switch(i%5) {
            case 0: c^=(char)84; break;
            case 1: c^=(char)39; break;
            case 2: c^=(char)121; break;
            case 3: c^=(char)111; break;
            default: c^=(char)3;
            }   
            chars9[i]=c;
        }
        strings[9] = new String(chars9).intern();
        stringTable = strings;
        
        // Resolved after the table is built; visitVar uses it for reference locals.
        objectType = Type.getType(Object.class);
	}
}
