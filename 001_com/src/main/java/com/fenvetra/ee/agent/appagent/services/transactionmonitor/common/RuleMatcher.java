/*
 * Looks up the first rule in a static list that applies to a method execution. When the execution
 * has an invoked object, a rule must match that object's runtime class according to the rule's
 * match type, and its method name must be equal. Without an invoked object, only exact class name
 * and method name equality counts. The list is replaced wholesale by setRules and is shared by all
 * callers.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.util.Iterator;
import java.util.List;

public class RuleMatcher
{

    public RuleMatcher()
    {
    }

    public static void setRules(List<AgentFlags> rules)
    {
        // The list is kept by reference, so later changes to it by the caller affect the next
        // lookup.
        RuleMatcher.rules = rules;
    }

    public static AgentFlags findMatchingRule(MethodExecutionEnvironment environment)
    {
        int flag = AgentFlags.flowFlag;
        // Until setRules has been given a list, every lookup returns null.
        if(rules == null)
            return null;
        Iterator<AgentFlags> iterator = rules.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            AgentFlags rule = iterator.next();
            // Whether an invoked object is present decides between matching on the runtime class
            // and matching on the reported class name.
            if(environment.getInvokedObject() != null)
            {
                if(matches(environment.getInvokedObject().getClass(), environment.getMethodName(), rule))
                    return rule;
            } else
            {
                if(LOG.isDebugEnabled())
                    LOG.debug(strings[0] + environment.getClassName() + strings[1] + environment.getMethodName() + "");
                if(matchesNames(environment.getClassName(), environment.getMethodName(), rule))
                    return rule;
            }
            // With a non-zero flag only the first rule is examined.
            if(flag != 0)
                break;
        } while(true);
        return null;
    }

    public static boolean matches(Class clazz, String methodName, AgentFlags rule)
    {
        // Both parts must hold, and the method name is compared by exact string equality, so the
        // rule's method name must be non-null.
        if(matchesClass(clazz, rule) && rule.getMethodName().equals(methodName))
            return true;
        else
            return false;
    }

    private static boolean matchesClass(Class clazz, AgentFlags rule)
    {
        // The match type's ordinal is mapped through PojoMatchTypeOrdinalMap: 1 is exact class
        // name, 2 is a declared interface, 3 is the superclass name and 4 is a declared
        // annotation. Any other mapped value never matches.
        switch(PojoMatchTypeOrdinalMap.ordinalMap[rule.getMatchType().ordinal()])
        {
        case 1: // '\001'
            return rule.getClassName().equals(clazz.getName());

        case 2: // '\002'
            return ReflectionHelper.declaresInterface(clazz, rule.getClassName());

        case 3: // '\003'
            return ReflectionHelper.superclassNameEquals(clazz, rule.getClassName());

        case 4: // '\004'
            return ReflectionHelper.declaresAnnotation(clazz, rule.getClassName());
        }
        return false;
    }

    private static boolean matchesNames(String className, String methodName, AgentFlags rule)
    {
        // Plain string equality, with no pattern or inheritance checks, applied when only names
        // are available.
        if(rule.getClassName().equals(className) && rule.getMethodName().equals(methodName))
            return true;
        else
            return false;
    }

    // decodes a string constant
    private static char[] toXorChars(String s)
    {
        // Only a one-character input gets an extra XOR with 0x65; longer inputs are passed through
        // unchanged.
        char cs[] = s.toCharArray();
        if(cs.length == 1)
            cs[0] ^= 0x65;
        return cs;
    }

    private static String xorToString(char cs[])
    {
        // Each character is XORed in place with a key chosen by its index modulo 5, and the result
        // is interned.
        int i = 0;
        do
        {
            if(i >= cs.length)
                break;
            char c = cs[i];
            char c1;
            switch(i % 5)
            {
            default:
                c1 = 'e';
                break;

            case 0: // '\0'
                c1 = '8';
                break;

            case 1: // '\001'
                c1 = 'H';
                break;

            case 2: // '\002'
                c1 = '|';
                break;

            case 3: // '\003'
                c1 = '(';
                break;
            }
            cs[i] = (char)(c ^ c1);
            i++;
        } while(true);
        return (new String(cs)).intern();
    }

    private static final Logger LOG;
    private static List<AgentFlags> rules;
    private static final String strings[];

    static 
    {
        // The two message fragments and the logger name are built once, when the class is loaded.
        strings = (new String[] {
            xorToString(toXorChars("")), xorToString(toXorChars(""))
        });
        LOG = Logger.getLogger(xorToString(toXorChars("")));
    }
}
