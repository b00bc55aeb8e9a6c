/*
 * Runs the JMX rule code against the MBeans of the running JVM's platform server. It covers
 * attribute exclusion filters, collecting attributes into MBeanAttribute entries, converting
 * written strings to attribute or signature types, turning read values into longs, and printing
 * one console line. Tests that change static settings of JmxRuleRegistry or
 * MBeanAttributeCollector save them first and restore them in finally, since other tests read the
 * same fields.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenvetra.ee.controller.api.dto.jmx.JMXAttributeDefinition;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanAttribute;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import org.junit.Test;

/** JMX rules against the MBeans of the running JVM. */
public class JmxPlatformMBeanRulesTest {

    /**
     * The JVM's own MBean server, which holds the java.lang MBeans used below.
     */
    private final MBeanServer server = ManagementFactory.getPlatformMBeanServer();

    /**
     * Finds the attribute's metadata by name, failing with the attribute name when the MBean has
     * no such attribute.
     */
    private MBeanAttributeInfo info(ObjectName name, String attr) throws Exception {
        for (MBeanAttributeInfo i : server.getMBeanInfo(name).getAttributes()) {
            if (i.getName().equals(attr)) return i;
        }
        throw new AssertionError(attr);
    }

    @Test
    public void exclusionFilterMatchesObjectNamePatternAndListedAttributesOnly() throws Exception {
        List<MBeanPattern> saved = JmxRuleRegistry.exclusionFilters;
        try {
            JmxRuleRegistry.exclusionFilters = Collections.singletonList(
                    new MBeanPattern("java.lang:type=GarbageCollector,*", "CollectionCount,CollectionTime", null));
            // Takes any one registered collector; the checks hold for whichever is returned.
            ObjectName gc = server.queryNames(new ObjectName("java.lang:type=GarbageCollector,*"), null)
                    .iterator().next();
            assertTrue(JmxRuleRegistry.isFiltered(gc, "CollectionTime"));
            // An attribute missing from the list is not filtered, even on a matching MBean.
            assertFalse(JmxRuleRegistry.isFiltered(gc, "Valid"));
            // A listed attribute on an MBean outside the pattern is not filtered either.
            assertFalse(JmxRuleRegistry.isFiltered(new ObjectName("java.lang:type=Memory"), "CollectionCount"));
        } finally {
            JmxRuleRegistry.exclusionFilters = saved;
        }
    }

    @Test
    public void collectsPlatformAttributesByTypeAndStopsAtMaxDepth() throws Exception {
        ObjectName threading = new ObjectName("java.lang:type=Threading");
        ObjectName runtime = new ObjectName("java.lang:type=Runtime");
        List<MBeanAttribute> out = new ArrayList<MBeanAttribute>();
        // ThreadCount is an int attribute; it is recorded with type int but with its value as a
        // Long.
        MBeanAttributeCollector.collectAttribute("ThreadCount",
                server.getAttribute(threading, "ThreadCount"), out, info(threading, "ThreadCount"));
        MBeanAttributeCollector.collectAttribute("VmName",
                server.getAttribute(runtime, "VmName"), out, info(runtime, "VmName"));
        String[] args = (String[]) server.getAttribute(runtime, "InputArguments");
        MBeanAttributeCollector.collectAttribute("InputArguments", args, out, info(runtime, "InputArguments"));
        // One entry per collected attribute, in call order.
        assertEquals(3, out.size());
        assertEquals("int", out.get(0).getType());
        assertTrue(out.get(0).getValue() instanceof Long);
        assertEquals(String.class.getName(), out.get(1).getType());
        assertEquals(server.getAttribute(runtime, "VmName"), out.get(1).getValue());
        // an array becomes one read-only entry holding a map of its elements
        assertFalse(out.get(2).isWritable());
        assertEquals(args.length, ((Map<?, ?>) out.get(2).getValue()).size());

        // With maxDepth 1 the array is not expanded, and its value becomes the array's own
        // toString result.
        int saved = MBeanAttributeCollector.maxDepth;
        try {
            MBeanAttributeCollector.maxDepth = 1;
            out.clear();
            MBeanAttributeCollector.collectAttribute("InputArguments", args, out, info(runtime, "InputArguments"));
            assertEquals(args.toString(), out.get(0).getValue());
        } finally {
            MBeanAttributeCollector.maxDepth = saved;
        }
    }

    @Test
    public void writtenValuesAreParsedToTheAttributeOrSignatureType() throws Exception {
        ObjectName memory = new ObjectName("java.lang:type=Memory");
        // The string is parsed to the attribute's declared type, boolean for Verbose.
        assertEquals(Boolean.TRUE,
                MBeanAttributeCollector.coerceToAttributeType("Verbose", "true", memory, server));
        // Each string is parsed to the type at the same position: long gives 5L, java.lang.Integer
        // gives 7, and a String stays as it is.
        Object[] converted = MBeanAttributeCollector.convertArguments(
                new String[] {"long", "java.lang.Integer", "java.lang.String"}, new Object[] {"5", "7", "x"});
        assertEquals(5L, converted[0]);
        assertEquals(7, converted[1]);
        assertEquals("x", converted[2]);
        try {
            // An attribute the MBean lacks has no type to coerce to, so the call fails.
            MBeanAttributeCollector.coerceToAttributeType("NoSuchAttribute", "1", memory, server);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            // A value that is already a Long rather than a String is refused.
            MBeanAttributeCollector.convertArguments(new String[] {"long"}, new Object[] {5L});
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void attributeValuesReadFromTheServerBecomeLongsOrNothing() throws Exception {
        JMXAttributeDefinition def = new JMXAttributeDefinition();
        ObjectName runtime = new ObjectName("java.lang:type=Runtime");
        Object uptime = MBeanAttributeCollector.getAttributeByPath(server, "Uptime", runtime);
        // Uptime is a long and comes back as the same value.
        assertEquals(uptime, JmxValueConverter.extractLong(uptime, def));
        Object heap = MBeanAttributeCollector.getAttributeByPath(server, "HeapMemoryUsage",
                new ObjectName("java.lang:type=Memory"));
        // HeapMemoryUsage is composite data, which yields no single long.
        assertNull(JmxValueConverter.extractLong(heap, def));
        // Doubles are truncated, not rounded: 3.9 gives 3.
        assertEquals(Long.valueOf(3), JmxValueConverter.extractLong(3.9d, def));
        assertEquals(Long.valueOf(1), JmxValueConverter.extractLong(Boolean.TRUE, def));
        // Numeric strings are truncated the same way, so 12.7 gives 12; other text gives null.
        assertEquals(Long.valueOf(12), JmxValueConverter.extractLong("12.7", def));
        assertNull(JmxValueConverter.extractLong("n/a", def));

        // the rule's aggregator decides whether the poller treats the value as forever increasing
        JmxAttributeMetric metric = new JmxAttributeMetric(def);
        // The metric reads the definition on each call, so changing its aggregator after
        // construction takes effect.
        assertFalse(metric.isForeverIncreasing());
        def.setMetricAggregatorType("OBSERVATION_FOREVERINCREASING");
        assertTrue(metric.isForeverIncreasing());
    }

    @Test
    public void consoleOfOneServerListsTheMatchingMBeansWithTheNamedAttribute() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream saved = System.out;
        // Output is captured by swapping System.out, and the original stream is always restored in
        // finally.
        System.setOut(new PrintStream(out, true));
        try {
            // A line holds an object name and then an attribute name, separated by a space.
            new JmxConsoleShell(server).processLine("java.lang:type=Runtime VmName");
        } finally {
            System.setOut(saved);
        }
        // The console prints the object name followed by the attribute's value.
        assertEquals("java.lang:type=Runtime " + server.getAttribute(new ObjectName("java.lang:type=Runtime"), "VmName"),
                out.toString().trim());
    }
}
