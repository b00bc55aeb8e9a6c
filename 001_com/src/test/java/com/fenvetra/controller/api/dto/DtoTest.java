/*
 * Checks small DTO behaviours one at a time: what a constructor fills in, what copies keep, how
 * equality and hashing treat ids and absent values, and what toString prints when a field is
 * unset.
 */
package com.fenvetra.controller.api.dto;

import static org.junit.Assert.*;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

/** Controller API DTOs: constructors, copies, equality and text. */
public class DtoTest {

    @Test
    public void entityDefinitionConstructorSetsMetricInfos() {
        AggregatedPerformance performance = new AggregatedPerformance(new EntityDefinition());
        assertNotNull(performance.getFirst());
        assertNotNull(performance.getSecond());
    }

    @Test
    public void filesWithTheSameNameHashAlike() {
        // Two entries remain: a and its copy differ only in id and count once, as do the two blank
        // Files, so equality and hashing must ignore the id.
        File a = new File();
        a.setFileName("app.log");
        a.setId(1L);
        File b = a.copy();
        b.setId(2L);
        Set<File> files = new HashSet<File>();
        files.add(a);
        files.add(b);
        files.add(new File());
        files.add(new File());
        assertEquals(2, files.size());
    }

    @Test
    public void instrumentationPointWithoutArraysCopies() {
        InstrumentationPoint point = new InstrumentationPoint();
        point.setMethodDefinition(new POJOMethodDefinition());
        // The copy must cope with a null customMetricDefinitions array and keep it null.
        assertNull(point.copy().getCustomMetricDefinitions());
    }

    @Test
    public void presentValueDiffersFromAbsent() {
        // An absent value equals no present one, even false or -1.
        assertNotEquals(OptionalBoolean.of(false), OptionalBoolean.absent());
        assertNotEquals(OptionalLong.of(-1), OptionalLong.absent());
    }

    @Test
    public void localScriptCopyKeepsLogsAndOutputs() {
        RunLocalScriptAction action = new RunLocalScriptAction();
        action.setLogPaths(new String[] {"/var/log/app.log"});
        action.setScriptOutputs(new String[] {"out.txt"});
        action.setCollectScriptOutputs(true);
        // deepCopy gets a null argument; the arrays and the flag must be copied all the same.
        RunLocalScriptAction copy = (RunLocalScriptAction) action.deepCopy(null);
        assertArrayEquals(action.getLogPaths(), copy.getLogPaths());
        assertArrayEquals(action.getScriptOutputs(), copy.getScriptOutputs());
        assertTrue(copy.isCollectScriptOutputs());
    }

    @Test
    public void filterWithoutSpecifierHasText() {
        assertTrue(new TimeRangeFilter().toString().endsWith("null"));
    }
}
