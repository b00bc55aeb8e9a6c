package com.fenvetra.ee.agent.util;

import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;

/**
 * Follows a path of field or no-argument method names from an object: each name but the last is read on the
 * current object; the last names the member that is looked up, with the object it is to be applied to.
 */
class MemberLookup {
    final Object parent;
    final Class parentClass;
    final String[] expressions;
    Member member;
    Object target;

    MemberLookup(Object parent, Class parentClass, String[] expressions) {
        this.parent = parent;
        this.parentClass = parentClass;
        this.expressions = expressions;
    }

    void resolve() {
        Object current = parent;
        Class currentClass = parentClass;
        for (int i = 0; i < expressions.length; i++) {
            Member found = find(currentClass, expressions[i]);
            if (found == null) {
                return;
            }
            if (i == expressions.length - 1) {
                member = found;
                target = current;
                return;
            }
            try {
                current = found instanceof Field ? ((Field) found).get(current) : ((Method) found).invoke(current);
            } catch (Exception e) {
                return;
            }
            if (current == null) {
                return;
            }
            currentClass = current.getClass();
        }
    }

    private static Member find(Class clazz, String name) {
        try {
            return ReflectionHelper.findField(clazz, name, true);
        } catch (NoSuchFieldException e) {
            for (Class c = clazz; c != null; c = c.getSuperclass()) {
                try {
                    Method method = c.getDeclaredMethod(name);
                    method.setAccessible(true);
                    return method;
                } catch (NoSuchMethodException ignored) {
                }
            }
            return null;
        }
    }
}
