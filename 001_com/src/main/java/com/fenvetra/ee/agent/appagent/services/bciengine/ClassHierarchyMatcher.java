/*
 * Answers whether a class's ancestry or its recorded names match a pattern or an exact name, by
 * walking ClassDescriptor objects. The superclass walks recurse through getSuperClass and end at
 * terminalClassName or at a null superclass. The two superclass-only walks also end at a
 * superclass with an empty name. The list checks scan getAnnotationNames or getAllSupertypeNames
 * of a single descriptor without recursion. isNamedOrInherits chains the exact-name tests from
 * cheapest to costliest, and every method is static.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.agent.util.ReflectionConstants;
import com.fenvetra.ee.util.StringUtils;

public abstract class ClassHierarchyMatcher
extends ReflectionConstants {
    // Class name at which the hierarchy walk stops
    private static final String terminalClassName;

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
            // Each char is XORed with one of five keys picked by its position modulo 5, and intern
            // makes the result the pooled instance.
            char key = (char)(selector != 0 ? (selector != 1 ? (selector != 2 ? (selector != 3 ? 123 : 43) : 88) : 99) : 96);
            buffer[pos] = (char)(ch ^ key);
            ++index;
        }
        String decoded = new String(buffer).intern();
        int decodedLength = length;
        terminalClassName = decoded;
    }

    /**
     * Tests only ancestors, never the starting class's own name: for A extends B extends C it
     * tries B, then C, and returns true at the first match. The starting descriptor must be
     * non-null because getName3 is called on it at once.
     */
    public static boolean hasMatchingSuperclass(ClassDescriptor classDescriptor, StringMatch stringMatch) {
        if (classDescriptor.getName3().equals(terminalClassName)) {
            return false;
        }
        ClassDescriptor superClass = classDescriptor.getSuperClass();
        if (superClass == null || StringUtils.isEmpty(superClass.getName3())) {
            return false;
        }
        if (stringMatch.matchString(superClass.getName3())) {
            return true;
        }
        return ClassHierarchyMatcher.hasMatchingSuperclass(superClass, stringMatch);
    }

    /**
     * Checks the annotation names of this descriptor alone, without climbing to superclasses; an
     * empty array yields false.
     */
    public static boolean hasMatchingInterface(ClassDescriptor classDescriptor, StringMatch stringMatch) {
        boolean stopFlag = AbstractBciInterceptor.stopOnFirst;
        String[] names = classDescriptor.getAnnotationNames();
        int index = 0;
        while (index < names.length) {
            if (stringMatch.matchString(names[index])) {
                return true;
            }
            ++index;
            if (stopFlag) break;
        }
        return false;
    }

    /**
     * Unlike hasMatchingInterface, this checks the starting class first and then repeats the
     * annotation check on each superclass. A null descriptor is accepted and yields false, which
     * is also how the recursion ends.
     */
    public static boolean hasMatchingAncestor(ClassDescriptor classDescriptor, StringMatch stringMatch) {
        boolean stopFlag = AbstractBciInterceptor.stopOnFirst;
        if (classDescriptor == null || classDescriptor.getName3().equals(terminalClassName)) {
            return false;
        }
        String[] names = classDescriptor.getAnnotationNames();
        int count = names.length;
        int index = 0;
        while (index < count) {
            if (stringMatch.matchString(names[index])) {
                return true;
            }
            ++index;
            if (stopFlag) break;
        }
        ClassDescriptor superClass = classDescriptor.getSuperClass();
        return superClass != null ? ClassHierarchyMatcher.hasMatchingAncestor(superClass, stringMatch) : false;
    }

    /**
     * Applies the pattern to getAllSupertypeNames of this descriptor, where hasMemberNamed uses
     * exact equality on the same array.
     */
    public static boolean hasMatchingMember(ClassDescriptor classDescriptor, StringMatch stringMatch) {
        boolean stopFlag = AbstractBciInterceptor.stopOnFirst;
        String[] names = classDescriptor.getAllSupertypeNames();
        int count = names.length;
        int index = 0;
        while (index < count) {
            if (stringMatch.matchString(names[index])) {
                return true;
            }
            ++index;
            if (stopFlag) break;
        }
        return false;
    }

    public static boolean hasMemberNamed(ClassDescriptor classDescriptor, String name) {
        boolean stopFlag = AbstractBciInterceptor.stopOnFirst;
        String[] names = classDescriptor.getAllSupertypeNames();
        int count = names.length;
        int index = 0;
        while (index < count) {
            if (names[index].equals(name)) {
                return true;
            }
            ++index;
            if (stopFlag) break;
        }
        return false;
    }

    /**
     * Tests run in order: own name, then the supertype-name array, then the superclass chain via
     * inheritsName. The first hit returns true without running the later tests.
     */
    public static boolean isNamedOrInherits(ClassDescriptor classDescriptor, String name) {
        if (classDescriptor.getName3().equals(name)) {
            return true;
        }
        if (ClassHierarchyMatcher.hasMemberNamed(classDescriptor, name)) {
            return true;
        }
        if (ClassHierarchyMatcher.inheritsName(classDescriptor, name)) {
            return true;
        }
        return false;
    }

    /**
     * Exact-name counterpart of hasMatchingSuperclass with the same stop rules, so the starting
     * class's own name is never compared here.
     */
    public static boolean inheritsName(ClassDescriptor classDescriptor, String name) {
        if (classDescriptor.getName3().equals(terminalClassName)) {
            return false;
        }
        ClassDescriptor superClass = classDescriptor.getSuperClass();
        if (superClass == null || StringUtils.isEmpty(superClass.getName3())) {
            return false;
        }
        if (superClass.getName3().equals(name)) {
            return true;
        }
        return ClassHierarchyMatcher.inheritsName(superClass, name);
    }
}
