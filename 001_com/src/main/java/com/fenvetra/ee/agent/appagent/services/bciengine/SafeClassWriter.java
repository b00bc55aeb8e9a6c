/*
 * ClassWriter that answers ASM's getCommonSuperClass by looking classes up through BciClassCache
 * with a given class loader, without defining them. The class being rewritten is resolved from its
 * own bytes, because it is not yet defined in that loader. The result is the nearest shared
 * superclass in slash-separated internal form. A fixed default name is returned when either lookup
 * comes back null, when either type is an interface, or when the superclass walk finds no link.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;

class SafeClassWriter extends ClassWriter
{
private static final String defaultSuperName;
        private final ClassLoader loader;
        private final String className;
        private final byte[] classBytes;

        /**
         * The reader goes to the ClassWriter superclass together with the flags; loader, className
         * and classBytes are kept only for the lookups in resolveClass.
         */
        SafeClassWriter(ClassReader reader, int flags, ClassLoader loader, String className, byte[] classBytes)
        {
            super(reader, flags);
            this.loader = loader;
            this.className = className;
            this.classBytes = classBytes;
        }

        protected String getCommonSuperClass(String firstType, String secondType)
        {
            ClassDescriptor first;
            ClassDescriptor second;

            try
            {
                first = this.resolveClass(firstType);
                second = this.resolveClass(secondType);
            }
            catch (Exception e)
            {
                // Any lookup failure stops frame computation as an unchecked exception that
                // carries only the original exception's toString.
                throw new RuntimeException(e.toString());
            }

            ClassDescriptor superClass;

            if (first != null && second != null)
            {
                // If either type is assignable from the other, that type is the answer; for
                // ArrayList and AbstractList, AbstractList is returned.
                if (first.isAssignableFrom(second))
                {
                    return firstType;
                }
                else if (second.isAssignableFrom(first))
                {
                    return secondType;
                }
                else if (!first.isInterface() && !second.isInterface())
                {
                    // Climbs first's superclass chain until a class accepts second; for Integer
                    // and Long the walk reaches Number, which accepts Long, so "java/lang/Number"
                    // is returned. If the chain runs out, first becomes null and the default is
                    // used.
                    do
                    {
                        superClass = first.getSuperClass();
                        first = superClass;
                    }
                    while (superClass != null && !first.isAssignableFrom(second));

                    return first != null ? first.getName3().replace('.', '/') : defaultSuperName;
                }
                else
                {
                    return defaultSuperName;
                }
            }
            else
            {
                return defaultSuperName;
            }
        }

        private ClassDescriptor resolveClass(String name)
        {
            Object unused = null;
            BciClassCache cache = BciClassCache.getInstance();
            ClassDescriptor descriptor;

            // the class being written is not loadable yet, so it is read from its bytes
            if (this.className.equals(name))
            {
                // Reading from classBytes keeps the lookup from trying to load a class that is
                // still being written.
                descriptor = cache.loadFromBytes(name, this.classBytes, this.loader);
            }
            else
            {
                descriptor = cache.getOrLoad(name, this.loader);
            }

            return descriptor;
        }

// decodes the obfuscated default super class name
static
{
    // The default name is built by XORing every character with a key cycling through five values
    // by index mod 5, then interning the result.
    char[] chars = "".toCharArray();
    int length = chars.length;

    for (int index = 0; length > index; ++index)
    {
        int key;

        switch (index % 5)
        {
            case 0:
                key = 69;
                break;
            case 1:
                key = 30;
                break;
            case 2:
                key = 6;
                break;
            case 3:
                key = 69;
                break;
            default:
                key = 19;
                break;
        }

        chars[index] = (char)(chars[index] ^ key);
    }

    defaultSuperName = (new String(chars)).intern();
}
}
