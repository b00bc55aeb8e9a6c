/*
 * Answers string-match questions about one fixed ClassDescriptor, the target, and holds no other
 * state. matchesMethod and matchesClass resolve the given name through BciClassCache with the
 * target's class loader and compare assignability, in opposite directions. The StringMatch and
 * annotation or interface queries pass the target straight to ClassHierarchyMatcher, while
 * matchesSuperclass and describe use only the target's own getName3 value.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

/**
 * Adapter between {@link StringMatchChecker} and a {@link ClassDescriptor}.
 * 
 */
class ClassMatchAdapter implements StringMatchChecker {
	/**
	 * Every query is asked about this descriptor, and its class loader is the one used to resolve
	 * names passed to matchesMethod and matchesClass.
	 */
	private final ClassDescriptor target;

	ClassMatchAdapter(ClassDescriptor target) {
		this.target = target;
	}

	public boolean matchesMethod(String thisClass) {
		String dottedName = ClassDescriptor.toDottedName(thisClass);
		// Uses load with false rather than getOrLoad, and is true when the named type's descriptor
		// is assignable from the target; a name that cannot be resolved gives false.
		ClassDescriptor thisClassMD = BciClassCache.getInstance().load(dottedName, target.getClassLoader(), false);
		return (thisClassMD == null) ? false : thisClassMD.isAssignableFrom(target);
	}

	public boolean matchesClass(String thisClass) {
		String dottedName = ClassDescriptor.toDottedName(thisClass);
		// Uses getOrLoad, and the check runs the other way: the target must be assignable from the
		// named type.
		ClassDescriptor thisClassMD = BciClassCache.getInstance().getOrLoad(dottedName, target.getClassLoader());
		return (thisClassMD == null) ? false : target.isAssignableFrom(thisClassMD);
	}

	public boolean matchesClassName(StringMatch match) {
		return ClassHierarchyMatcher.hasMatchingAncestor(target, match);
	}

	public boolean matchesMethodName(StringMatch match) {
		return ClassHierarchyMatcher.hasMatchingAncestor(target, match);
	}

	public boolean matchesParameter(StringMatch match) {
		return ClassHierarchyMatcher.hasMatchingSuperclass(target, match);
	}

	public boolean matchesReturnType(StringMatch match) {
		return ClassHierarchyMatcher.hasMatchingMember(target, match);
	}

	public boolean matchesAnnotation(String annotationName) {
		return ClassHierarchyMatcher.hasMemberNamed(target, annotationName);
	}

	public boolean matchesInterface(String interfaceName) {
		return ClassHierarchyMatcher.isNamedOrInherits(target, interfaceName);
	}

	public boolean matchesSuperclass(StringMatch match) {
		// Tests only the target's own name, not any of its ancestors.
		return match.matchString(target.getName3());
	}

	public String describe() {
		return target.getName3();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Returns all supertype names of the target class; the argument is ignored.
	 */
	public String[] filterNames(String[] names) {
		return target.getAllSupertypeNames();
	}
}
