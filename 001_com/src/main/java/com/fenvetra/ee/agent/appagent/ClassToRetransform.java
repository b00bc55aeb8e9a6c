package com.fenvetra.ee.agent.appagent;

/**
 * A bootstrap class waiting to be retransformed: its name, its class bytes when the retransformer needs
 * them, and how often it was tried. Two are equal when they name the same class.
 */
public class ClassToRetransform {
    private final String className;
    private final byte[] classBytes;
    private int numberOfRetransformAttempts;

    public ClassToRetransform() {
        this(null, null);
    }

    public ClassToRetransform(String className, byte[] classBytes) {
        this.className = className;
        this.classBytes = classBytes;
    }

    public String getClassName() {
        return this.className;
    }

    public byte[] getClassBytes() {
        return this.classBytes;
    }

    public int getNumberOfRetransformAttempts() {
        return this.numberOfRetransformAttempts;
    }

    public int incrementNumberOfRetransformAttempts() {
        return ++this.numberOfRetransformAttempts;
    }

    public boolean equals(Object other) {
        return other instanceof ClassToRetransform && String.valueOf(this.className).equals(String.valueOf(((ClassToRetransform) other).className));
    }

    public int hashCode() {
        return String.valueOf(this.className).hashCode();
    }
}
