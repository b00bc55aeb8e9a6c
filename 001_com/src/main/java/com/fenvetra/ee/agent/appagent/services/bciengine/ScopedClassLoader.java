/*
 * Resolves one named class against one class loader for a BciClassCache. getResolver first asks
 * the cache for a loaded class and wraps it; otherwise it looks up the class-file resource through
 * the owner and builds a descriptor from that source. When neither is found it returns null and
 * logs the miss at info level if logMissing is set and info is enabled, otherwise at debug level.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

class ScopedClassLoader extends ClassLoaderHolder {
    private final String className;
    final BciClassCache owner;
    /**
     * Chooses between info and debug logging when the class cannot be found.
     */
    private final boolean logMissing;
    private static final String[] strings;

    static {
        strings = new String[] {
                decode(""),
                decode("")
        };
    }

    /**
     * Reverses the XOR mask applied to the stored strings.
     */
    private static String decode(String encoded) {
        // Each character is XORed with a key picked by index mod 5, cycling through five keys;
        // running it twice gives back the input.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    ScopedClassLoader(BciClassCache owner, String className, ClassLoader loader) {
        // Misses are logged at info level unless a caller opts out.
        this(owner, className, loader, true);
    }

    ScopedClassLoader(BciClassCache owner, String className, ClassLoader loader, boolean logMissing) {
        super(loader);
        this.owner = owner;
        this.className = className;
        this.logMissing = logMissing;
    }

    @Override
	ClassDescriptor getResolver() {
        ClassDescriptor resolver = null;
        Class resolveClass = BciClassCache.findClassIn(owner, className, loader);
        if (resolveClass != null) {
            resolver = new ClassDescriptor(resolveClass);
        } else {
            // The resource path is the slashed class name plus the suffix held in strings[1].
            String classPath = ClassDescriptor.toSlashedName(className) + strings[1];
            ClassSource resolveSource = owner.findResource(classPath, loader);
            if (resolveSource != null) {
                resolver = new ClassDescriptor(className, resolveSource);
            } else if (BciClassCache.LOG.isInfoEnabled() && logMissing) {
                BciClassCache.LOG.info(strings[0] + className);
            }
            else {
                if (BciClassCache.LOG.isDebugEnabled()) {
                    BciClassCache.LOG.debug(strings[0] + className);
                }
            }
        }
        return resolver;
    }

    @Override
	String getName() {
        // Reported in dotted form whatever form className was stored in.
        return ClassDescriptor.toDottedName(className);
    }
}
