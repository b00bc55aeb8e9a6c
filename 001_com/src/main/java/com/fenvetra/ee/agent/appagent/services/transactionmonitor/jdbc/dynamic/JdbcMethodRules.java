/*
 * Wraps lists of named method rules, built by the builder methods inherited from
 * JdbcInstrumentationRules, into groups handed to the instrumentation. Each static factory calls
 * one or more of those builders and wraps the resulting list. combine joins groups into one.
 * asList gives the list itself, and asCondition converts it through MethodSpecConverter into a
 * single match condition.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.dynamic;

import com.fenvetra.ee.agent.appagent.services.bciengine.MatchCondition;
import com.fenvetra.ee.agent.appagent.services.bciengine.MethodSpecConverter;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.JdbcInstrumentationRules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The JDBC method rules of {@link JdbcInstrumentationRules}, grouped per interceptor, as a list of method specs or
 * as one match condition.
 */
public class JdbcMethodRules extends JdbcInstrumentationRules
{
    private final List<NamedStrings> rules;

    /**
     * Private, so groups come only from the factories or combine; the list is kept as given, not
     * copied.
     */
    private JdbcMethodRules(List<NamedStrings> rules)
    {
        this.rules = rules;
    }

    /**
     * Returns the held list itself, so a caller's change to it shows in this group.
     */
    public List<NamedStrings> asList()
    {
        return rules;
    }

    public MatchCondition asCondition()
    {
        return MethodSpecConverter.toSpecSet(rules);
    }

    /**
     * Concatenates the parts' rules in argument order, keeping duplicates; with no arguments the
     * result is empty.
     */
    public static JdbcMethodRules combine(JdbcMethodRules... parts)
    {
        List<NamedStrings> all = new ArrayList<NamedStrings>();
        for (JdbcMethodRules part : parts) {
            all.addAll(part.rules);
        }
        return new JdbcMethodRules(all);
    }

    /** The calls of plain statements that take the SQL text. */
    public static JdbcMethodRules statementRules()
    {
        return new JdbcMethodRules(buildRules(executeMethodName, statementTypeName));
    }

    /** The executions of prepared statements. */
    public static JdbcMethodRules preparedStatementRules()
    {
        List<NamedStrings> list = new ArrayList<NamedStrings>();
        list.add(buildQueryRule());
        list.addAll(buildBatchRules());
        return new JdbcMethodRules(list);
    }

    public static JdbcMethodRules preparedStatementCloseRules()
    {
        // The singleton list is fixed-size, so the list from asList on this group cannot be added
        // to.
        return new JdbcMethodRules(Collections.singletonList(buildCloseRule()));
    }

    public static JdbcMethodRules addBatchRules()
    {
        return new JdbcMethodRules(buildStatementRules());
    }

    public static JdbcMethodRules statementExecuteRules()
    {
        return new JdbcMethodRules(Collections.singletonList(buildPrepareRule()));
    }
}
