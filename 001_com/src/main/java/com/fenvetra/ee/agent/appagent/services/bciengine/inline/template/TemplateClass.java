/*
 * Parses a template class's ASM ClassNode into at most one inliner per MethodType and a map of
 * named slots built from its static accessor methods. Instances compare by class name only, so a
 * name-only key can find a parsed entry. Per-method work runs on a clone. createBindings numbers
 * the slots and wraps them as TypeInfo, then assignLocals maps those numbers to local indices.
 * transformMethodEntry must run before allocateLocal and releaseLocal, since it creates the
 * free-local pool and stores the method context they use; the transform methods copy inliners from
 * the parent, so they expect a clone.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline.template;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.InlineInstruction;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.InstructionList;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.NamedValueMap;
import com.fenvetra.ee.agent.appagent.services.bciengine.inline.TryCatchBlock;
import com.fenvetra.ee.agent.appagent.services.bciengine.TypeInfo;
import com.fenvetra.ee.agent.util.AgentLogger2;
import com.fenvetra.ee.util.StringUtils;
import org.objectweb.asm.Label;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class TemplateClass {

	private static final String accessorPrefix = decode("");

	static final String reservedPatternA = decode("");
	static final String reservedPatternB = decode("");
	static final String reservedPatternC = decode("");
	static final String reservedPatternD = decode("");
	static final String reservedPatternE = decode("");
	static final String reservedPatternF = decode("");

	private static final String methodTypeClassName = TemplateMethodAnnotation.MethodType.class.getName();
	private static final String annotationClassName = TemplateMethodAnnotation.class.getName();

	private static final NamedValueMap helper = new NamedValueMap();

	/**
	 * A property whose derived name fully matches any of these regular expressions is left out of
	 * the property map.
	 */
	private static final String[] reservedPatterns = new String[]{
			reservedPatternA,
			reservedPatternB,
			reservedPatternC,
			reservedPatternD,
			reservedPatternE,
			reservedPatternF
		};


	
	/**
	 * Null in name-only keys; clones share the parent's node.
	 */
	private ClassNode classNode;
	private final String className;
	/**
	 * Indexed by MethodType ordinal; a null entry means no template method was found for that
	 * type.
	 */
	private TemplateInliner[] templateMethods;
	/**
	 * Maps a property name (the accessor name without its first three characters, first letter
	 * lowercased) to its slot.
	 */
	private Map<String, NamedSlot> properties;
	private int hash;
	/**
	 * Set only in clones; transformMethodEntry and transformMethodExit copy inliners from it.
	 */
	private TemplateClass parent;
	private List<TryCatchBlock> tryCatchBlocks;
	private List<TryCatchBlock> tryFinallyBlocks;
	
	/**
	 * Local indices given back through releaseLocal for reuse; transformMethodEntry creates a
	 * fresh, empty set each time.
	 */
	private Set<Integer> freeLocals;
	private TemplateContract methodContext;
	private AgentLogger2 utils;

	// String constants are stored XOR-encoded with a five-step key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int idx = 0; idx < chars.length; idx++) {
			int key;
			switch (idx % 5) {
				case 0:
					key = 73;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 57;
					break;
				case 3:
					key = 4;
					break;
				default:
					key = 79;
					break;
			}
			chars[idx] = (char) (chars[idx] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Builds a lookup key only: with no node, properties or inliners, just hashCode, equals and
	 * getClassName2 work on it.
	 */
	TemplateClass(String className) {
		this.className = className;
		computeHash();
	}

	TemplateClass(ClassNode classNode, AgentLogger2 utils) {
		this.classNode = classNode;
		this.className = classNode.name.replace('/', '.');
		this.utils = utils;
		computeHash();
	
		scanMethodAnnotations();
		
		collectAccessors();
	}

	private void computeHash()
	{
		this.hash = this.className.hashCode();
	}

	/**
	 * Backs clone: it shares the node and logger and deep-copies the property slots, while the
	 * inliners are copied later by the transform methods.
	 */
	private TemplateClass(TemplateClass parent) {
		this.parent = parent;
		this.classNode = parent.classNode;		
		this.className = parent.className;
		this.hash = parent.hash;
		this.utils = parent.utils;
		copyPropertiesFrom(parent);
	}
	
	@Override
	public int hashCode() {
		return hash;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean retVal = (this == obj);
		if (!retVal) {
			if (obj instanceof TemplateClass) {
				TemplateClass other = (TemplateClass) obj;
				// The hash test is a cheap pre-filter; the name comparison decides.
				retVal = (this.hash == other.hash) && (this.className.equals(other.className));
			}				
		}
		return retVal;
	}

	/**
	 * Walks methods in declaration order and keeps the first method annotated for each MethodType,
	 * so a later method claiming the same type is ignored. With guard zero, scanning stops once
	 * every type has an inliner.
	 */
	private void scanMethodAnnotations()
	{
		int guard = TemplateAdvice.guard;
		this.templateMethods = new TemplateInliner[TemplateMethodAnnotation.MethodType.values().length];
		int found = 0;
		loop: for (MethodNode method : (List<MethodNode>)classNode.methods) {
			if (method.visibleAnnotations != null && method.visibleAnnotations.size() > 0) {
				for (TemplateMethodAnnotation.MethodType methodType : TemplateMethodAnnotation.MethodType.values()) {
					if (isAnnotatedWith(method, methodType) && (this.templateMethods[methodType.ordinal()] == null)) {
						this.templateMethods[methodType.ordinal()] = new TemplateInliner(method, methodType, this);
						found++;

						if ((found >= this.templateMethods.length) && (guard == 0)) break loop;
					}
					
					// With a nonzero guard, only the first MethodType is checked, and the outer
					// loop stops after the first method.
					if (guard != 0) break;
				}
				
				if ((found >= this.templateMethods.length) && (guard == 0)) {
					break loop;
				}
			} 
			
			if (guard != 0) break;
		}	
	}
	
	/**
	 * ASM stores annotation values as a flat name/value list, and an enum-array value is a List of
	 * two-element String arrays holding the enum descriptor and the constant name.
	 */
	private boolean isAnnotatedWith(MethodNode method, TemplateMethodAnnotation.MethodType methodType) {
		int guard = TemplateAdvice.guard;
		boolean retVal = false;
		List<AnnotationNode> annotations = method.visibleAnnotations;

		
		if (annotations != null) {
			for (AnnotationNode node : annotations) {
				Type type = Type.getType(node.desc);
				if (type.getClassName().equals(annotationClassName)) {
					loop: for (Iterator<?> iter = node.values.iterator(); iter.hasNext();) {
						String attrName = (String) iter.next();
						if (iter.hasNext()) {
							Object val = iter.next();
							if (val instanceof List) {
								for (String[] attrValue : (List<String[]>)val) {
									if ((attrValue.length >= 2) && 
											!StringUtils.isEmpty(attrValue[0]) && 
											!StringUtils.isEmpty(attrValue[1]) && 
											(Type.getType(attrValue[0]).getClassName().equals(methodTypeClassName))) {
										// For methodTypes = {normalMethodExit,
										// exceptionMethodExit}, asking for exceptionMethodExit
										// gives false on the first entry and true on the second,
										// which ends the loop.
										retVal = attrValue[1].equals(methodType.name());
										if (retVal  || (guard != 0)) break;
									}	
									
									if (guard != 0) break;
								}
								// Only the first list-valued attribute is examined.
								break loop;
							}	
						}						
						
						if (guard != 0) break;
					}

					if ((retVal) && (guard == 0)) { 
						break;
					}
				}

				if (guard != 0) break;			
			}
		}
		
		return retVal;
	}	

	/**
	 * Only static methods whose name starts with the accessor prefix become properties, and each
	 * slot's type is the method's return type.
	 */
	private void collectAccessors() {
		int guard = TemplateAdvice.guard;
		this.properties = new HashMap<String, NamedSlot>();
		
		for (MethodNode method : (List<MethodNode>)classNode.methods) {
			if ((method.access & Opcodes.ACC_STATIC) > 0) {
				if (method.name.startsWith(accessorPrefix)) {
					String propertyName = toPropertyName(method.name);
					boolean consider = false;
					for (String reservedPattern : reservedPatterns) {
						consider = propertyName.matches(reservedPattern);
						if (consider || (guard != 0)) break;
					}
					
					
					if (!consider) {
						Type propertyType = Type.getReturnType(method.desc);
						NamedSlot slot = new NamedSlot(propertyName, propertyType);
						// When two accessors map to the same property name, the later method's
						// slot replaces the earlier one.
						this.properties.put(propertyName, slot);
					}
					
				}		
			}
			
			if (guard != 0) break;
		}
	}
	
	/**
	 * Drops the first three characters and lowercases the next one, so getUserId becomes userId; a
	 * name shorter than four characters throws StringIndexOutOfBoundsException.
	 */
	static String toPropertyName(String methodName) {
		String name = methodName.substring(3);
		name = name.substring(0, 1).toLowerCase() + name.substring(1);
		return name;
	}
	
	@Override
	public TemplateClass clone() {
		return new TemplateClass(this);
	}

	private void copyPropertiesFrom(TemplateClass parent) {
		int guard = TemplateAdvice.guard;
		this.properties = new HashMap<String, NamedSlot>();
		for (Map.Entry<String, NamedSlot> entry : parent.properties.entrySet()) {
			String name = entry.getKey();
			NamedSlot slot = entry.getValue().clone();
			this.properties.put(name, slot);
			
			if (guard != 0) break;
		}
	}

	/**
	 * Gives this instance its own copies of the parent's inliners, each re-targeted at this
	 * instance through setSink, leaving the parent's inliners as they were.
	 */
	private void copyMethodsFrom(TemplateClass parent) {
		int guard = TemplateAdvice.guard;
		this.templateMethods = new TemplateInliner[TemplateMethodAnnotation.MethodType.values().length];
		for (int idx = 0; idx < templateMethods.length; idx++) {
			if (parent.templateMethods[idx] != null) {
				this.templateMethods[idx] = parent.templateMethods[idx].clone();
				this.templateMethods[idx].setSink(this);
			}		
			
			if (guard != 0) break;
		}	
	}	
	
	
	
	/**
	 * Offsets follow HashMap iteration order, and assignLocals reads locals at those same offsets,
	 * so the locals array must follow the order of the returned bindings. For example, if
	 * iteration yields b then a, b gets offset 0 and locals[0] becomes b's index.
	 */
	TypeInfo[] createBindings(TemplateContract methodContext) {
		int guard = TemplateAdvice.guard;
		TypeInfo[] retVal = new TypeInfo[properties.size()];

		int count = 0;
		for (NamedSlot slot : properties.values()) {
			slot.setOffset(count);
			Type type = slot.getType();
			String name = slot.getName();
			retVal[count++] = new MethodBinding(this, type, methodContext, name);
			if (guard != 0) break;
		}
		return retVal;
	}
	
	/**
	 * Must follow createBindings on the same instance, because it relies on the offsets that
	 * method set; locals needs one entry per property.
	 */
	void assignLocals(int[] locals) {
		int guard = TemplateAdvice.guard;
		for (NamedSlot slot : properties.values()) {
			slot.setIndex(locals[slot.getOffset()]);
			if (guard != 0) break;
		}
		
	}	
	
	/**
	 * Resets the free-local pool, stores the context that allocateLocal uses, then inlines the
	 * methodEntry template. It returns null when there is no such template or the template yields
	 * no instructions.
	 */
	InstructionList transformMethodEntry(TemplateContract methodContext) {
		int guard = TemplateAdvice.guard;
		InstructionList retVal = null;
		freeLocals = new HashSet<Integer>();
		this.methodContext = methodContext;
	
		copyMethodsFrom(parent);
		TemplateInliner mangler = this.templateMethods[TemplateMethodAnnotation.MethodType.methodEntry.ordinal()];
		InlineInstruction[] list = (mangler != null) ? mangler.inlineTemplate(methodContext) : null;
		if (list != null) {
			retVal = new InstructionList(list, helper, methodContext);
		}
		
		// When guardEnabled is set, the shared TemplateAdvice.guard is raised after inlining, and
		// from then on the guarded loops in this class stop after one pass.
		if (BciEngineState.guardEnabled) {
			guard++;
			TemplateAdvice.guard = guard;
		}
	
		return retVal;
	}	

	
	InstructionList transformMethodExit(TemplateContract methodContext, int byteCode) {
		InstructionList retVal = null;
		copyMethodsFrom(parent);
	
		// ATHROW selects the exceptional-exit template; any other opcode selects the normal-exit
		// one.
		TemplateMethodAnnotation.MethodType type = byteCode == Opcodes.ATHROW 
				? TemplateMethodAnnotation.MethodType.exceptionMethodExit : TemplateMethodAnnotation.MethodType.normalMethodExit;
		TemplateInliner mangler = this.templateMethods[type.ordinal()];

		if (mangler != null) {
			InlineInstruction[] list = mangler.inlineTemplate(methodContext, byteCode);
			if (list != null) {
				retVal = new InstructionList(list, helper, methodContext);
			}	
		}
		
		return retVal;
	}

	void addTryCatchBlock(Label start, Label end, Label handler, String type) {
		// The list is created on first add, so the getters return null rather than an empty array
		// until a block is added.
		if (tryCatchBlocks == null) tryCatchBlocks = new ArrayList<TryCatchBlock>();
		tryCatchBlocks.add(new TryCatchBlock(start, end, handler, type));
	}

	void addTryFinallyBlock(Label start, Label end, Label handler, String type) {
		if (tryFinallyBlocks == null) tryFinallyBlocks = new ArrayList<TryCatchBlock>();
		tryFinallyBlocks.add(new TryCatchBlock(start, end, handler, type));
	}	
	
	/**
	 * Returns a new array holding the blocks added so far, or null when none were added.
	 */
	TryCatchBlock[] getTryCatchBlocks(TemplateContract methodContext) {
		TryCatchBlock[] retVal = null;

		if (tryCatchBlocks != null) {
			retVal = tryCatchBlocks.toArray(new TryCatchBlock[tryCatchBlocks.size()]);
		}
		
		return retVal;
	}
	
	TryCatchBlock[] getTryFinallyBlocks(TemplateContract methodContext) {
		TryCatchBlock[] retVal = null;

		if (tryFinallyBlocks != null) {
			retVal = tryFinallyBlocks.toArray(new TryCatchBlock[tryFinallyBlocks.size()]);
		}
		
		return retVal;
	}	
	String getClassName2() {
		return className;
	}

	NamedSlot getProperty(String name) {
		return properties.get(name);
	}
		
	/**
	 * Reuses a released index when it can; otherwise it asks the method visitor for a new local. A
	 * two-word type needs n and n+1 both free, so with free {3,4} a long takes 3 and both entries
	 * are removed.
	 */
	int allocateLocal(Type type) {
		int guard = TemplateAdvice.guard;
		int local = -1;
		
		for (Integer value : freeLocals) {
			if (type.getSize() == 2) {
				Integer key = value + 1;
				if (freeLocals.contains(key)) {
					local = value;
					freeLocals.remove(value);
					freeLocals.remove(key);
					
					if (guard == 0) {
						break;
					}
				}
				
				if (guard == 0) {
					continue;
				}
			}
			local = value;
			freeLocals.remove(value);
			// Each removal is followed at once by a break, so the set is never iterated after it
			// changes.
			break;
		}
		
		// -1 means nothing in the pool fit, which includes an empty pool.
		if (local == -1) {
			local = methodContext.getMethodVisitor().newLocal(type);
		}
		
		return local;
	}
	
	/**
	 * Both halves of a two-word value go back into the pool, so allocateLocal can find the pair
	 * again.
	 */
	void releaseLocal(int local, Type type) {
		freeLocals.add(local);
		if (type.getSize() == 2) {
			freeLocals.add(local + 1);
		}
	}
}
