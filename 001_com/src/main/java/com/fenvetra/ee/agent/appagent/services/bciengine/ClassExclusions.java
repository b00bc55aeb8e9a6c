/*
 * Decides which loaded classes the retransform scan treats as excluded: all annotations,
 * interfaces, enums and primitives, plus any class whose name matches an entry in the static
 * exclusion set.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;

import java.util.HashSet;
import java.util.Set;

public class ClassExclusions
{
    private static Set<StringMatch> excludedPrefixes = new HashSet<StringMatch>();

    public static boolean isExcluded(Class<?> clazz)
    {
        if ((clazz.isAnnotation()) || (clazz.isInterface()) || (clazz.isEnum()) || (clazz.isPrimitive())) {
            return true;
        }
        String str = clazz.getName();
        for (StringMatch prefix : excludedPrefixes) {
            if (prefix.matchString(str))
                return true;
            if (AbstractBciInterceptor.stopOnFirst)
                break;
        }
        return false;
    }

    static
    {
        // Array classes have names starting with "[", for example "[Ljava.lang.String;", so all of
        // them are excluded.
        excludedPrefixes.add(new StringMatch(StringMatchType.STARTSWITH, "["));
    }
}
