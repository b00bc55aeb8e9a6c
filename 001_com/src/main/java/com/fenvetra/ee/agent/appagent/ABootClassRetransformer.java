/*
 * Instruments bootstrap classes that are already loaded, choosing one of two strategies by JVM
 * capability. The first calls retransformClasses, which reruns the registered transformers and
 * needs no class bytes. The second runs the given transformer by hand and redefines the class with
 * its output, which needs the original bytes. The batch retransform looks up each pending class
 * among those the bootstrap loader initiated and collects every one that throws, so callers can
 * retry them.
 */
package com.fenvetra.ee.agent.appagent;

import java.lang.instrument.ClassDefinition;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Instruments classes of the bootstrap loader after they were loaded: by retransforming them where the JVM
 * supports it, else by redefining them with the transformed class bytes.
 */
public abstract class ABootClassRetransformer {
    /**
     * Shared by all instances; volatile, so a provider set on one thread is visible to others.
     */
    private static volatile IBootMemoryUsageProvider memoryUsageProvider;
    protected final Instrumentation instrumentation;
    protected final AgentClassLoader classLoader;
    protected final ClassFileTransformer transformer;

    protected ABootClassRetransformer(Instrumentation instrumentation, AgentClassLoader classLoader, ClassFileTransformer transformer) {
        this.instrumentation = instrumentation;
        this.classLoader = classLoader;
        this.transformer = transformer;
    }

    public static ABootClassRetransformer getBootClassTransformer(Instrumentation instrumentation, AgentClassLoader classLoader,
            ClassFileTransformer transformer) {
        if (instrumentation.isRetransformClassesSupported()) {
            return new ABootClassRetransformer(instrumentation, classLoader, transformer) {
                public boolean areClassBytesRequired() {
                    return false;
                }

                protected void retransform(Class<?> loaded, ClassToRetransform pending) throws Exception {
                    // Only the transformers registered with the Instrumentation as
                    // retransformation-capable run here; the transformer field is not called on
                    // this path.
                    this.instrumentation.retransformClasses(loaded);
                }
            };
        }
        return new ABootClassRetransformer(instrumentation, classLoader, transformer) {
            public boolean areClassBytesRequired() {
                return true;
            }

            protected void retransform(Class<?> loaded, ClassToRetransform pending) throws Exception {
                // The JVM names classes with slashes, so a.b.C becomes a/b/C; the null loader
                // argument stands for the bootstrap loader.
                byte[] transformed = this.transformer.transform(null, pending.getClassName().replace('.', '/'), loaded,
                        loaded.getProtectionDomain(), pending.getClassBytes());
                // A null result means the transformer left the class unchanged, so no redefinition
                // happens.
                if (transformed != null) {
                    this.instrumentation.redefineClasses(new ClassDefinition(loaded, transformed));
                }
            }
        };
    }

    public static void registerMemoryUsageProvider(IBootMemoryUsageProvider provider) {
        memoryUsageProvider = provider;
    }

    public abstract boolean areClassBytesRequired();

    protected abstract void retransform(Class<?> loaded, ClassToRetransform pending) throws Exception;

    /**
     * @return the classes that could not be instrumented this time
     */
    public Collection<ClassToRetransform> retransform(Collection<ClassToRetransform> pending) {
        List<ClassToRetransform> failed = new ArrayList<ClassToRetransform>();
        for (ClassToRetransform next : pending) {
            try {
                retransform(this.classLoader.getBootstrapClassIfLoaded(next.getClassName(), this.instrumentation), next);
            } catch (Throwable e) {
                failed.add(next);
            }
        }
        return failed;
    }
}
