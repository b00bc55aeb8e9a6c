/*
 * Checks how interceptor rules are built and bound, and how class exclusions and rule classes
 * interact in AgentContext. It also checks that And and Or matchers compare equal, and hash alike,
 * with their sides swapped, and that a method-set matcher ignores signature order. Each test
 * builds its own registry on CacheRuleSource(null), so no registry state passes between tests.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class RuleMatchingTest {

    @Test
    public void publishedRuleBindsItsInterceptorToTheNamedClassAndMethodOnly() throws Exception {
        // Binds a name to an interceptor class; findInterceptorClass returns that class by name
        // and null for a name never bound.
        InterceptorClassRegistry.bindClass("rule-test-noop", NoOpInterceptor.class);
        assertSame(NoOpInterceptor.class, MatcherFactory.findInterceptorClass("rule-test-noop"));
        assertNull(MatcherFactory.findInterceptorClass("rule-test-unbound"));

        // The rule names the class in dotted form, while the lookups below use slash form, so
        // matching works across both spellings.
        RuleMatcher rule = MatcherFactory.createMatch(POJOMatchType.CLASS_PATTERN, "java.lang.Thread", "run", null, false, null);
        AgentContext registry = new AgentContext(new CacheRuleSource(null), null);
        registry.addInterceptor(new InterceptorBinding2(rule, MatcherFactory.findInterceptorClass("rule-test-noop")));

        ClassRef thread = new ClassRef(null, "java/lang/Thread");
        InterceptorBinding2[] found = registry.getInterceptors(thread);
        assertEquals(1, found.length);
        assertSame(NoOpInterceptor.class, found[0].getInterceptorClass());
        // matchesClass agrees with getInterceptors: true for Thread, where one binding is found,
        // and false for Object, where none is.
        assertTrue(registry.matchesClass("java/lang/Thread", null));
        assertEquals(0, registry.getInterceptors(new ClassRef(null, "java/lang/Object")).length);
        assertFalse(registry.matchesClass("java/lang/Object", null));

        // Registering an equal rule and class again leaves a single entry in the registry's
        // interceptor collection.
        registry.registerInterceptor(new InterceptorBinding2(
                MatcherFactory.createMatch(POJOMatchType.CLASS_PATTERN, "java.lang.Thread", "run", null, false, null),
                NoOpInterceptor.class));
        assertEquals(1, registry.getInterceptors().size());

        // The rule's condition accepts Thread.run and rejects Thread.start of the same class.
        assertTrue(rule.getCondition().matches(new MemberInfo(Thread.class.getMethod("run"))));
        assertFalse(rule.getCondition().matches(new MemberInfo(Thread.class.getMethod("start"))));

        try {
            // MATCHES_CLASS is a match type createMatch rejects with IllegalArgumentException.
            MatcherFactory.createMatch(POJOMatchType.MATCHES_CLASS, "java.lang.Thread", "run", null, false, null);
            fail("a match type the factory does not build is refused");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // A null binding is rejected with IllegalArgumentException rather than stored.
            registry.addInterceptor(null);
            fail("no binding is refused");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void excludedClassesAreLeftOutUnlessARuleAsksForThem() {
        // Arrays, interfaces, enums, annotations and primitives are excluded outright; an ordinary
        // class like Thread is not.
        assertTrue(ClassExclusions.isExcluded(int[].class));
        assertTrue(ClassExclusions.isExcluded(Runnable.class));
        assertTrue(ClassExclusions.isExcluded(Thread.State.class));
        assertTrue(ClassExclusions.isExcluded(Override.class));
        assertTrue(ClassExclusions.isExcluded(int.class));
        assertFalse(ClassExclusions.isExcluded(Thread.class));

        AgentContext registry = new AgentContext(new CacheRuleSource(null), null);
        // Exclusion matcher in slash form, covering every class whose internal name starts with
        // java/util/.
        registry.addMatcher(new StringMatchHolder(new StringMatch(StringMatchType.STARTSWITH, "java/util/")));
        assertTrue(registry.isExcluded("java/util/HashMap", null));
        assertFalse(registry.isExcluded("java/lang/Thread", null));

        // An exact rule for HashMap lifts the exclusion for that class alone; TreeMap still falls
        // under the prefix.
        registry.addRule(new MatchPatternWrapper(new StringMatch(StringMatchType.EQUALS, "java/util/HashMap")));
        assertFalse(registry.isExcluded("java/util/HashMap", null));
        assertTrue(registry.isExcluded("java/util/TreeMap", null));

        // addRuleClasses returns only names that are not already rule classes, so HashMap is left
        // out; TreeMap alone is returned and from then on is no longer excluded.
        assertArrayEquals(new String[] {"java/util/TreeMap"},
                registry.addRuleClasses(Arrays.asList("java/util/HashMap", "java/util/TreeMap")));
        assertFalse(registry.isExcluded("java/util/TreeMap", null));
    }

    @Test
    public void aMethodSetMatcherEqualsOnlyAMatcherOfTheSameMethods() {
        // Signatures take a bare return descriptor and an empty parameter array.
        MethodSignature run = new MethodSignature("run", "V", new String[0]);
        MethodSignature call = new MethodSignature("call", "Ljava/lang/Object;", new String[0]);
        // Equality depends on the set of signatures, not their order: a subset differs, and the
        // same two signatures swapped are equal.
        MethodSetMatcher both = new MethodSetMatcher(new MethodSignature[] {run, call});
        assertFalse(both.equals(new MethodSetMatcher(new MethodSignature[] {run})));
        assertTrue(both.equals(new MethodSetMatcher(new MethodSignature[] {call, run})));
    }

    @Test
    public void bothSidedMatchersAreFoundInAHashedSetWithTheirSidesSwapped() {
        // Each And and Or form is built both ways round, for all three kinds of matcher operands.
        RuleMatcher2 a = new NameFilter("La;"), b = new NameFilter("Lb;");
        assertFoundSwapped(new AndMatcher3(a, b), new AndMatcher3(b, a));
        assertFoundSwapped(new OrComposite(a, b), new OrComposite(b, a));
        ClassFilter c = new ExactNameFilter(new String[] {"a"}), d = new ExactNameFilter(new String[] {"b"});
        assertFoundSwapped(new AndMatcher(c, d), new AndMatcher(d, c));
        assertFoundSwapped(new OrMatcher(c, d), new OrMatcher(d, c));
        AdviceMatcher e = new MethodMatchRule(new StringMatch(StringMatchType.EQUALS, "run"));
        AdviceMatcher f = new MethodMatchRule(new StringMatch(StringMatchType.EQUALS, "call"));
        assertFoundSwapped(new AndMatcher2(e, f), new AndMatcher2(f, e));
        assertFoundSwapped(new OrFilter(e, f), new OrFilter(f, e));
    }

    /**
     * HashSet.contains looks in the bucket of the hash code first and then calls equals, so the
     * swapped matcher is found only if both hashCode and equals ignore side order.
     */
    private static void assertFoundSwapped(Object matcher, Object swapped) {
        assertTrue(new HashSet<Object>(Collections.singleton(matcher)).contains(swapped));
    }
}
