/*
 * Declares what a bytecode instrumentation engine offers the agent kernel: a ClassFileTransformer
 * to register with the JVM, requests to instrument or retransform loaded classes either as Class
 * objects or by name, rule updates given as sets of added and removed interceptor bindings, and
 * queries for running, suspended, enabled and attached state.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.kernel.spi.KernelHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ClassInstrumentationScheduler;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.NamingRulesStore;
import com.fenvetra.ee.agent.util.AgentLogger2;

import java.io.IOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.instrument.UnmodifiableClassException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface BciEngine extends KernelHandle {
    ClassFileTransformer getTransformer();

    /**
     * Callers must handle IOException, ClassNotFoundException and UnmodifiableClassException; the
     * last is what java.lang.instrument raises for a class the JVM will not let it modify.
     */
    void retransformClass(Class<?> clazz, Instrumentation instrumentation) throws IOException, ClassNotFoundException, UnmodifiableClassException;

    boolean isActive();

    boolean instrumentClasses(Class<?>... classes) throws ReportingException;

    /**
     * Each NameMatcher overload here and below takes the matcher ahead of the same arguments as
     * its plain form, and reports problems through ReportingException as well as the boolean
     * result.
     */
    boolean instrumentClasses(NameMatcher matcher, Class<?>... classes) throws ReportingException;

    boolean instrumentClassesByName(String... classNames) throws ReportingException;

    boolean instrumentClassesByName(NameMatcher matcher, String... classNames) throws ReportingException;

    /**
     * Additions and removals arrive together as two sets in one call, with a force flag alongside.
     */
    boolean updateRules(Set<InterceptorBinding2> added, Set<InterceptorBinding2> removed, boolean force) throws ReportingException;

    boolean updateRules(NameMatcher matcher, Set<InterceptorBinding2> added, Set<InterceptorBinding2> removed, boolean force) throws ReportingException;

    InterceptorRegistry getRegistry();

    boolean isRunning();

    boolean isSuspended();

    boolean isInstrumentationReady();

    boolean isAgentEnabled();

    boolean isRegistered();

    int getLoadedCount();

    void reset();

    void registerClasses(Map<String, Class> classes);

    ClassInstrumentationScheduler getTransactionMonitor();

    Instrumentation getInstrumentation();

    boolean isAttached();

    Set<Class> getClassesByName(String className);

    AgentLogger2 getErrorReporter();

    NamingRulesStore getTransactionService();

    boolean isExcluded(String className);

    boolean shouldInstrument(Class<?> clazz);

    void addInterceptors(Class<?> clazz, List<InterceptorBinding2[]> interceptors);
}
