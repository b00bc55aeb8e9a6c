/*
 * Identifies a method by its name and only the argument part of its JVM descriptor, dropping the
 * return type, so two signatures differing only in return type are equal. The public constructor
 * builds the descriptor from type descriptors through ASM's Type, while the protected one takes a
 * ready descriptor. equals and hashCode both use exactly these two fields, which keeps them
 * consistent in hash-based collections.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.Type;

public class MethodSignature {
    private static final String[] strings;
    private String name;
    private String argumentDescriptor;

    public MethodSignature(String name, String returnType, String[] argumentTypes) {
        if (name != null && returnType != null && argumentTypes != null) {
            this.name = name;
            Type type = Type.getType(returnType);
            Type[] types = new Type[argumentTypes.length];

            for(int index = 0; index < argumentTypes.length; ++index) {
                types[index] = Type.getType(argumentTypes[index]);
            }

            this.argumentDescriptor = this.truncateAfterArgs(Type.getMethodDescriptor(type, types));
        } else {
            throw new IllegalArgumentException(strings[0]);
        }
    }

    protected MethodSignature(String name, String descriptor) {
        if (name != null && descriptor != null) {
            this.name = name;
            this.argumentDescriptor = this.truncateAfterArgs(descriptor);
        } else {
            throw new IllegalArgumentException(strings[0]);
        }
    }

    private String truncateAfterArgs(String descriptor) {
        // Character 41 is ')', and end is one past it so the closing parenthesis is kept; with no
        // ')', indexOf gives -1, end becomes 0 and the whole descriptor is dropped.
        int end = descriptor.indexOf(41) + 1;
        return descriptor.substring(0, end);
    }

    @Override
    public boolean equals(Object other) {
        // Only instanceof is checked, so a subclass instance equals a plain MethodSignature with
        // the same name and argument part.
        if (other != null && other instanceof MethodSignature) {
            MethodSignature signature;
            return (signature = (MethodSignature)other).name.equals(this.name) && signature.argumentDescriptor.equals(this.argumentDescriptor);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines the name and argument-descriptor hashes with the usual 17 and 37 multipliers,
        // over the same fields equals compares.
        int hash = 17;
        hash = 37 * hash + this.name.hashCode();
        hash = 37 * hash + this.argumentDescriptor.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        // Joins the name and the argument descriptor with two fragments from the strings table.
        return strings[2] + this.name + strings[1] + this.argumentDescriptor;
    }

    static {
        // Builds the three message strings by combining each character with one of five keys
        // chosen by its index modulo 5, then interning.
        String[] decoded = new String[3];
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch(index % 5) {
            case 0:
                key = 95;
                break;
            case 1:
                key = 125;
                break;
            case 2:
                key = 6;
                break;
            case 3:
                key = 34;
                break;
            default:
                key = 104;
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        decoded[0] = (new String(chars)).intern();
        chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch(index % 5) {
            case 0:
                key = 95;
                break;
            case 1:
                key = 125;
                break;
            case 2:
                key = 6;
                break;
            case 3:
                key = 34;
                break;
            default:
                key = 104;
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        decoded[1] = (new String(chars)).intern();
        chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch(index % 5) {
            case 0:
                key = 95;
                break;
            case 1:
                key = 125;
                break;
            case 2:
                key = 6;
                break;
            case 3:
                key = 34;
                break;
            default:
                key = 104;
            }

            chars[index] = (char)(chars[index] ^ key);
        }

        decoded[2] = (new String(chars)).intern();
        strings = decoded;
    }
}
