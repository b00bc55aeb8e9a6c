/*
 * Registers dynamic MBeans with the MBean servers found lazily through MBeanServerFactory,
 * preferring the server whose default domain matches the bean's domain and otherwise using the
 * first server found. Each successful registration is kept in a bounded map as a handle holding
 * the name, the server, a proxy that forwards calls through a handler bound to that server, and
 * the listener registry; unregistering and server lookup by name go through that map. The found
 * servers and their domain names are cached in volatile fields after the first lookup that finds
 * any.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.spi.IDynamicMBeanBase;
import com.fenvetra.ee.agent.appagent.kernel.spi.ListenerRegistry;
import com.fenvetra.ee.agent.util.BoundedMap2;
import org.apache.log4j.Logger;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

class DynamicMBeanRegistry {
    /**
     * Logger for use within the class
     */
    private static Logger LOGGER = Logger.getLogger(decode(toCharArray("")));

    /**
     * Registered beans, bounded to 500 entries.
     */
    private final ConcurrentHashMap<ObjectName, MBeanHandle> registeredBeans = new BoundedMap2<ObjectName, MBeanHandle>(500, messages[1], messages[0]);

    /**
     * Null until findServers first finds at least one server; after that the same array is reused
     * and is not looked up again.
     */
    private volatile javax.management.MBeanServer[] mBeanServers;

    /**
     * Filled by getDomainNames and returned from this cache afterwards.
     */
    private volatile String[] domainNames;
    // String constants
    private static final String[] messages = new String[] {decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")),decode(toCharArray("")),decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")) };

    public ObjectName registerBean(IDynamicMBeanBase bean, ObjectName objectName, ListenerRegistry listenerRegistry) {
        ObjectName registeredName = null;
        // A domain match wins; otherwise the first known server is used, and with no servers at
        // all nothing is registered and null is returned.
        MBeanServer server = findServerByDomain(objectName.getDomain());
        if (server == null) {
            if (mBeanServers != null && mBeanServers.length > 0) {
                server = mBeanServers[0];
            }
        }

        if (server != null) {
            try {
                // The name the server returns is used from here on, since JMX registration may
                // assign a name other than the one requested.
                ObjectInstance obj = server.registerMBean(bean, objectName);
                registeredName = obj.getObjectName();
                LOGGER.info(messages[6] + registeredName.toString() + messages[5]);

                // Create a proxy for the registered bean and give it its object name
                IDynamicMBeanBase proxyBean = createBeanProxy(server, registeredName);
                
                // The proxy, not the registered bean, receives setObjectName, so that call goes
                // through BeanProxyHandler.
                registeredBeans.put(registeredName,new MBeanHandle(registeredName, server, proxyBean, listenerRegistry));
                proxyBean.setObjectName(registeredName);                
            } catch (Exception e) {
                // Failures are logged with the requested name; null is returned when registerMBean
                // itself threw, otherwise the name obtained so far.
                LOGGER.error(messages[4] + e.toString() + messages[3] + objectName.toString(), e);                
            }
        }
        return registeredName;
    }

    MBeanServer findServer(ObjectName objectName) {
        MBeanHandle handle = registeredBeans.get(objectName);
        if(handle != null) {
            // Only names registered through this registry resolve; any other name gives null.
            return MBeanHandle.serverOf(handle);
        }
        return null;
    }

    /**
     * Find MBean server for a domain
     */
    MBeanServer findServerByDomain(String domain) {
        MBeanServer server = null;
        // findServers runs first so the cache is filled on first use; the first server whose
        // default domain equals the given one wins.
        findServers();
        if (mBeanServers != null) {
            for (MBeanServer aServer : mBeanServers) {
                // domain must not be null, as equals is called on it.
                if (domain.equals(aServer.getDefaultDomain())) {
                    server = aServer;
                    break;
                }
            }
        }
        return server;
    }

    MBeanServer[] findServers() {
        if (mBeanServers == null) {
            // A null agent ID asks the factory for every MBean server in the JVM; if none are
            // found the field stays null and the lookup is repeated on the next call.
            List<MBeanServer> servers = MBeanServerFactory.findMBeanServer(null);
            if (servers != null && servers.size() > 0) {
                mBeanServers = servers.toArray(new MBeanServer[servers.size()]);
            }
        }
                    
        return mBeanServers;
    }

    /**
     * Creates a proxy bean that mirrors the same interface of the bean that is
     * registered.
     */
    private IDynamicMBeanBase createBeanProxy(MBeanServer server, ObjectName objectName) {
        // Calls on the proxy go to a BeanProxyHandler bound to this server and name, and the proxy
        // class is defined in this class's class loader.
        IDynamicMBeanBase bean = (IDynamicMBeanBase)Proxy.newProxyInstance(getClass().getClassLoader(),new Class[]{IDynamicMBeanBase.class},new BeanProxyHandler(server, objectName));
        return bean;
    }


    /**
     * Deregisters an MBean from registry
     * @param objectName  Object Name
     */
    public void unregisterBean(ObjectName objectName) {
        MBeanHandle handle = registeredBeans.get(objectName);
        if (handle != null) {
            try {
                // Only names stored by registerBean are unregistered; the map entry is removed
                // even when the server call fails, so a failed unregister is not repeated.
                handle.getServer().unregisterMBean(objectName);
            } catch (Exception e) {
                LOGGER.error(messages[2] + objectName.toString(), e);
            }
            registeredBeans.remove(objectName);
        }
    }

    /**
     * Returns the default domains of the known MBean servers.
     */
    public String[] getDomainNames() {
        int moduleApi = AgentManager.pIISModuleAPI;
        // Computed once; when no servers are found the cache stays null and the next call tries
        // again.
        if (domainNames == null) {
            Set<String> namespaces = new HashSet<String>();
            findServers();
            if (mBeanServers != null) {
                for (MBeanServer mBeanServer : mBeanServers) {
                    String domain = mBeanServer.getDefaultDomain();
                    if (domain != null) namespaces.add(domain);
                    // With a nonzero module API value the loop stops after the first server, so at
                    // most one domain is returned; null domains are skipped and duplicates
                    // collapse in the set.
                    if (moduleApi != 0) break;
                }
                domainNames = namespaces.toArray(new String[namespaces.size()]);
            }
        }
        return domainNames;
    }

    String getRegisteredNames() {
        int moduleApi = AgentManager.pIISModuleAPI;
        StringBuilder registeredBeanNames = new StringBuilder();
        // Names follow the map's iteration order; with a nonzero module API value only the first
        // handle's name is returned.
        for (MBeanHandle handle : registeredBeans.values()) {
            if (registeredBeanNames.length() > 0) registeredBeanNames.append("");
            ObjectName objectName = handle.getObjectName();
            registeredBeanNames.append(objectName.toString());
            if (moduleApi != 0) break;
        }
        return registeredBeanNames.toString();
    }

    static Logger getLogger() {
        return LOGGER;
    }

    /**
     * Returns the string's chars unchanged, except that a one-char string has that char XORed with
     * a fixed key; decode then changes the same array in place.
     */
    private static char[] toCharArray(String text) {
        char[] chars = text.toCharArray();
        char[] result = chars;
        if (chars.length == 1) {
            result[0] = (char) (result[0] ^ 0x34);
        }
        return result;
    }

    /**
     * Each char is XORed with one of five keys chosen by its index modulo 5; the input array is
     * overwritten in place and the interned string is returned.
     */
    private static String decode(char[] chars) {
        char[] result = chars;
        int length = result.length;
        for (int index = 0; length > index; index ++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 52;
                    break;
            }
            result[index] = (char) (result[index] ^ key);
        }
        return new String(result).intern();
    }
}
