/*
 * Pairs a class loader with a class name in slash-separated internal form. The pair can be built
 * directly or filled from a loaded Class through setFromClass, and toString renders the name after
 * a fixed prefix followed by a closing quote.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.util.reflect.TypeNames;
import com.fenvetra.ee.agent.util.ReflectionHelper;

public class ClassRef {
    private ClassLoader loader;
    private String name;

    /**
     * Computed once when the class loads, through decode, and shared by every instance's toString.
     */
    private final static String prefix = decode("");

    public ClassRef(ClassLoader loader, String name) {
        this.loader = loader;
        this.name = name;
    }

    public ClassLoader getLoader() {
        return loader;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append(prefix).append(name).append('\'');

        return builder.toString();
    }

    /**
     * Set loader and name.
     * Name will be generated from class.

     */
    public void setFromClass(Class c) {
        // Both loader and name are replaced, so any earlier pair is overwritten; dots in the class
        // name become slashes, e.g. java.lang.String becomes java/lang/String.
        loader = TypeNames.getClassLoader((Object) c);
        name = ReflectionHelper.getClassName(c).replace('.','/');
    }

    // Strings are stored XOR-masked with a five-value key.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
