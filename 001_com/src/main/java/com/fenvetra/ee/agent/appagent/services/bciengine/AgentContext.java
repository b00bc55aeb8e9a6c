/*
 * Holds two kinds of binding: interceptor bindings, which weave code into methods, and listener
 * bindings, which are only told about matching classes. It also holds the class-name rules kept by
 * the rule source and a list of descriptors whose index is their runtime id. The interceptor
 * lookups chain: getInterceptors(ClassRef) filters by name and loader, filterInterceptors by the
 * class, transformBindings by what the class declares, and the per-method getInterceptors creates
 * descriptors and tells the handlers. The descriptor list is guarded by its own monitor; the other
 * collections are concurrent or synchronized.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AMethodInterceptor;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigDataTypes;
import com.fenvetra.ee.agent.util.AgentLogger2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;

import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The interceptor registry of the engine: the bindings of interceptors to classes and methods, the class name
 * rules, and the descriptors of the interceptors woven into methods, found at run time by their id.
 * The class transformer asks it, step by step, which bindings apply to the class being loaded.
 */
public class AgentContext implements InterceptorRegistry {
    private final CacheRuleSource ruleSource;
    private final AgentLogger2 logger;
    /**
     * A copy-on-write set, so lookups iterate a snapshot while bindings change; binding equality
     * decides duplicates.
     */
    private final Set<InterceptorBinding2> interceptors = new CopyOnWriteArraySet<InterceptorBinding2>();
    private final Set<InterceptorBinding> bindings = new CopyOnWriteArraySet<InterceptorBinding>();
    /**
     * Each handler is told of every binding woven into a method, together with its descriptor id.
     */
    private final List<MatchCallback> handlers = new CopyOnWriteArrayList<MatchCallback>();
    /**
     * Guarded by synchronizing on the list itself. In this class entries are only appended, which
     * keeps each descriptor's id equal to its index.
     */
    private final List<InterceptorDescriptor> descriptors = new ArrayList<InterceptorDescriptor>();
    /**
     * Names of classes that received at least one descriptor; nothing here removes them.
     */
    private final Set<String> instrumentedClasses = Collections.synchronizedSet(new java.util.HashSet<String>());
    /**
     * Delivers listener-binding notifications for matched classes.
     */
    private final AsyncDispatcher dispatcher = new AsyncDispatcher();
    private volatile boolean disabled;
    private volatile boolean debugEnabled;

    public AgentContext(CacheRuleSource ruleSource, AgentLogger2 logger) {
        this.ruleSource = ruleSource;
        this.logger = logger;
    }

    public void addInterceptors(Set<InterceptorBinding2> toAdd) {
        interceptors.addAll(toAdd);
    }

    /** Adds the interceptor rules of the engine's nested configuration block; a rule naming no known interceptor is skipped. */
    public void applyConfiguration(ServiceConfigData config) {
        // Only XML data whose payload is a DOM Element is read; any other configuration is
        // ignored. A parsed binding without a target makes addInterceptor throw, which ends the
        // loop with the earlier rules already added.
        if (config.getType() == ServiceConfigDataTypes.XML && config.getData() instanceof Element) {
            for (InterceptorBinding2 binding : XmlInterceptorRuleLoader.parseRules((Element) config.getData())) {
                if (binding != null) {
                    addInterceptor(binding);
                }
            }
        }
    }

    public void removeInterceptors(Set<InterceptorBinding2> toRemove) {
        interceptors.removeAll(toRemove);
    }

    public void addInterceptor(InterceptorBinding2 binding) throws IllegalArgumentException {
        // Every lookup calls getTarget2() on each stored binding, so a target-less binding would
        // break matching for all classes.
        if (binding == null || binding.getTarget2() == null) {
            throw new IllegalArgumentException(String.valueOf(binding));
        }
        interceptors.add(binding);
    }

    public void removeInterceptor(InterceptorBinding2 binding) throws IllegalArgumentException {
        if (binding == null) {
            throw new IllegalArgumentException();
        }
        // Removing a binding that is not present changes nothing.
        interceptors.remove(binding);
    }

    /** Adds the binding in place of an equal one. */
    public void registerInterceptor(InterceptorBinding2 binding) throws IllegalArgumentException {
        // A set keeps the existing element when an equal one is added, so the old one must be
        // removed first for the new instance to take its place.
        interceptors.remove(binding);
        addInterceptor(binding);
    }

    public void addBinding(InterceptorBinding binding) {
        bindings.add(binding);
    }

    public void removeBinding(InterceptorBinding binding) {
        bindings.remove(binding);
    }

    public boolean matchesClass(String className, ClassLoader classLoader) {
        ClassRef classRef = new ClassRef(classLoader, className);
        // Tests only the name and loader: true if any interceptor binding's match filter or any
        // listener binding's name matcher accepts them.
        return getInterceptors(classRef).length > 0 || !namedBindings(classRef).isEmpty();
    }

    /**
     * This method and the rule and matcher methods after it pass straight through to the rule
     * source.
     */
    public void addRule(MatchPatternWrapper rule) {
        ruleSource.addRule(rule);
    }

    public void addRules(Set<MatchPatternWrapper> rules) {
        ruleSource.addRules(rules);
    }

    public void removeRule(MatchPatternWrapper rule) {
        ruleSource.removeRule(rule);
    }

    public void removeRules(Set<MatchPatternWrapper> rules) {
        ruleSource.removeRules(rules);
    }

    public boolean hasRule(MatchPatternWrapper rule) {
        return ruleSource.hasRule(rule);
    }

    public void addMatcher(StringMatchHolder matcher) {
        ruleSource.addMatcher(matcher);
    }

    public void removeMatcher(StringMatchHolder matcher) {
        ruleSource.removeMatcher(matcher);
    }

    public InterceptorDescriptor getInterceptorById(int id) {
        // Negative or too-large ids give null instead of an exception. The lock is needed because
        // the per-method getInterceptors appends to this list.
        synchronized (descriptors) {
            return id >= 0 && id < descriptors.size() ? descriptors.get(id) : null;
        }
    }

    /**
     * Declared to throw, but this body never does.
     */
    public boolean isRegistered(InterceptorBinding2 binding) throws InstrumentationException {
        return interceptors.contains(binding);
    }

    public Set<InterceptorBinding2> getInterceptors() {
        // A read-only view backed by the live set, so later additions and removals show through
        // it.
        return Collections.unmodifiableSet(interceptors);
    }

    public Set<InterceptorBinding> getBindings() {
        return Collections.unmodifiableSet(bindings);
    }

    /** True when methods of the class were given interceptors. */
    public boolean hasClass(String className) {
        return instrumentedClasses.contains(className);
    }

    public void addHandler(MatchCallback handler) {
        handlers.add(handler);
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    /** Makes the named classes the ones that must be transformed. */
    public void setRuleClasses(List<String> classNames) {
        // Replaces the rule source's whole rule set with exact-name rules; for example, ["a.B",
        // "c.D"] becomes two EQUALS matches, and an empty list leaves none.
        List<MatchPatternWrapper> rules = new ArrayList<MatchPatternWrapper>();
        for (String className : classNames) {
            rules.add(classRule(className));
        }
        ruleSource.setRules(rules);
    }

    /** Adds the named classes to those that must be transformed; returns the names not there before. */
    public String[] addRuleClasses(List<String> classNames) {
        List<String> added = new ArrayList<String>();
        for (String className : classNames) {
            // A name is returned only when addRule returns true for it.
            if (ruleSource.addRule(classRule(className))) {
                added.add(className);
            }
        }
        return added.toArray(new String[added.size()]);
    }

    private static MatchPatternWrapper classRule(String className) {
        return new MatchPatternWrapper(new StringMatch(StringMatchType.EQUALS, className));
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * getLogger, getAgentLogger, getSettings and getReporter all return the same logger.
     */
    public AgentLogger2 getLogger() {
        return logger;
    }

    public AgentLogger2 getAgentLogger() {
        return logger;
    }

    public AgentLogger2 getSettings() {
        return logger;
    }

    public boolean isExcluded(String className, ClassLoader loader) {
        // The loader is not consulted; exclusion depends on the name alone.
        return ruleSource.isExcluded(className);
    }

    /** The bindings whose class filter accepts the class by its name and loader. */
    public InterceptorBinding2[] getInterceptors(ClassRef classRef) {
        // First stage: the name and loader only. Returns an empty array when no binding's filter
        // accepts them.
        List<InterceptorBinding2> found = new ArrayList<InterceptorBinding2>();
        for (InterceptorBinding2 binding : interceptors) {
            if (binding.getTarget2().getMatchFilter().matches(classRef)) {
                found.add(binding);
            }
        }
        return found.toArray(new InterceptorBinding2[found.size()]);
    }

    /** Of the given bindings, those whose class condition accepts the class itself. */
    public InterceptorBinding2[] filterInterceptors(ClassRef classRef, ClassHolder classHolder, InterceptorBinding2[] candidates) {
        List<InterceptorBinding2> found = new ArrayList<InterceptorBinding2>();
        for (InterceptorBinding2 binding : candidates) {
            // Second stage: the class condition, which may use the class data in the holder.
            if (binding.getTarget2().getMatcher2().matchesType(classRef, classHolder)) {
                found.add(binding);
            }
        }
        return found.toArray(new InterceptorBinding2[found.size()]);
    }

    /** The listener bindings whose name filter accepts the class; their listeners are told of the match. */
    public InterceptorBinding[] getInitInterceptors(ClassRef classRef) {
        // Each call dispatches one notification per matching binding, so calling twice for a class
        // notifies twice.
        List<InterceptorBinding> found = namedBindings(classRef);
        for (InterceptorBinding binding : found) {
            dispatcher.dispatch(classRef, binding);
        }
        return found.toArray(new InterceptorBinding[found.size()]);
    }

    private List<InterceptorBinding> namedBindings(ClassRef classRef) {
        List<InterceptorBinding> found = new ArrayList<InterceptorBinding>();
        for (InterceptorBinding binding : bindings) {
            if (binding.getMatcher().getNameMatcher().matches(classRef)) {
                found.add(binding);
            }
        }
        return found;
    }

    /** Of the given bindings, those that accept what the class declares (super class, interfaces, annotations). */
    public InterceptorBinding2[] transformBindings(ClassRef classRef, ClassHolder classHolder, ExitCallResult result,
            InterceptorBinding2[] candidates) {
        List<InterceptorBinding2> found = new ArrayList<InterceptorBinding2>();
        for (InterceptorBinding2 binding : candidates) {
            // Third stage: the rule matcher checks the super class, interfaces and annotations
            // against the holder and the result.
            if (binding.getTarget2().getRuleMatcher2().matches(classRef, classHolder, result)) {
                found.add(binding);
            }
        }
        return found.toArray(new InterceptorBinding2[found.size()]);
    }

    /** Tells the listeners of the bindings that accept the class, on the dispatcher thread. */
    public void bindToClass(ClassRef classRef, ClassHolder classHolder, ExitCallResult result, InterceptorBinding[] candidates) {
        for (InterceptorBinding binding : candidates) {
            BciCallable callable = binding.getMatcher();
            // With a null holder the class check is skipped, but the method matcher still runs
            // with that null holder.
            if ((classHolder == null || callable.getClassMatcher().matchesType(classRef, classHolder))
                    && callable.getMethodMatcher().matches(classRef, classHolder, result)) {
                dispatcher.dispatchWithContext(classRef, classHolder, result, binding);
            }
        }
    }

    /**
     * The interceptors to weave into a method: one descriptor per interceptor class of the bindings whose method
     * condition accepts the method, each with a new id that the woven code passes back at run time.
     */
    public InterceptorDescriptor[] getInterceptors(String className, InterceptorBinding2[] candidates, MemberInfo member) {
        // Groups the accepted bindings by interceptor class in first-seen order, so bindings
        // sharing a class share one descriptor.
        Map<Class<? extends AMethodInterceptor>, List<InterceptorBinding2>> byClass =
                new LinkedHashMap<Class<? extends AMethodInterceptor>, List<InterceptorBinding2>>();
        for (InterceptorBinding2 binding : candidates) {
            MethodIndex methods = binding.getMethodFilter();
            // A binding is accepted when its condition matches the member and its method filter is
            // absent, names no class, or contains this exact class, name and descriptor. For
            // example, a filter holding (a.B, run, ()V) accepts run()V in a.B but not in c.D.
            if (binding.getTarget2().getCondition().matches(member) && (methods == null || methods.getClassNames().length == 0
                    || methods.containsEntry(className, member.getName(), member.getDescriptor()))) {
                List<InterceptorBinding2> list = byClass.get(binding.getInterceptorClass());
                if (list == null) {
                    list = new ArrayList<InterceptorBinding2>();
                    byClass.put(binding.getInterceptorClass(), list);
                }
                list.add(binding);
            }
        }
        List<InterceptorDescriptor> result = new ArrayList<InterceptorDescriptor>();
        for (Map.Entry<Class<? extends AMethodInterceptor>, List<InterceptorBinding2>> entry : byClass.entrySet()) {
            InterceptorDescriptor descriptor;
            synchronized (descriptors) {
                // The id is the list size taken under the same lock as the add, so
                // getInterceptorById(id) finds this descriptor. The label comes from the group's
                // first binding.
                descriptor = new InterceptorDescriptor(descriptors.size(), entry.getKey(), entry.getValue(), 0,
                        entry.getValue().get(0).getLabel(), member);
                descriptors.add(descriptor);
            }
            result.add(descriptor);
            if (debugEnabled) {
                logger.debug(className + '.' + member.getName() + member.getDescriptor() + ' ' + descriptor.getClassName());
            }
            // Every handler sees every binding of the group with the shared id; two bindings and
            // two handlers make four visits with one id.
            for (InterceptorBinding2 binding : entry.getValue()) {
                for (MatchCallback handler : handlers) {
                    handler.visit(binding, className, member, descriptor.getId());
                }
            }
        }
        // Only classes that received a descriptor are recorded, so hasClass reflects weaving, not
        // loading.
        if (!result.isEmpty()) {
            instrumentedClasses.add(className);
        }
        // Sorted by the descriptors' own ordering, so the returned order may differ from the order
        // in which ids were given.
        Collections.sort(result);
        return result.toArray(new InterceptorDescriptor[result.size()]);
    }

    /** Puts the second binding of each pair in place of the first in the descriptors of the class's interceptors. */
    public void addInterceptors(Class<?> interceptorClass, List<InterceptorBinding2[]> replacements) {
        // Changes existing descriptors in place under the lock, matching them by class name, so
        // every method already woven with that interceptor class gets the replacements through its
        // id.
        synchronized (descriptors) {
            for (InterceptorDescriptor descriptor : descriptors) {
                if (descriptor.getClassName().equals(interceptorClass.getName())) {
                    descriptor.replaceInterceptors(replacements);
                }
            }
        }
    }

    /** Logs a problem met while weaving a method. */
    public void report(String className, String methodName, String message, int severity, int lineNumber) {
        // Severity is not used; every problem is logged as a warning.
        logger.warn(className + '.' + methodName + ':' + lineNumber + ' ' + message);
    }

    public AgentLogger2 getReporter() {
        return logger;
    }
}
