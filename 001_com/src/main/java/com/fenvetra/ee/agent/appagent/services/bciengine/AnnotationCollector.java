package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.AnnotationVisitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link org.objectweb.asm.tree.ClassNode} does not take into account visibility of annotations,
 * therefore to use it we need a {@link org.objectweb.asm.AnnotationVisitor} that records annotation
 * values - {@link AnnotationCollector} implements it.
 * <p/>
 * AnnotationCollector breaks down visited Annotation to Arrays and nested Annotations.
 * It provides structural support for them using Bytecode API instead of Reflection API.
 */
public final class AnnotationCollector implements AnnotationVisitor {
    /**
     * Delegate visitor.
     */
    private AnnotationVisitor delegate;

    /**
     * Instance annotations.
     */
    private List<AnnotationSpec> annotations;

    /**
     * Class name of annotations.
     */
    private String descriptor;

    /**
     * Visibility of annotations.
     */
    private boolean visible;

    /**
     * Value of annotations.
     */
    private Map<String, Object> values;

    /**
     * Reference to parent's values.
     */
    private Map<String, Object> parentValues;
    /**
     * Reference to parent's annotations list.
     */
    private List<Object> parentList;

    /**
     * Values of arrays because arrays can be of primitives or of annotations.
     */
    private List<Object> arrayValues;

    /**
     * Array's property mame. It's used to put unrolled value into the parent collection.
     */
    private String name;

    /**
     * Flags to identify the type annotation values.
     */
    private boolean isNested;

    /**
     * Instantiate instance to collect array value
     */
    private boolean isArray;
    /**
     * Indicates whether we deal with List type of Stereotipes
     */
    private boolean isList;

    /**
     * Instantiates a new instance of {@link AnnotationCollector} class.
     *
     * @param visitor     delegate visitor.
     * @param descriptor  type of annotations.
     * @param visible     visibility of annotations.
     * @param annotations list of instance annotations.
     */

    public AnnotationCollector(AnnotationVisitor visitor, String descriptor, boolean visible,
                               List<AnnotationSpec> annotations) {
        this.delegate = visitor;
        this.descriptor = descriptor;
        this.visible = visible;
        this.annotations = annotations;

        values = new HashMap<String, Object>();
    }

    /**
     * Instantiate a visitor to collect nested annotations
     * This constructor properly initializes some members to restore the tree of complex
     * structure.
     *
     * @param delegate   A reference to the default Bytecode visitor which we use as a delegate
     * @param name       The name of annotation property where the annotation instance is located
     * @param descriptor The descriptor string of the underlying bytecode object annotaiton
     * @param parentMap  A reference to the parent property map
     */

    public AnnotationCollector(AnnotationVisitor delegate, String name, String descriptor, Map<String, Object> parentMap) {
        this.isNested = true;
        this.delegate = delegate;
        this.name = name;
        this.descriptor = descriptor;
        this.parentValues = parentMap;
        this.values = new HashMap<String, Object>();
    }

    /**
     * Constructor parameterized with a reference to the delegatring annotation visitor object,
     * the name of the propery we visit and the map to put potentially nested annotations.
     *
     * @param visitor   Annotation visitor that acts as a delegate
     * @param name      The name of the property that given annotation visitor visits
     * @param parentMap The parent hash of values we use to store final values
     */

    public AnnotationCollector(AnnotationVisitor visitor, String name, Map<String, Object> parentMap) {
        this.isArray = true;
        this.delegate = visitor;
        this.name = name;
        this.parentValues = parentMap;
        this.arrayValues = new ArrayList<Object>();
    }

    public AnnotationCollector(AnnotationVisitor visitor, String name, String descriptor, List<Object> list) {
        this.isList = true;
        this.delegate = visitor;
        this.name = name;
        this.descriptor = descriptor;
        this.parentList = list;
        this.values = new HashMap<String, Object>();
    }

    public void visit(String name, Object value) {
        delegate.visit(name, value);

        if (isArray) {
            arrayValues.add(value);

            if (!AbstractBciInterceptor.stopOnFirst)
                return;
        }

        values.put(name, value);
    }

    /**
     * We use this method to process arrays and nested annotations when we traverse the underlying
     * Java bytecode using a set of visitors - in this particular case: AnnotationVisitor
     *
     * @param name An element name (a propery name)
     * @param desc An array subtype's descriptor
     * @return A reference to AnnotationCollector used for nested annotations traversal
     */

    public AnnotationVisitor visitAnnotation(String name, String desc) {
        if (isArray)
            return new AnnotationCollector(delegate.visitAnnotation(name, desc), name, desc, arrayValues);
        else
            return new AnnotationCollector(delegate.visitAnnotation(name, desc), name, desc, values);
    }

    /**
     * Visit an array of primitives.
     * This is implemented as a parameterized construction and further assignment of anything visited into
     * an arrayValues.
     *
     * @param name A name of the property.
     * @return An newly created AnnotationCollector
     */

    public AnnotationVisitor visitArray(String name) {
        return new AnnotationCollector(delegate.visitArray(name), name, values);
    }

    public void visitEnd() {
        boolean check = AbstractBciInterceptor.stopOnFirst;

        delegate.visitEnd();

        if (isArray) {
            parentValues.put(name, arrayValues.toArray());

            if (!check)
                return;
        }

        if (isNested) {
            AnnotationSpec spec = new AnnotationSpec(descriptor, visible, values);
            parentValues.put(name, spec);

            if (!check)
                return;
        }
        if (isList) {
            AnnotationSpec spec = new AnnotationSpec(descriptor, visible, values);
            parentList.add(spec);

            if (!check)
                return;
        }

        AnnotationSpec annotation = new AnnotationSpec(descriptor, visible, values);

        annotations.add(annotation);
    }

    /**
     * Visit enum value as a property value.
     *
     * @param name     the property name.
     * @param desc     the type of the enumeration instance.
     * @param instance the enumeration instance (as String).
     */
    public void visitEnum(String name, String desc, String instance) {
        delegate.visitEnum(name, desc, instance);

        if (isArray) {
            arrayValues.add(new EnumValue(desc, instance));

            if (!AbstractBciInterceptor.stopOnFirst)
                return;
        }

        values.put(name, new EnumValue(desc, instance));
    }
}
