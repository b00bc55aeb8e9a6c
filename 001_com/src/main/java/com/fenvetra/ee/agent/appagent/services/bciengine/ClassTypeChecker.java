/*
 * Answers StringMatchChecker queries about one fixed Class. matchesClass and matchesMethod load
 * the named class through the type's own class loader and test assignability in opposite
 * directions, while the remaining checks hand the type to ReflectionHelper. The interface method
 * names do not always describe the check performed, so each method is best read by its body.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

class ClassTypeChecker
    implements StringMatchChecker
{
    private final Class<?> type;

    /**
     * The type may be null; the load-based checks and matchesSuperclass then return false.
     */
    ClassTypeChecker(Class<?> clazz)
    {
        this.type = clazz;
    }

    public boolean matchesClass(String str)
    {
        if (this.type == null)
            return false;
        Class loadedClass;
        try
        {
            String dottedname = ClassDescriptor.toDottedName(str);
            loadedClass = ReflectionHelper.loadClassWith(dottedname, false, this.type.getClassLoader());
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }

        return this.type.isAssignableFrom(loadedClass);
    }

    /**
     * Reverse of matchesClass: true when the type is the loaded class or a subtype of it, for
     * example type java.util.ArrayList and name "java.util.List".
     */
    public boolean matchesMethod(String str)
    {
        if (this.type == null)
            return false;
        Class loadedClass;
        try
        {
            String dottedname = ClassDescriptor.toDottedName(str);
            loadedClass = ReflectionHelper.loadClassWith(dottedname, false, this.type.getClassLoader());
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }

        return loadedClass.isAssignableFrom(this.type);
    }

    public boolean matchesClassName(StringMatch sm)
    {
        return ReflectionHelper.annotationNameMatches(this.type, sm);
    }

    public boolean matchesMethodName(StringMatch sm)
    {
        return ReflectionHelper.hasAnnotationMatching(this.type, sm);
    }

    public boolean matchesParameter(StringMatch sm)
    {
        return ReflectionHelper.hasAncestorMatching(this.type, sm);
    }

    public boolean matchesReturnType(StringMatch sm)
    {
        return ReflectionHelper.implementsInterfaceMatching(this.type, sm);
    }

    public boolean matchesAnnotation(String annotations)
    {
        return ReflectionHelper.implementsInterfaceName(this.type, annotations);
    }

    /**
     * Tests the match against the type's own name, not against the name of its superclass.
     */
    public boolean matchesSuperclass(StringMatch sm)
    {
        if (this.type != null)
        {
            return sm.matchString(this.type.getName());
        }
        return false;
    }

    /**
     * Null when there is no type.
     */
    public String describe()
    {
        return this.type != null ? this.type.getName() : null;
    }

    public boolean matchesInterface(String str)
    {
        return ReflectionHelper.hasType(this.type, str);
    }

    /**
     * The argument is not used; the result depends only on the type.
     */
    public String[] filterNames(String[] startwiths)
    {
        return ReflectionHelper.getAllInterfaceNames(this.type);
    }
}
