/*
 * Mutable holder that pairs a list type, fixed at construction, with a set of method names
 * supplied later; WebMethodFilter reads both when deciding whether a method name is allowed.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.jaxws;

import java.util.Set;

/**
 * Holds a list type and the method names it applies to.
 */
public class WebMethodsFilterRule {

    private WebMethodsList.ListType listType;
    /**
     * Null until setMethodNames runs; the set is kept by reference, so later changes the caller
     * makes to it show here.
     */
    private Set<String> methodNames;
    /**
     * Fragments printed by toString.
     */
    private static final String strings[] = { getString(""), getString(""), getString("") };

    public WebMethodsFilterRule(WebMethodsList.ListType listType){
        this.listType = listType;
    }

    public void setMethodNames(Set<String> methods){
        methodNames = methods;
    }

    public Set<String> getMethodNames(){
        return methodNames;
    }

    public WebMethodsList.ListType getListType(){
        return listType;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();


        System.out.println(strings[2] + listType);
        System.out.println( strings[1] + methodNames);
        System.out.println(strings[0]);

        return sb.toString();
    }

	/**
	 * XORs each character with one of five fixed keys, chosen by position modulo 5, and interns
	 * the result.
	 */
	private static String getString(String enc) {
		char c[] = enc.toCharArray();
		for (int i = 0; i < c.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 9;
				break;
			case 1:
				key = 2;
				break;
			case 2:
				key = 68;
				break;
			case 3:
				key = 80;
				break;
			default:
				key = 40;
				break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c).intern();
	}
}
