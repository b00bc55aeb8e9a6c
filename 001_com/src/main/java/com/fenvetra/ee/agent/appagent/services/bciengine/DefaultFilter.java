/*
 * Wraps a class visitor and swaps in a MethodCorruptorAdapter for methods that the JVM system
 * properties name for the visited class. The system properties are parsed once, at class
 * initialisation, into a class-to-method table. Each instance looks up its class's entry in the
 * constructor, and visitMethod consults that entry for every method. hasCorruptions lets callers
 * test a class name against the same table without building an adapter.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.ClassAdapter;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import com.fenvetra.ee.agent.util.AgentLogger2;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Class adapter that applies method corruptions configured through the java system properties.
 */
class DefaultFilter extends ClassAdapter {
	private static final String propertyPrefix = "".intern();
	/**
	 * Keyed by the dotted class name from the property value. Each inner map uses a CorruptionKey
	 * as both key and value, so a lookup with a name-only key returns the stored key, which
	 * carries the corruption type.
	 */
	private static final Map<StringKey, Map<CorruptionKey, CorruptionKey>> corruptionsByClass;
	private final String className;
	/**
	 * Null when the class has no configured entry; visitMethod then passes every method through
	 * unchanged.
	 */
	private final Map<CorruptionKey, CorruptionKey> corruptions;
	private final AgentLogger2 logger;

	public DefaultFilter(String className, ClassVisitor cv, AgentLogger2 logger) {
		super(cv);
		this.className = className;
		this.logger = logger;
		// The lookup happens once per instance, so properties changed after class initialisation
		// are not seen.
		corruptions = findCorruptions(className);
		if ((corruptions != null) && logger != null) {
			logger.info(strings[1] + className + strings[0]);
		}
	}

	private static final Map<CorruptionKey, CorruptionKey> findCorruptions(
			String className) {
		Map<CorruptionKey, CorruptionKey> classCorruptions = null;
		
		// Class names arrive in internal slash form, such as a/b/C, and are converted to a.b.C to
		// match the keys built from the property values.
		classCorruptions = corruptionsByClass
				.get(new StringKey(className.replace('/', '.')));
		
		return classCorruptions;
	}

	public static boolean hasCorruptions(String className) {
		return (findCorruptions(className) != null);
	}

	public String getClassName() {
		return className;
	}

	/**
	 * The downstream visitor is always obtained first, so the wrapper decorates it rather than
	 * replacing it. The lookup uses only the method name, so every overload with that name gets
	 * the same corruption.
	 */
	public MethodVisitor visitMethod(int access, String name, String desc,
			String signature, String[] exceptions) {
		MethodVisitor mv = cv.visitMethod(access, name, desc, signature,
				exceptions);
		MethodCorruptorAdapter mca = null;
		if (corruptions != null) {
			CorruptionKey corruption = corruptions.get(new CorruptionKey(name));
			if (corruption != null) {
				mca = new MethodCorruptorAdapter(name,
						corruption.corruptionType, mv, logger, this);
			}
		}

		return (mca != null) ? mca : mv;
	}

	// static block for setting up system-property driven corruption map
	static {
		corruptionsByClass = new HashMap<StringKey, Map<CorruptionKey, CorruptionKey>>();
		// Copies the system properties into a private Properties object, so the loop iterates a
		// snapshot rather than the live system table.
		Properties props = new Properties();
		props.putAll(System.getProperties());
		for (Map.Entry<Object, Object> prop : props.entrySet()) {
			String name = (String) prop.getKey();
			String value = (String) prop.getValue();
			if (name.startsWith(propertyPrefix)) {
				String[] components = value.split("");
				// Only a value that splits into exactly three non-empty parts is accepted: class
				// name, method name and corruption type name. Any other value is ignored.
				if (components.length == 3 && components[0].length() > 0
						&& components[1].length() > 0
						&& components[2].length() > 0) {
					MethodCorruptorAdapter.CorruptionType corruptionType = MethodCorruptorAdapter
							.fromName(components[2]);
					// An unrecognised type name makes fromName return null, and the entry is
					// skipped.
					if (corruptionType != null) {
						Map<CorruptionKey, CorruptionKey> corruptions = corruptionsByClass
								.get(new StringKey(components[0]));
						// The inner map for a class is created on its first valid entry, so later
						// entries for the same class are added to it.
						if (corruptions == null) {
							corruptions = new HashMap<CorruptionKey, CorruptionKey>();
							corruptionsByClass.put(new StringKey(components[0]),
									corruptions);
						}
						CorruptionKey ck = new CorruptionKey(components[1],
								corruptionType);
						corruptions.put(ck, ck);
					}
				}
			}
		}
	}


	/**
	 * Two entries, each decoded at class initialisation by the same loop, which XORs each char
	 * with one of five values chosen by its index mod 5. The results are interned.
	 */
	private static final String[] strings;
	static {
		String[] _tmp = new String[2];
		
		char chars[] = "".toCharArray();
		int index=0,limit=chars.length;
		while(limit > index) {
			
			chars[index] ^= (index % 5) == 0 ? 0x56 : 
							(index % 5) == 1 ? 0x61 : 
							(index % 5) == 2 ? 0x7c : 
							(index % 5) == 3 ? 0x09 : 0x13;
			index++;
			limit = chars.length;
		}
		
		_tmp[0] = new String(chars).intern();
		

		chars = "".toCharArray();
		index=0;
		limit=chars.length;
		while(limit > index) {
			
			chars[index] ^= (index % 5) == 0 ? 0x56 : 
							(index % 5) == 1 ? 0x61 : 
							(index % 5) == 2 ? 0x7c : 
							(index % 5) == 3 ? 0x09 : 0x13;
			index++;
			limit = chars.length;
		}
		
		_tmp[1] = new String(chars).intern();
		
		strings = _tmp;
	}
}
