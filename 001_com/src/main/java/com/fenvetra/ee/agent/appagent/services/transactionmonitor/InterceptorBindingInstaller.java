/*
 * The constructor registers both interceptor classes in InterceptorClassRegistry under their own
 * class names. install then adds one binding for each to the engine's registry, and each binding
 * matches one class and one method. Registration happens when the object is built, so it is always
 * done before install adds the bindings.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;

/**
 * Binds the naming lookup interceptors, which mark the current transaction while a naming
 * context is created (InitialContextInterceptor) or a name is resolved (NamingManagerInterceptor).
 * The class and method names are hidden strings.
 */
public class InterceptorBindingInstaller {

    /**
     * The method names are matched with EQUALS, so only a method with exactly that name on the
     * given class is intercepted.
     */
    public static final String CONTEXT_CLASS = "";
    public static final String CONTEXT_METHOD = "";
    public static final String NAMING_CLASS = "";
    public static final String NAMING_METHOD = "";
    private BciEngine agentContext;

    public InterceptorBindingInstaller(BciEngine ctx) {
        this.agentContext = ctx;
        InterceptorClassRegistry.bindClass(InitialContextInterceptor.class.getName(), InitialContextInterceptor.class);
        InterceptorClassRegistry.bindClass(NamingManagerInterceptor.class.getName(), NamingManagerInterceptor.class);
    }

    public void install() {
        // CONTEXT_CLASS and CONTEXT_METHOD feed InitialContextInterceptor, and NAMING_CLASS and
        // NAMING_METHOD feed NamingManagerInterceptor, each with its own matcher.
        ClassPatternMatcher contextRule = new ClassPatternMatcher(CONTEXT_CLASS, new StringMatch(StringMatchType.EQUALS, CONTEXT_METHOD));
        agentContext.getRegistry().addInterceptor(new InterceptorBinding2(contextRule, InitialContextInterceptor.class));
        ClassPatternMatcher namingRule = new ClassPatternMatcher(NAMING_CLASS, new StringMatch(StringMatchType.EQUALS, NAMING_METHOD));
        agentContext.getRegistry().addInterceptor(new InterceptorBinding2(namingRule, NamingManagerInterceptor.class));
    }
}
