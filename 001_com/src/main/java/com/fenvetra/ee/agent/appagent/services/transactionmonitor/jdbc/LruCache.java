package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding;

/**
 * The JDBC debug dump: once switched on, every JDBC connection and statement class the engine matches is printed
 * to the console (JdbcConsoleLogger, JdbcConsoleReporter).
 */
class LruCache {
    // JDBC connection and statement type names (hidden strings)
    private static final String[] strings = { "", "" };

    static void initialize(BciEngine bciEngine) {
        bciEngine.getRegistry().addBinding(new InterceptorBinding(new ClassNameRule(strings[0]), new JdbcConsoleLogger()));
        bciEngine.getRegistry().addBinding(new InterceptorBinding(new ClassNameRule(strings[1]), new JdbcConsoleReporter()));
    }
}
