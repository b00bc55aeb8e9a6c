/*
 * Stores a class name, a class loader and an initialize flag, and defers any work until a
 * descriptor is requested. The two-argument constructor delegates with initialize set to true.
 * getResolver wraps the stored values in a TypeDescriptor, and getName reports the dotted name
 * followed by a fixed suffix.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

class ClassDescriptorLoader extends ClassLoaderHolder {
    private final String className;
    private final boolean initialize;

    private final static String arraySuffix;

    static {
        arraySuffix = decode("");
    }

    ClassDescriptorLoader( String className, ClassLoader loader ) {
        this(className, loader, true);
    }

    ClassDescriptorLoader( String className, ClassLoader loader, boolean initialize ) {
        super(loader);
        this.className = className;
        this.initialize = initialize;
    }

	@Override
	ClassDescriptor getResolver() {
		// Each call builds a new TypeDescriptor, and nothing is cached at this level.
		return new TypeDescriptor(className, loader, initialize);
	}

    @Override
    String getName() {
        // The name is converted to dotted form before the suffix is appended.
        return ClassDescriptor.toDottedName(className) + arraySuffix;
    }
    
    // XOR-decodes an embedded string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 33; break;
                case 1: key = 6; break;
                case 2: key = 37; break;
                case 3: key = 126; break;
                default: key = 21; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
