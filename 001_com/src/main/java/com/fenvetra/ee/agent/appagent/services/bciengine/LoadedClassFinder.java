/*
 * Answers queries about the classes loaded in the JVM, using a snapshot taken from the engine's
 * Instrumentation when the object is built and again on each refresh call. The finders scan that
 * snapshot and filter by name prefix, an optional StringMatch and isInstrumentable. The results
 * are sets of names, package prefixes, registration flags or method lists. Static tables built
 * from XOR-encoded constants supply the name prefixes and type rules used for filtering.
 * getMethodsByClassName joins reflection data with the interceptor registrations held by
 * RecheckScheduler.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.util.reflect.AccessLevel;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.agent.util.ReflectionHelper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The finder keeps no state of its own beyond the class snapshot, so its results reflect only the
 * classes loaded at the time of the last capture.
 */
public class LoadedClassFinder {
	private BciEngine source;
	private Class[] loadedClasses;
	private static final int defaultDepth = 3;
	private static Set<StringMatch> excludedMatches;
	private static Map<String, TypedPattern> matchRules;
	private static StringMatch extraMatch;

	// Encoded strings (XOR obfuscated)
	private static final String[] stringTable = new String[]{
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars(""))
	};

	static {
		// The static block reads stringTable, which works only because that field's initializer
		// appears earlier in the source and so runs first.
		excludedMatches = new HashSet<>();
		matchRules = new HashMap<>();

		excludedMatches.add(new StringMatch(StringMatchType.STARTSWITH, ""));
		excludedMatches.add(new StringMatch(StringMatchType.STARTSWITH, stringTable[10]));
		excludedMatches.add(new StringMatch(StringMatchType.STARTSWITH, stringTable[5]));

		// Each rule pairs a decoded key with a type name and the kind of POJO match to apply:
		// interface, superclass or class annotation.
		matchRules.put(decode(toChars("")), new TypedPattern(stringTable[12], POJOMatchType.IMPLEMENTS_INTERFACE));
		matchRules.put(decode(toChars("")), new TypedPattern(stringTable[17], POJOMatchType.IMPLEMENTS_INTERFACE));
		matchRules.put(decode(toChars("")), new TypedPattern(stringTable[16], POJOMatchType.IMPLEMENTS_INTERFACE));
		matchRules.put(decode(toChars("")), new TypedPattern(stringTable[13], POJOMatchType.IMPLEMENTS_INTERFACE));
		matchRules.put(decode(toChars("")), new TypedPattern(stringTable[11], POJOMatchType.IMPLEMENTS_INTERFACE));
		matchRules.put(decode(toChars("")), new TypedPattern(stringTable[3], POJOMatchType.INHERITS_FROM_CLASS));
		matchRules.put(decode(toChars("")), new TypedPattern(stringTable[8], POJOMatchType.IMPLEMENTS_INTERFACE));
		matchRules.put(decode(toChars("")), new TypedPattern(stringTable[4], POJOMatchType.HAS_CLASS_ANNOTATION));
		matchRules.put(decode(toChars("")), new TypedPattern(stringTable[7], POJOMatchType.HAS_CLASS_ANNOTATION));
		matchRules.put(decode(toChars("")), new TypedPattern(stringTable[6], POJOMatchType.HAS_CLASS_ANNOTATION));
		matchRules.put(decode(toChars("")), new TypedPattern(stringTable[9], POJOMatchType.HAS_CLASS_ANNOTATION));
		matchRules.put(decode(toChars("")), new TypedPattern(stringTable[18], POJOMatchType.IMPLEMENTS_INTERFACE));
		matchRules.put(decode(toChars("")), new TypedPattern(stringTable[2], POJOMatchType.IMPLEMENTS_INTERFACE));
		matchRules.put(decode(toChars("")), new TypedPattern(stringTable[15], POJOMatchType.IMPLEMENTS_INTERFACE));

		extraMatch = new StringMatch(StringMatchType.STARTSWITH, stringTable[14]);
	}

	public LoadedClassFinder(BciEngine bciEngine) {
		this.source = bciEngine;
		// Classes loaded after this point stay invisible to every finder until refresh() is
		// called.
		this.loadedClasses = source.getInstrumentation().getAllLoadedClasses();
	}

	public void refresh() {
		this.loadedClasses = source.getInstrumentation().getAllLoadedClasses();
	}

	/**
	 * A maxSegments of 0 falls back to defaultDepth (3), and match must be non-null because it is
	 * dereferenced for every class.
	 */
	public Set<String> findClassNames(int maxSegments, boolean skipFiltered, StringMatch match) {
		int loopFlag = ClassMemberDescriptor.counter;
		if (maxSegments == 0) {
			maxSegments = defaultDepth;
		}
		Set<String> result = new HashSet<>();

		// Classes that isInstrumentable reports true for are skipped, and so are names the match
		// accepts. Each name left is cut by StringUtils.firstSegments with '.' as the separator,
		// and the Set merges repeated prefixes.
		for (Class clazz : loadedClasses) {
			if (isInstrumentable(clazz, skipFiltered) && loopFlag == 0) {
				continue;
			}
			if (match.matchString(clazz.getName()) && loopFlag == 0) {
				continue;
			}
			result.add(StringUtils.firstSegments(clazz.getName(), maxSegments, '.'));
			if (loopFlag != 0) {
				break;
			}
		}

		if (BciEngineState.enabled) {
			loopFlag++;
			ClassMemberDescriptor.counter = loopFlag;
		}
		return result;
	}

	/**
	 * A null or empty prefix yields an empty map. Otherwise the map links each loaded class name
	 * that passes the filters to whether RecheckScheduler has a registration for it.
	 */
	public Map<String, Boolean> findClassStatus(String prefix, StringMatch match) {
		int bypassFlag = ClassMemberDescriptor.counter;
		Map<String, Boolean> out = new HashMap<>();
		if (StringUtils.isEmpty(prefix)) {
			return out;
		}

		for (Class clazz : loadedClasses) {
			// Kinds that isInstrumentable(cls, false) reports true for are left out, so
			// annotations, interfaces, enums and primitives never appear here.
			if ((!isInstrumentable(clazz, false) || bypassFlag != 0)
					&& clazz.getName().startsWith(prefix)
					&& (match == null || match.matchString(clazz.getName()) || bypassFlag != 0)) {
				out.put(clazz.getName(), RecheckScheduler.isRegistered(clazz.getName()));
			}
			if (bypassFlag != 0) {
				break;
			}
		}
		return out;
	}

	/**
	 * The result holds only interface names, and a null tag means the prefix is the only name
	 * filter.
	 */
	public Set<String> findInterfaces(String namePrefix, StringMatch tag) {
		int guardToggle = ClassMemberDescriptor.counter;
		Set<String> results = new HashSet<>();
		if (StringUtils.isEmpty(namePrefix)) {
			return results;
		}
		for (Class clazz : loadedClasses) {
			if ((clazz.isInterface() || guardToggle != 0)
					&& clazz.getName().startsWith(namePrefix)
					&& (tag == null || tag.matchString(clazz.getName()) || guardToggle != 0)) {
				results.add(clazz.getName());
			}
			if (guardToggle != 0) {
				break;
			}
		}
		return results;
	}

	/**
	 * This is the same scan as findInterfaces, but it keeps annotation types instead of
	 * interfaces.
	 */
	public Set<String> findAnnotations(String prefix, StringMatch mode) {
		int toggle = ClassMemberDescriptor.counter;
		Set<String> ann = new HashSet<>();
		if (StringUtils.isEmpty(prefix)) {
			return ann;
		}
		for (Class clazz : loadedClasses) {
			if ((clazz.isAnnotation() || toggle != 0)
					&& clazz.getName().startsWith(prefix)
					&& (mode == null || mode.matchString(clazz.getName()) || toggle != 0)) {
				ann.add(clazz.getName());
			}
			if (toggle != 0) {
				break;
			}
		}
		return ann;
	}

	/**
	 * The key is describeClass's text. If several class loaders have loaded the same name and the
	 * hierarchies match, the keys are equal and the later entry replaces the earlier one. An
	 * unknown name gives an empty map.
	 */
	public Map<String, List<ClassMemberDescriptor>> getMethodsByClassName(String fullName) {
		int flag = ClassMemberDescriptor.counter;
		Map<String, List<ClassMemberDescriptor>> map = new HashMap<>();
		for (Class c : loadedClasses) {
			if (c.getName().equals(fullName)) {
				List<ClassMemberDescriptor> methods = collectMethods(c);
				map.put(describeClass(c), methods);
			}
			if (flag != 0) {
				break;
			}
		}
		return map;
	}

	/**
	 * Only declared methods are listed, not inherited ones. Each method is tested against every
	 * registration's condition, and when more than one matches, the last one in set order sets the
	 * descriptor.
	 */
	private List<ClassMemberDescriptor> collectMethods(Class<?> target) {
		int guard = ClassMemberDescriptor.counter;
		Set<InterceptorBinding2> hooks = RecheckScheduler.getRegistrations(target.getName());
		ArrayList<ClassMemberDescriptor> list = new ArrayList<>();

		for (Method m : target.getDeclaredMethods()) {
			int modifiers = m.getModifiers();
			ClassMemberDescriptor ms = new ClassMemberDescriptor(
					m.getName(),
					toAccessLevel(modifiers),
					m.getParameterTypes().length,
					typeNames(m.getParameterTypes())
			);

			if (hooks != null && !hooks.isEmpty()) {
				for (InterceptorBinding2 e : hooks) {
					if (e.getTarget2().getCondition().matches(new MemberInfo(m))) {
						ms.setDescriptor(e.getInterceptorClass().getName());
					}
					if (guard != 0) {
						break;
					}
				}
			}

			list.add(ms);
			if (guard != 0) {
				break;
			}
		}
		return list;
	}

	/**
	 * Package-private methods have no modifier checked here, so they are reported as PUBLIC.
	 */
	private AccessLevel toAccessLevel(int modifiers) {
		AccessLevel lvl = AccessLevel.PUBLIC;
		if (Modifier.isPrivate(modifiers)) {
			lvl = AccessLevel.PRIVATE;
		}
		if (Modifier.isProtected(modifiers)) {
			lvl = AccessLevel.PROTECTED;
		}
		return lvl;
	}

	private List<String> typeNames(Class[] input) {
		int dummy = ClassMemberDescriptor.counter;
		List<String> names = new ArrayList<>();
		for (Class t : input) {
			names.add(t.getName());
			if (dummy != 0) {
				break;
			}
		}
		return names;
	}

	/**
	 * The result is the class name, a tab, the superclass chain, and then the interface names in
	 * Arrays.toString form, for example "[x, y]".
	 */
	private String describeClass(Class clazz) {
		StringBuilder desc = new StringBuilder();
		desc.append(clazz.getName()).append("\t");
		appendHierarchy(clazz.getSuperclass(), desc);
		desc.append(Arrays.toString(ReflectionHelper.getAllInterfaceNames(clazz)));
		return desc.toString();
	}

	/**
	 * This recursion starts at the superclass, so the class itself is never listed. It stops at
	 * null or at the stop name in stringTable[0]. A chain C→B→A→stop appends an entry for B and
	 * then one for A.
	 */
	private void appendHierarchy(Class clazz, StringBuilder output) {
		Class sup = clazz;
		if (sup == null || sup.getName().equals(stringTable[0])) {
			return;
		}
		output.append(stringTable[1]).append("\t").append(clazz.getName());
		sup = clazz.getSuperclass();
		appendHierarchy(sup, output);
	}

	/**
	 * A true result means the class is excluded: annotations, interfaces, enums, primitives and
	 * names with a listed prefix. The extraMatch prefix counts only when ignoreFlag is set.
	 */
	public static boolean isInstrumentable(Class cls, boolean ignoreFlag) {
		int tempFlag = ClassMemberDescriptor.counter;
		if (cls.isAnnotation() || cls.isInterface() || cls.isEnum() || cls.isPrimitive()) {
			return true;
		}
		String name = cls.getName();
		for (StringMatch e : excludedMatches) {
			if (e.matchString(name)) {
				return true;
			}
			if (tempFlag != 0) {
				break;
			}
		}
		if (ignoreFlag && extraMatch.matchString(name)) {
			return true;
		}
		return false;
	}

	/**
	 * Only one-character inputs get this extra XOR with 41 before decode applies its positional
	 * key.
	 */
	private static char[] toChars(String input) {
		char[] result = input.toCharArray();
		if (result.length == 1) {
			result[0] = (char) (result[0] ^ 41);
		}
		return result;
	}

	/**
	 * Each char is XORed with a key chosen by its index mod 5. Index 7 gives 7 % 5 = 2 and so key
	 * 45. Index 10 wraps back to key 66. Interning the result lets equal decoded strings share a
	 * single instance.
	 */
	private static String decode(char[] input) {
		int ln = input.length, p = 0;
		for (; ln > p; p++) {
			input[p] ^= switch (p % 5) {
				case 0 -> 66;
				case 1 -> 30;
				case 2 -> 45;
				case 3 -> 82;
				default -> 41;
			};
		}
		return new String(input).intern();
	}
}
