/*
 * Walks exit calls through the registry: equal calls register once, collectUnresolved hands
 * pending calls out a single time, and registerUnresolved takes the answered objects back to map
 * each call to a backend id and, when given, a parent. The answer helper fills in the very objects
 * that were sent, as the reply would. A second test covers active and retired backend ids.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import static org.junit.Assert.*;

import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.controller.api.dto.UnresolvedBackendCallInfo;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.agent.util.LongValueKey;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;

/** An exit call waits as unresolved until the controller's answer gives it a backend id (and maybe a parent). */
public class ExitCallRegistryTest {

    /**
     * Any exit point type will do; the first constant is used.
     */
    private static final TransactionExitPointType TYPE = TransactionExitPointType.values()[0];

    private static Map<String, String> props(String host) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("HOST", host);
        return p;
    }

    /**
     * A parent of 0 counts as none: the call answered this way gets no registered backend pair and
     * no parent id.
     */
    private static UnresolvedBackendCallInfo answer(UnresolvedBackendCallInfo sent, long id, long parent) {
        sent.setId(id);
        sent.setApplicationComponentId(parent);
        return sent;
    }

    @Test
    public void registeredCallIsReportedOnceThenResolvedByTheAnswer() {
        ExitCallRegistry registry = new ExitCallRegistry();
        ExitCallInfo db = new ExitCallInfo(TYPE, props("db1"));
        // A 130-character display name is cut to 100 on registration.
        char[] longName = new char[130];
        Arrays.fill(longName, 'n');
        db.setDisplayName(new String(longName));
        registry.register(db);
        // Same type and HOST as the first call, so it is not counted again: the registry holds two
        // calls.
        registry.register(new ExitCallInfo(TYPE, props("db1")));
        ExitCallInfo child = new ExitCallInfo(TYPE, props("db2"));
        registry.register(child);

        assertEquals(100, db.getDisplayName().length());
        assertEquals(2, registry.countCalls());
        // Both pending calls are handed out and none stay pending afterwards.
        List<UnresolvedBackendCallInfo> sent = registry.collectUnresolved(true);
        assertEquals(2, sent.size());
        assertFalse(registry.hasPending());
        UnresolvedBackendCallInfo first = sent.get(0), second = sent.get(1);
        // The returned order is not fixed, so the pair is swapped until first carries HOST db1.
        if (!"db1".equals(NameValuePair.convertNameValuePairsToMap(first.getResolutionInfo().getProperties()).get("HOST"))) {
            first = sent.get(1);
            second = sent.get(0);
        }
        assertEquals(TYPE, first.getResolutionInfo().getExitPointType());
        assertEquals(100, first.getDisplayName().length());

        // db1 resolves to 7 with no parent; db2 resolves to 8 with parent 3, which appears both as
        // the secondary of its pair and as the parent of id 8.
        registry.registerUnresolved(Arrays.asList(answer(first, 7L, 0L), answer(second, 8L, 3L)));
        assertEquals(Long.valueOf(7L), registry.getResolved(db).getPrimary().getValue());
        assertNull(registry.getRegisteredBackend(db));
        ComponentPair withParent = registry.getRegisteredBackend(child);
        assertEquals(Long.valueOf(8L), withParent.getPrimary().getValue());
        assertEquals(Long.valueOf(3L), withParent.getSecondary().getValue());
        assertEquals(Long.valueOf(3L), registry.getParentId(new LongValueKey(8L)).getValue());
        assertNull(registry.getParentId(new LongValueKey(7L)));
        long[] ids = registry.getBackendIds();
        Arrays.sort(ids);
        assertArrayEquals(new long[] {7L, 8L}, ids);

        // An answer that has an id but no resolution info adds no backend id; the count stays at
        // 2.
        UnresolvedBackendCallInfo noResolution = new UnresolvedBackendCallInfo();
        noResolution.setId(9L);
        registry.registerUnresolved(Collections.singletonList(noResolution));
        assertEquals(2, registry.getBackendIds().length);
    }

    @Test
    public void retiredIdStaysOutOfTheActiveSet() {
        ExitCallRegistry registry = new ExitCallRegistry();
        registry.activateId(5L);
        registry.retire(5L);
        // 5 was retired, so it is skipped, while 6 is activated and is the one checkStale reports
        // on.
        registry.activateUnlessRetired(5L);
        registry.activateUnlessRetired(6L);
        assertFalse(registry.isIdActive(new LongValueKey(5L)));
        assertTrue(registry.isIdActive(new LongValueKey(6L)));
        assertTrue(registry.getRetiredIds().contains(5L));
        assertTrue(registry.checkStale(new LongValueKey(6L)));
    }
}
