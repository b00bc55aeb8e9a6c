/*
 * Collects the class-level attributes of one class file into a set: parse runs an ASM ClassReader
 * over the bytes, the reader calls back the visit methods below, and getAttributes returns what
 * they gathered.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.attributes;

import org.objectweb.asm.Attribute;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.commons.EmptyVisitor;

import java.util.HashSet;
import java.util.Set;

/**
 * Reads the source file, enclosing method and non-standard attributes of a class file.
 */
class AttributeParser extends EmptyVisitor
{
    private final String className;
    /**
     * A HashSet, so attributes that compare equal are kept once; repeated parse calls add to this
     * same set.
     */
    private final Set<ClassAttribute> attributes = new HashSet<ClassAttribute>();

    AttributeParser(String className)
    {
        this.className = className;
    }

    void parse(byte[] classBytes)
    {
        // Skipping code and frames spares the reader the method bodies, which none of these
        // callbacks need.
        new ClassReader(classBytes).accept(this, ClassReader.SKIP_CODE | ClassReader.SKIP_FRAMES);
    }

    Set<ClassAttribute> getAttributes()
    {
        return attributes;
    }

    @Override
    public void visitSource(String source, String debug)
    {
        // source is null when the class file has no SourceFile attribute, and then nothing is
        // recorded.
        if (source != null)
            attributes.add(new SourceFileAttribute(className, source));
    }

    @Override
    public void visitOuterClass(String owner, String name, String desc)
    {
        // Reached only for classes with an enclosing class or method; name and desc are null when
        // the class is not declared inside a method.
        attributes.add(new EnclosingMethodAttribute(owner, name, desc));
    }

    @Override
    public void visitAttribute(Attribute attribute)
    {
        // Attributes the reader does not parse itself arrive here, and only their type name is
        // kept.
        attributes.add(new NonStandardAttribute(attribute.type));
    }
}
