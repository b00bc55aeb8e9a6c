/*
 * Describes a class by name. Primitive names resolve to an ASM Type from a fixed table, and other
 * names load the real descriptor lazily through BciClassCache, which is held only weakly. The
 * descriptor answers name, dimension-count, subclass and assignability queries, and it reports the
 * object class as superclass and no interfaces. The dimension count is computed once and cached.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.Type;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TypeDescriptor extends ClassDescriptor {

	private static final String arraySuffix = decodeString(decodeChars(""));
	
	/**
	 * Maps primitive names to ASM Type constants; any other name finds nothing, and that null
	 * marks the descriptor as non-primitive.
	 */
	private static Map<String, Type> primitiveTypes = new HashMap<String, Type>();
	
	static {
        primitiveTypes.put(decodeString(decodeChars("")), Type.BOOLEAN_TYPE);
        primitiveTypes.put(decodeString(decodeChars("")), Type.BYTE_TYPE);
        primitiveTypes.put(decodeString(decodeChars("")), Type.SHORT_TYPE);
        primitiveTypes.put(decodeString(decodeChars("")), Type.CHAR_TYPE);
        primitiveTypes.put(decodeString(decodeChars("")), Type.INT_TYPE);
        primitiveTypes.put(decodeString(decodeChars("")), Type.FLOAT_TYPE);
        primitiveTypes.put(decodeString(decodeChars("")), Type.LONG_TYPE);
        primitiveTypes.put(decodeString(decodeChars("")), Type.DOUBLE_TYPE);
        primitiveTypes.put(decodeString(decodeChars("")), Type.VOID_TYPE);
	}
	
	private static final Type findPrimitiveType(String className) {
		return primitiveTypes.get(className);
	}
	
	/**
	 * Held weakly so the loaded descriptor can be collected; resolveDescriptor loads it again once
	 * the reference is cleared.
	 */
	private WeakReference<ClassDescriptor> cachedDescriptor;
	private final String className3;
	private final Type primitiveType;
	/**
	 * -1 means the count has not been computed yet, and getExtraFlags fills it in on its first
	 * call.
	 */
	private int dimensions = -1;
	private final boolean initialize;
	
	TypeDescriptor(String className, ClassLoader loader, boolean initialize) {
		super(loader);
		
		this.className3 = toDottedName(className);
		// The primitive lookup uses the name as passed in, not its dotted form.
		this.primitiveType = findPrimitiveType(className);
		this.initialize = initialize;
	}
	
	@Override
	public String getName3() {
		if (primitiveType != null) {
			// Primitives report the ASM class name; for Type.INT_TYPE this is "int".
			return primitiveType.getClassName();
		}
		return className3 + arraySuffix;
	}

	@Override
	public String getSuperName() {
		return objectClassName;
	}

	@Override
	public boolean isInterface() {
		return false;
	}

	@Override
	ClassDescriptor[] getInterfaces() {
		return new ClassDescriptor[0];
	}
	
	private ClassDescriptor resolveDescriptor() {
		ClassDescriptor d = null;
		// Primitives never load anything and yield null.
		if (primitiveType == null) {
			d = cachedDescriptor != null ? cachedDescriptor.get() : null;
			if (d == null) {
				// On a miss or a cleared reference the descriptor is loaded again; a null result
				// resets the cache, so the next call retries the load.
				d = BciClassCache.getInstance().load(className3, getClassLoader(), initialize);
				cachedDescriptor = d != null ? new WeakReference<ClassDescriptor>(d) : null;
			}
		}
		return d;
	}
	
	@Override
	int getExtraFlags() {
		boolean stopOnFirst = AbstractBciInterceptor.stopOnFirst;
		if (dimensions < 0) {
			if (primitiveType != null) {
				// A primitive descriptor counts as one dimension.
				dimensions = 1;
				if (!stopOnFirst) return dimensions;
			}
			int d = 1;
			String name = className3;
			// Starting from 1, each trailing arraySuffix found on the name adds one to the count.
			while (name.endsWith(arraySuffix)) {
				d++;
				name = name.substring(0, name.length() - 2);
				if (stopOnFirst) break;
			}
			dimensions = d; 
		}
		return dimensions;
	}

	@Override
	public boolean isSubclassOf(ClassDescriptor superC) {
		boolean isSublass = false;
		// Every descriptor is treated as a subclass of the object class.
		if (superC.getName3().equals(objectClassName)) {
			isSublass = true;
			if (!AbstractBciInterceptor.stopOnFirst) return isSublass;
		}
		// The real descriptors are compared only when this descriptor has at least as many
		// dimensions as superC, is not primitive, and superC is another TypeDescriptor. If either
		// descriptor fails to load, the result stays false.
		if (getExtraFlags() >= superC.getExtraFlags() && primitiveType == null && superC instanceof TypeDescriptor) {
			ClassDescriptor thisD = resolveDescriptor(), superD = ((TypeDescriptor)superC).resolveDescriptor();
			if (thisD != null && superD != null) 
					isSublass = thisD.isSubclassOf(superD);
		}
		return isSublass;
	}

	@Override
	public boolean isAssignableFrom(ClassDescriptor subC) {
		// A primitive is assignable only from a TypeDescriptor with the same primitive Type, such
		// as int from int, and never from any other ClassDescriptor.
		if (primitiveType != null) {
			boolean assignable = false;
			if (subC instanceof TypeDescriptor) {
				assignable = primitiveType.equals(((TypeDescriptor)subC).primitiveType);
			}
			return assignable;
		}
		return super.isAssignableFrom(subC);
	}
	
	private static char[] decodeChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) chars[0] ^= 0x2e;
		return chars;
	}

	private static String decodeString(char[] data) {
		for (int i = 0; i < data.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 114; break;
				case 1: key = 16; break;
				case 2: key = 124; break;
				case 3: key = 54; break;
				default: key = 46; break;
			}
			data[i] ^= key;
		}
		return new String(data).intern();
	}
}
