/*
 * Registers a small standard MBean on the platform MBean server before each test and removes it
 * after, then drives AttributeUpdater against it and reads the bean's fields to see what changed.
 * Steps must stay within their bound, refuse int overflow and attributes that are not short, int
 * or long, and report errors as messages rather than exceptions; a counting ActionExecutor shows
 * which server calls go through it. The last test feeds JmxOperationRunbook empty and minimal
 * operations.
 */
package com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvetra.controller.api.dto.AppAgentOperation;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.ActionExecutor;
import com.fenvetra.ee.agent.appagent.services.agentoperation.runbook.jmx.JmxOperationRunbook;
import com.fenvetra.ee.agent.runbook.RunbookResult;
import java.lang.management.ManagementFactory;
import java.security.PrivilegedExceptionAction;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Agent operations that change MBeans of the running JVM, and the JMX runbook that receives them. */
public class JmxAgentOperationsTest {

    /**
     * As a standard MBean this exposes Count, Big and Small as read-write attributes, Name as
     * read-only and reset as an operation.
     */
    public interface CounterMBean {
        int getCount();
        void setCount(int count);
        long getBig();
        void setBig(long big);
        short getSmall();
        void setSmall(short small);
        String getName();
        void reset();
    }

    public static class Counter implements CounterMBean {
        /**
         * Package-visible fields let the tests read and preset values without going through JMX.
         */
        int count = 5;
        long big = 100;
        short small = 1;
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
        public long getBig() { return big; }
        public void setBig(long big) { this.big = big; }
        public short getSmall() { return small; }
        public void setSmall(short small) { this.small = small; }
        public String getName() { return "counter"; }
        public void reset() { count = 0; }
    }

    /**
     * The server is JVM-wide, so the fixed ObjectName must be unregistered after each test or the
     * next registration fails as already registered.
     */
    private final MBeanServer server = ManagementFactory.getPlatformMBeanServer();
    private ObjectName name;
    private Counter counter;

    @Before
    public void register() throws Exception {
        name = new ObjectName("test.agentoperation:type=Counter");
        counter = new Counter();
        server.registerMBean(new StandardMBean(counter, CounterMBean.class), name);
    }

    @After
    public void unregister() throws Exception {
        server.unregisterMBean(name);
    }

    @Test
    public void stepsNumericAttributesWithinTheirBounds() {
        AttributeUpdater updater = new AttributeUpdater();
        // With a bound of 10 and a step of 3, Count goes from 5 to 8.
        OperationResult result = updater.increment(server, name, "Count", 10, 3);
        assertNull(result.getErrorMessage());
        assertEquals(8, counter.count);
        // past the maximum: refused, the attribute keeps its value
        assertNotNull(updater.increment(server, name, "Count", 10, 3).getErrorMessage());
        assertEquals(8, counter.count);
        // an int overflow is refused even under the maximum
        counter.count = Integer.MAX_VALUE - 1;
        assertNotNull(updater.increment(server, name, "Count", Integer.MAX_VALUE, 5).getErrorMessage());
        assertEquals(Integer.MAX_VALUE - 1, counter.count);

        // With a floor of 50 and a step of 40, Big goes from 100 to 60; a second step would give
        // 20, under the floor, so it is refused.
        assertNull(updater.decrement(server, name, "Big", 50L, 40L).getErrorMessage());
        assertEquals(60L, counter.big);
        assertNotNull(updater.decrement(server, name, "Big", 50L, 40L).getErrorMessage());
        assertEquals(60L, counter.big);

        // Small goes from 1 to 3 (1 + 2, under 100), then from 3 to 0 (3 - 3), which equals the
        // floor and is accepted, so the floor is inclusive.
        assertNull(updater.increment(server, name, "Small", (short) 100, (short) 2).getErrorMessage());
        assertEquals(3, counter.small);
        assertNull(updater.decrement(server, name, "Small", (short) 0, (short) 3).getErrorMessage());
        assertEquals(0, counter.small);

        // only short, int and long attributes are stepped; a missing attribute is reported, not thrown
        assertNotNull(updater.increment(server, name, "Name", 10, 1).getErrorMessage());
        assertNotNull(updater.decrement(server, name, "Missing", 0, 1).getErrorMessage());
    }

    @Test
    public void setsAttributesAndInvokesOperationsThroughTheExecutor() {
        final int[] runs = new int[1];
        // Counts every privileged action before running it unchanged, so runs shows how many
        // server calls went through the executor.
        AttributeUpdater updater = new AttributeUpdater(new ActionExecutor() {
            public Object execute(PrivilegedExceptionAction<?> action) throws Throwable {
                runs[0]++;
                return action.run();
            }
        });
        assertNull(updater.setAttribute(server, name, "Count", 42).getErrorMessage());
        assertEquals(42, counter.count);
        assertEquals(1, runs[0]);
        // read and write both go through the executor
        assertNull(updater.increment(server, name, "Count", 100, 1).getErrorMessage());
        assertEquals(43, counter.count);
        // setAttribute took one call and the increment added a read and a write, giving 3.
        assertEquals(3, runs[0]);
        assertNull(updater.invokeOperation(server, name, "reset", new Object[0], new String[0]).getErrorMessage());
        // reset takes no arguments, so empty parameter and signature arrays are passed.
        assertEquals(0, counter.count);
        // a read-only attribute and an unknown operation fail with a message
        assertNotNull(updater.setAttribute(server, name, "Name", "x").getErrorMessage());
        assertNotNull(updater.invokeOperation(server, name, "nothing", new Object[0], new String[0])
                .getErrorMessage());
    }

    @Test
    public void runbookNeedsItsActionAndParameters() {
        JmxOperationRunbook runbook = new JmxOperationRunbook();
        // the start and result events carry the skew-corrected time of the transaction service (kernel)
        runbook.disableEvents();
        // A null operation, one without properties and one whose single value is empty all fail.
        assertFalse(runbook.execute(null).isSuccess());
        AppAgentOperation operation = new AppAgentOperation();
        assertFalse(runbook.execute(operation).isSuccess());
        operation.setProperties(new NameValuePair[] {new NameValuePair("", "")});
        assertFalse(runbook.execute(operation).isSuccess());
        // the parameter names are hidden (""), so one value stands for action, object name, attribute and value
        operation.setProperties(new NameValuePair[] {new NameValuePair("", "SET")});
        RunbookResult result = runbook.execute(operation);
        assertTrue(result.isSuccess());
        // The result's attributes hold an entry under the hidden empty name.
        assertTrue(result.getAttributes().containsKey(""));
    }
}
