/*
 * Checks the parameter count and the summary of one statement that mixes '?' and ':name'
 * placeholders with a quoted literal holding both kinds.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import static org.junit.Assert.*;

import java.util.HashMap;
import org.junit.Test;

/** Placeholders ('?' and ':name') are counted and bound only outside quoted literals. */
public class SqlQueryClassifierTest {

    @Test
    public void placeholdersOutsideQuotesAreCountedAndBound() {
        String sql = "update t set a = ?, b = ':kept?' where c = :name and d=?";
        // Three: a = ?, :name and d=?; the quoted ':kept?' is not counted.
        assertEquals(3, SqlQueryClassifier.countParameters(sql));
        ClassifiedQuery query = new ClassifiedQuery(sql, null, new HashMap<Integer, Object>());
        // With an empty bind map each placeholder outside quotes becomes an empty quoted literal,
        // and the quoted text stays as written.
        assertEquals("update t set a = '', b = ':kept?' where c = '' and d=''", query.getSummary());
    }
}
