package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;

/**
 * The naming schemes of the servlet rules, by the scheme type a rule names: by header, parameter, resource, simple
 * name or target class; any other type (URI segments, suffixes) is named by the default scheme.
 */
public class ServletClassNamerFactory implements ClassNamerFactory {
    // the scheme types: hidden strings
    private static final String HEADER = "";
    private static final String PARAMETER = "";
    private static final String RESOURCE = "";
    private static final String SIMPLE_NAME = "";
    private static final String TARGET_CLASS = "";

    public NamingScheme getNamingScheme(String type) throws IllegalArgumentException {
        if (type == null) throw new IllegalArgumentException();
        if (type.equals(HEADER)) return new HeaderNamingScheme();
        if (type.equals(PARAMETER)) return new ParameterNamingScheme();
        if (type.equals(RESOURCE)) return new ResourceNamingScheme();
        if (type.equals(SIMPLE_NAME)) return new SimpleNameNamingScheme();
        if (type.equals(TARGET_CLASS)) return new TargetClassNamingScheme();
        return new DefaultNamingScheme();
    }
}
