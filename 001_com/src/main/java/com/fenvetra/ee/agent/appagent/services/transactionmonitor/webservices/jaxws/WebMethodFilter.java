/*
 * Decides, for each call, whether a web method on a service instance may be handled, using a rule
 * cached under the instance's class name. registerFilter must run for an instance's class before
 * isMethodAllowed can answer true, because a class without a stored rule is refused.
 * registerFilter builds a WebMethodsFilterRule either from the interface named in an annotation
 * value or from the per-method flags that collectMethodNames reads, and stores it in
 * filtersByClass. isMethodAllowed first refuses names in the fixed ignoredMethods set, then
 * classes with no rule, and otherwise checks the name against the rule's list. All state is static
 * and shared by every caller.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.jaxws;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WebMethodFilter{

    /**
     * Filled once in the static block and only read after that; a name in this set is refused
     * before any rule lookup.
     */
    private static Set<String> ignoredMethods;
    /**
     * Keyed by class name rather than by Class object, so classes with equal names from different
     * loaders share one entry; as a ConcurrentHashMap it can be read without locking.
     */
    private static ConcurrentHashMap<String, WebMethodsFilterRule> filtersByClass;

    static {
        ignoredMethods = new HashSet<String>();

        ignoredMethods.add(getString(decodeChars("")));
        ignoredMethods.add(getString(decodeChars("")));
        ignoredMethods.add(getString(decodeChars("")));
        ignoredMethods.add(getString(decodeChars("")));
        ignoredMethods.add(getString(decodeChars("")));

        filtersByClass = new ConcurrentHashMap<String, WebMethodsFilterRule>();

    }
	    /**
	     * Message fragments for the println calls below, indexed 0 to 8; entries 1 and 3 are also
	     * the arguments passed to ReflectionHelper.getAnnotationValue.
	     */
	    private static final String strings[] = {getString(decodeChars("")), getString(decodeChars("")), getString(decodeChars("")), getString(decodeChars("")), getString(decodeChars("")),getString(decodeChars("")), getString(decodeChars("")), getString(decodeChars("")),getString(decodeChars(""))};

    public static boolean isMethodAllowed(Object instance, String method){

        // A null instance throws NullPointerException here, before any set or map lookup.
        Class clazz = instance.getClass();

        // methods in this set are never allowed
        if (ignoredMethods.contains(method)){
            return false;
        }

        // An unregistered class is refused; the message shows the class's identity hash and the
        // whole rule map.
        if (!filtersByClass.containsKey(clazz.getName())){
           System.out.println(  strings[7] 
                    +  System.identityHashCode(clazz) 
                    +  strings[6] 
                    + filtersByClass);
            return false;  
        }

        WebMethodsFilterRule filterRule = filtersByClass.get(clazz.getName());
        if (filterRule == null){
            return false;
        }
        System.out.println(strings[8] + filterRule);

        if (WebMethodsList.ListType.EXCLUDE == filterRule.getListType()){
            return filterRule.getMethodNames().contains(method);
        }

        return !filterRule.getMethodNames().contains(method);
    }

    public static void registerFilter(Object clientObject){

        Class clazz = clientObject.getClass();

        // Fast path without a lock: once a class has a rule, later registrations keep that first
        // rule.
        if (filtersByClass.containsKey(clazz.getName())){
            return;
        }

        try{
        // Locking on the Class object makes concurrent registrations of one class run one after
        // another.
        synchronized(clazz){

            // A null value means no interface is named, so the flags on the class's declared
            // methods decide the rule.
            String webMethods = (String) ReflectionHelper.getAnnotationValue(clientObject, strings[3], strings[1]);
            System.out.println(strings[0] + webMethods);

            WebMethodsFilterRule filterRule = null;

            if (webMethods == null){
                Set<String> methodList = collectMethodNames(clazz);

                System.out.println(strings[5] + methodList);

                // The rule type is chosen here only by whether any names were collected, not by
                // the type collectMethodNames settled on.
                if (methodList.isEmpty()){
                    filterRule = new WebMethodsFilterRule(WebMethodsList.ListType.EXCLUDE);
                    filterRule.setMethodNames(methodList);
                }else{
                    filterRule = new WebMethodsFilterRule(WebMethodsList.ListType.INCLUDE);
                    filterRule.setMethodNames(methodList);
                }
            }else{
                filterRule = new WebMethodsFilterRule(WebMethodsList.ListType.INCLUDE);
                filterRule.setMethodNames(loadMethodNames(clazz, webMethods));
            }

            filtersByClass.put(clazz.getName(), filterRule);

            System.out.println( strings[4]
                         + System.identityHashCode(clazz)
                         + strings[2]
                         + filtersByClass );
        }
        }catch(AgentException e){
            e.printStackTrace();
        }

    }

    /**
     * Delegates to ReflectionHelper with the class and the interface name taken from the
     * annotation value.
     */
    private static Set<String> loadMethodNames(Class clazz, String interfaceClassName){
        return ReflectionHelper.getInterfaceMethodNames(clazz, interfaceClassName);
    }

    /**
     * Scans only the class's own declared methods, not inherited ones, and skips any method whose
     * AgentFlags flag is null. A true flag stands for INCLUDE and a false flag for EXCLUDE, and
     * later methods are added only when their flag matches the type already fixed. Example: flags
     * true, false, true give INCLUDE and one name, that of the third method. getDeclaredMethods
     * returns no fixed order, so which method comes first can vary.
     */
    private static Set<String> collectMethodNames(Class clazz){
        Set<String> ret = new HashSet<String>();

        WebMethodsList.ListType currentListType = null;

        for (Method m : clazz.getDeclaredMethods()){

            Boolean flag = AgentFlags.getFlag(m);

            if (flag == null){
                continue;
            }

            // the first flagged method only fixes the list type
            if (flag){

                if (currentListType == null){
                    currentListType = WebMethodsList.ListType.INCLUDE;
                } else if (currentListType == WebMethodsList.ListType.INCLUDE){
                    ret.add(m.getName());
                }

                continue;
            }

            if (currentListType == null){
                currentListType = WebMethodsList.ListType.EXCLUDE;
            } else if (currentListType == WebMethodsList.ListType.EXCLUDE){
                ret.add(m.getName());
            }

        }

        return ret;
    }

    /**
     * XORs each character in place with one of five fixed keys, chosen by its index modulo 5, then
     * returns the interned String; the array passed in is modified.
     */
    private static String getString(char[] arr) {
	for (int i = 0; i < arr.length; i++) {
		int key;
		switch (i % 5) {
		case 0:
			key = 69;
			break;
		case 1:
			key = 88;
			break;
		case 2:
			key = 75;
			break;
		case 3:
			key = 49;
			break;
		default:
			key = 65;
			break;
		}
		arr[i] = (char) (arr[i] ^ key);
	}
	return new String(arr).intern();
}

/**
 * Only a one-character input gets an extra XOR with a fixed key; longer input is returned as is
 * for getString's own pass.
 */
private static char[] decodeChars(String str) {
	final char[] arr = str.toCharArray();
	if (arr.length == 1) {
		arr[0] = (char) (arr[0] ^ 65);
	}
	return arr;
}
}
