/*
 * Compares two invocations by method name, then class name, then argument count, and then the
 * runtime class of each argument position by position. Argument values themselves are not
 * compared. hashCode combines the two names with Arrays.hashCode of the argument array, and
 * toString reports the names and the argument count.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import java.util.Arrays;

/**
 * Identifies a method invocation by class name, method name and the classes of its arguments.
 */
public class MethodInvocationKey {
	private String className;

	private String methodName;

	/**
	 * The array is kept by reference, so later changes to its elements by the caller also change
	 * what this key compares and hashes.
	 */
	private Object[] arguments;

	/**
	 * Nothing is checked here. equals, hashCode and toString dereference the names or the array,
	 * so callers must pass a non-null array and non-null names.
	 */
	public MethodInvocationKey(String className, String methodName, Object[] arguments) {
		this.className = className;
		this.methodName = methodName;
		this.arguments = arguments;
	}

	public String getMethodName() {
		return methodName;
	}

	public Object[] getArguments() {
		return arguments;
	}

	public String getClassName() {
		return className;
	}
	
	public boolean equals(Object obj) {
		int flag = FlowControl.flowFlag;
		// Any other type, including null, is unequal.
		if(obj instanceof MethodInvocationKey) {
			MethodInvocationKey k = (MethodInvocationKey) obj;
			if(!this.methodName.equals(k.getMethodName())) {
				return false;
			}
			if(!this.className.equals(k.getClassName())) {
				return false;
			}
			// A length mismatch is rejected before the loop so that indexing the other array stays
			// in bounds.
			if(this.arguments.length != k.getArguments().length) {
                return false;
			}
			for(int i =0; i< this.arguments.length; i++) {
                // A null element only matches a null element at the same position.
                if(this.arguments[i] == null && k.getArguments()[i] != null) {
                    return false;
                }
				if(this.arguments[i] != null && k.getArguments()[i] == null) {
					return false;
				}
                // With a flag of zero, a pair of nulls skips the class check. Example: ["a", 1]
                // and ["b", 2] are equal because both positions hold String and Integer
                // respectively.
                if(this.arguments[i] != null || k.getArguments()[i] != null || flag != 0) {
                    if(!this.arguments[i].getClass().equals(k.getArguments()[i].getClass())) {
                        return false;
                    }
                }
                if(flag != 0) {
                    break;
                }
			}
		} else {
			return false;
		}
		return true;
	}
	
	public int hashCode() {
		// Arrays.hashCode uses each element's own hashCode, with 0 for null, and the names and
		// that value are then hashed together as a three-element array.
		Object[] hashiesn = {methodName,className,Integer.valueOf(Arrays.hashCode(arguments))};
		return Arrays.hashCode(hashiesn);
	}
	
	public String toString() {
		// Output is strings[1], the method name, strings[2], the class name, strings[0] and the
		// argument count.
		return new StringBuilder().append(strings[1]).append(methodName).append(strings[2]).append(className).append(strings[0])
				.append(arguments.length).append("").toString();
	}

    private static final String strings[];

    // decodes the string constants
    static {
        // All three constants use the same five-key XOR cycle and are stored in order as
        // strings[0] to strings[2].
        char ac[] = "".toCharArray();
        int i = 0;
        do
        {
            if(i >= ac.length)
                break;
            char c = ac[i];
            char c2;
            switch(i % 5)
            {
            default:
                c2 = 'd';
                break;

            case 0: // '\0'
                c2 = '\\';
                break;

            case 1: // '\001'
                c2 = '\006';
                break;

            case 2: // '\002'
                c2 = '\b';
                break;

            case 3: // '\003'
                c2 = 'd';
                break;

            case 4: // '\004'
                c2 = 'd';
                break;
            }
            ac[i] = (char)(c ^ c2);
            i++;
        } while(true);
        String s0 = (new String(ac)).intern();
        char ac1[] = "".toCharArray();
        int j = 0;
        do
        {
            if(j >= ac1.length)
                break;
            char c1 = ac1[j];
            char c3;
            switch(j % 5)
            {
            default:
                c3 = 'd';
                break;

            case 0: // '\0'
                c3 = '\\';
                break;

            case 1: // '\001'
                c3 = '\006';
                break;

            case 2: // '\002'
                c3 = '\b';
                break;

            case 3: // '\003'
                c3 = 'd';
                break;

            case 4: // '\004'
                c3 = 'd';
                break;
            }
            ac1[j] = (char)(c1 ^ c3);
            j++;
        } while(true);
        String s1 = (new String(ac1)).intern();
        char ac2[] = "".toCharArray();
        int k = 0;
        do
        {
            if(k >= ac2.length)
                break;
            char c4 = ac2[k];
            char c5;
            switch(k % 5)
            {
            default:
                c5 = 'd';
                break;

            case 0: // '\0'
                c5 = '\\';
                break;

            case 1: // '\001'
                c5 = '\006';
                break;

            case 2: // '\002'
                c5 = '\b';
                break;

            case 3: // '\003'
                c5 = 'd';
                break;

            case 4: // '\004'
                c5 = 'd';
                break;
            }
            ac2[k] = (char)(c4 ^ c5);
            k++;
        } while(true);
        String s2 = (new String(ac2)).intern();
        strings = (new String[] {
            s0, s1, s2
        });
    }
}
