/*
 * Checks that starting three services whose dependencies form a cycle, with a needing b, b needing
 * c and c needing a, ends in ServiceStartException; the ten-second timeout fails the test if the
 * start loops instead.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.config.ConfigRegistry;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceStartException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedHashMap;
import org.junit.Test;

public class ServiceManagerTest {

    /** The constructor needs a started kernel; the dependency passes read only the registry and the started map. */
    private static ServiceManager manager(ConfigRegistry registry) throws Exception {
        // Unsafe.allocateInstance creates the manager without running any constructor, so every
        // field stays at its default until set below.
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object u = unsafe.get(null);
        ServiceManager manager = (ServiceManager) u.getClass().getMethod("allocateInstance", Class.class)
                .invoke(u, ServiceManager.class);
        for (String name : new String[] {"serviceRegistry", "services"}) {
            Field field = ServiceManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // services starts as an empty LinkedHashMap, so no service counts as started yet.
            field.set(manager, name.equals("services") ? new LinkedHashMap<>() : registry);
        }
        return manager;
    }

    @Test(timeout = 10000, expected = ServiceStartException.class)
    public void aDependencyCycleOfThreeFailsTheStartInsteadOfLooping() throws Exception {
        ConfigRegistry registry = new ConfigRegistry();
        String[][] cycle = {{"a", "b"}, {"b", "c"}, {"c", "a"}};
        for (String[] entry : cycle) {
            // Each service gets exactly one dependency, the next in the cycle; the remaining
            // arguments stay empty or null.
            registry.addEntry(entry[0], "x." + entry[0], Collections.singleton(entry[1]),
                    Collections.<String>emptySet(), null, null, null, null);
        }
        manager(registry).startServices(registry.getServices());
    }
}
