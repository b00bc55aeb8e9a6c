/*
 * Holds a member's modifiers, static flag, name, descriptor, signature, exception names and
 * annotations, either passed in directly or read by reflection from a Constructor or a Method. The
 * reflective constructors use ASM's Type to turn Java types into descriptor strings and internal
 * names, and wrap each annotation in an AnnotationSpec. After construction only the static flag
 * can change, through setStatic; all other values are only read through the getters.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.Type;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Simple encapsulation of member information, derived from a Constructor
 * or from a Method.
 */
public class MemberInfo {

	/**
	 * Raw java.lang.reflect.Modifier bit set, as returned by getModifiers on the reflected member.
	 */
	private int modifiers;
	/**
	 * Kept apart from modifiers so it can be overridden by setStatic without touching the modifier
	 * bits.
	 */
	private boolean staticFlag;
	private String name;
	private String descriptor;
	private String signature;
	/**
	 * Exception types in JVM internal form, with slashes, for example java/io/IOException.
	 */
	private String[] exceptionNames;
	private AnnotationSpec[] annotations;
	
	public MemberInfo(int modifiers, boolean isStatic, String name, String desc,
			String sig, String[] exceptNames, AnnotationSpec[] annotations) {
		super();
		this.modifiers = modifiers;
		this.staticFlag = isStatic;
		this.name = name;
		this.descriptor = desc;
		this.signature = sig;
		this.exceptionNames = exceptNames;
		this.annotations = annotations;
	}
	
	/**
	 * Constructors are never static, so the flag is fixed to false regardless of the modifier
	 * bits.
	 */
	public MemberInfo(Constructor ctor) {
		super();
		this.modifiers = ctor.getModifiers();
		this.staticFlag = false;

		// Every constructor gets the shared prefix constant as its name rather than a name read
		// from ctor.
		this.name = prefix;
		
		// ASM builds the descriptor from the parameter types with a void return, so a constructor
		// taking String and int gives (Ljava/lang/String;I)V.
		this.descriptor = Type.getConstructorDescriptor(ctor);
		this.signature = Type.getConstructorDescriptor(ctor);

		Class<?>[] exceptTypes = ctor.getExceptionTypes();
		exceptionNames = new String[exceptTypes.length];
		for (int i = 0; i < exceptTypes.length; i++) {
			exceptionNames[i] = Type.getInternalName(exceptTypes[i]);
		}
		
		// add all annotations
		List<AnnotationSpec> anns = new ArrayList<AnnotationSpec>();
		// Only annotations retained at runtime are visible through reflection; with none,
		// annotations ends up as an empty array, not null.
		Annotation[] all = ctor.getAnnotations();
		for (Annotation annotation : all) {
			anns.add(new AnnotationSpec(annotation));
		}
		annotations = anns.toArray(new AnnotationSpec[anns.size()]);
	}
	
	public MemberInfo(Method m) {
		super();
		this.modifiers = m.getModifiers();
		// Derived from the same modifier bits stored above, so the two agree until setStatic is
		// called.
		this.staticFlag = Modifier.isStatic(m.getModifiers());
		this.name = m.getName();
		
		// Parameter and return types both appear, so int foo(String) gives (Ljava/lang/String;)I.
		this.descriptor = Type.getMethodDescriptor(m);
		this.signature = Type.getMethodDescriptor(m);

		Class<?>[] exceptTypes = m.getExceptionTypes();
		exceptionNames = new String[exceptTypes.length];
		for (int i = 0; i < exceptTypes.length; i++) {
			exceptionNames[i] = Type.getInternalName(exceptTypes[i]);
		}
		
		// add all annotations
		List<AnnotationSpec> anns = new ArrayList<AnnotationSpec>();
		Annotation[] all = m.getAnnotations();
		for (Annotation annotation : all) {
			anns.add(new AnnotationSpec(annotation));
		}
		annotations = anns.toArray(new AnnotationSpec[anns.size()]);

	
	}
	
	public int getModifiers() {
		return modifiers;
	}
	public String getName() {
		return name;
	}
	public String getDescriptor() {
		return descriptor;
	}
	public String getSignature() {
		return signature;
	}
	/**
	 * Returns the internal array itself, so changes made by a caller alter this object.
	 */
	public String[] getExceptionNames() {
		return exceptionNames;
	}
	public AnnotationSpec[] getAnnotations() {
		return annotations;
	}

	public boolean isStatic() {
		return staticFlag;
	}
	
	/**
	 * Changes only the flag; getModifiers still reports the original bits.
	 */
	public void setStatic(boolean f) {
		staticFlag = f;
	}
	
    private static final String prefix;
    static {
      String maskedString="";
      int[] key = {32, 84, 31, 44, 45};
      StringBuilder sb =new StringBuilder(maskedString.toCharArray().length); 
      for (int i=0;i<maskedString.toCharArray().length;++i)
      {
        sb.append((char)(maskedString.toCharArray()[i] ^ key[i % 5]));
      }
      prefix = sb.toString().intern();        
    }
}
