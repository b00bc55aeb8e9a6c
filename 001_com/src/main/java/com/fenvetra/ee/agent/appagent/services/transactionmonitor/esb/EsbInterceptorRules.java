/*
 * Registers three interceptor classes and publishes one binding for each inside a single
 * begin/commit batch of an InterceptorManager. Each binding pairs a class name with an exact
 * method-name match, both taken from strings. A ReportingException from any step is logged and
 * reported rather than thrown, so start always returns normally.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

/**
 * Publishes the rules of the ESB entry and exit points (Synapse HTTP entry and correlation, OSB HTTP calls).
 */
public class EsbInterceptorRules {
    private static final Logger logger = Logger.getLogger(EsbInterceptorRules.class.getName());
    // class / method names of the instrumented ESB classes (hidden strings)
    private static final String[] strings = { "", "", "", "", "", "", "" };
    private final InterceptorManager rules;

    public EsbInterceptorRules(BciEngine engine) {
        this.rules = new InterceptorManager(logger, engine);
    }

    public void start() {
        // Each class is bound under its own name before any rule that refers to it is published.
        InterceptorClassRegistry.bindClass(SynapseHttpInterceptor.class.getName(), SynapseHttpInterceptor.class);
        InterceptorClassRegistry.bindClass(SynapseHttpCorrelationInterceptor.class.getName(), SynapseHttpCorrelationInterceptor.class);
        InterceptorClassRegistry.bindClass(OracleOsbHttpResponseTimeInterceptor.class.getName(), OracleOsbHttpResponseTimeInterceptor.class);
        try {
            // begin opens the batch that commit closes. A failure in between skips the commit.
            rules.begin();
            // Each pair of strings is a class pattern followed by a method name matched exactly.
            // Entries 0-1, 2-3 and 4-5 go to the three interceptors in that order.
            rules.publishRule(new InterceptorBinding2(new ClassPatternMatcher(strings[0], new StringMatch(StringMatchType.EQUALS, strings[1])), SynapseHttpInterceptor.class));
            rules.publishRule(new InterceptorBinding2(new ClassPatternMatcher(strings[2], new StringMatch(StringMatchType.EQUALS, strings[3])), SynapseHttpCorrelationInterceptor.class));
            rules.publishRule(new InterceptorBinding2(new ClassPatternMatcher(strings[4], new StringMatch(StringMatchType.EQUALS, strings[5])), OracleOsbHttpResponseTimeInterceptor.class));
            rules.commit();
        } catch (ReportingException e) {
            // strings[6] is appended to this class's simple name to form the report text.
            e.logAndReport(logger, getClass().getSimpleName() + strings[6]);
        }
    }
}
