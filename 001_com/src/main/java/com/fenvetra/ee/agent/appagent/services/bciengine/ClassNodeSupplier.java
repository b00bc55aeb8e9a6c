package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.tree.ClassNode;

/**
 * Lazy supplier which produces a {@link ClassDescriptor} from an in memory {@link ClassNode}.
 */
class ClassNodeSupplier extends ClassLoaderHolder {
    private final ClassNode classNode;

    ClassNodeSupplier(ClassNode classNode, ClassLoader loader) {
        super(loader);
        this.classNode = classNode;
    }

    @Override
    ClassDescriptor getResolver() {
        return new ClassDescriptor(classNode, loader);
    }

    @Override
    String getName() {
        return ClassDescriptor.toDottedName(classNode.name);
    }
}
