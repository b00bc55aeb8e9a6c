/*
 * Finds application server instances to monitor. It reads server entries from an XML document,
 * matches each against the MBeanServers registered in this JVM, and collects the
 * JmxMetricCollector that each lookup handler returns. parseEntries loads the document through
 * loadDocumentWithRetry and turns each element into a ServerEntry; discoverInstances then picks a
 * ServerLookup for each entry and may start a daemon thread over the servers the collectors use.
 * getAppServer builds one WebSphereConnection from JmxServiceManager settings and caches it for
 * the MBean-based WebSphere handler. The static skipFlag cuts loops short after their first item
 * and changes which branches run.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver;

import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.MBeanServerRunner;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxStringHolder;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere.WebSphereHandler;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere.WebSphereMBeanHandler;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere.WebSphereConnection;
import com.fenvetra.ee.agent.appagent.services.jmxservice.JmxServiceManager;
import com.fenvetra.ee.agent.appagent.services.jmxservice.RuntimeFlags;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.XmlUtil;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;

public class ServerDiscovery
{
    private static final Logger log = Logger.getLogger(buildString(toCharArray("")));
    private static final String configFileName = buildString(toCharArray(""));
    private static final String entryTagName = buildString(toCharArray(""));
    private static final String nameAttribute = buildString(toCharArray(""));
    private static final String profileAttribute = buildString(toCharArray(""));
    private static final String typeAttribute = buildString(toCharArray(""));
    private static final String pathAttribute = buildString(toCharArray(""));
    private static final String primaryAttribute = buildString(toCharArray(""));
    private static final String secondaryAttribute = buildString(toCharArray(""));
    private static final String versionAttribute = buildString(toCharArray(""));
    private static final String serverTypeName = buildString(toCharArray(""));
    private static final String[] decodedStrings = {
            //index 0
            buildString(toCharArray("")),
            //index 1
            buildString(toCharArray("")),
            //index 2
            buildString(toCharArray("")),
            //index 3
            buildString(toCharArray("")),
            //index 4
            buildString(toCharArray("")),
            //index 5
            buildString(toCharArray("")),
            //index 6
            buildString(toCharArray("")),
            //index 7
            buildString(toCharArray("")),
            //index 8
            buildString(toCharArray("")),
            //index 9
            buildString(toCharArray("")),
            //index 10
            buildString(toCharArray("")),
            //index 11
            buildString(toCharArray("")),
            //index 12
            buildString(toCharArray("")),
            //index 13
            buildString(toCharArray("")),
    };

    /**
     * Assigned only in getAppServer and then reused on every later call; nothing here clears it,
     * so the connection settings are read only until the first connection is built.
     */
    private static WebSphereConnection cachedServer = null;

    /**
     * Count calls that found no connection and calls whose connection creation threw, so repeated
     * failures are not logged on every call.
     */
    private static int cacheFailureCount = 0;
    private static int lookupFailureCount = 0;
    /**
     * Read once into a local at the start of getAppServer, discoverInstances, parseEntries and the
     * ServerEntry constructor, but re-read on each pass of loadDocumentWithRetry;
     * ServerEntry.toString can flip it.
     */
    public static boolean skipFlag = false;

    /**
     * Returns the cached connection, creating it on first use when configValueOne is non-empty;
     * returns null while no connection exists or when creating one throws.
     */
    public static WebSphereConnection getAppServer()
    {
        boolean tmp = skipFlag;
        try
        {
            if (cachedServer == null)
            {
                if(! StringUtils.isEmpty(JmxServiceManager.configValueOne))
                {
                    // Connection settings come from three JmxServiceManager fields; the last two
                    // constructor arguments are always null here.
                    cachedServer = new WebSphereConnection(JmxServiceManager.configValueOne, JmxServiceManager.configValueTwo, JmxServiceManager.configValueThree, null, null);
                    if(!tmp)
                    {
                        return cachedServer;
                    }
                }

                // errors are logged only when the counter is a multiple of 500
                if (cacheFailureCount % 500 == 0)
                {
                    log.error(decodedStrings[13]);
                    // Trace with skipFlag false and configValueOne empty: the first call logs,
                    // moves the counter from 0 to 1 and returns null; calls 2 to 500 only raise
                    // the counter to 500; the next call logs, finds the counter past 1, resets it
                    // to 0 and returns.
                    if (++cacheFailureCount <= 1)
                    {
                        return cachedServer;
                    }
                    cacheFailureCount = 0;
                    if(!tmp) return cachedServer;
                }
                cacheFailureCount = cacheFailureCount + 1;
                if(tmp)
                {
                    cacheFailureCount = 0;
                    lookupFailureCount = 0;
                }
            } else
            {
                // A live cached connection clears both failure counters, so the next failure of
                // either kind is logged straight away.
                cacheFailureCount = 0;
                lookupFailureCount = 0;
            }
        }
        catch (Exception ex)
        {
            // Same throttling as above, applied to exceptions from building the connection; every
            // path out of this block returns null.
            if (lookupFailureCount % 500 == 0)
            {
                log.error(decodedStrings[12], ex);

                if (++lookupFailureCount <= 1)
                {
                    return null;
                }
                lookupFailureCount = 0;
                if(!tmp) return null;
            }
            lookupFailureCount = lookupFailureCount + 1;
            return null;
        }
        return cachedServer;
    }

    /**
     * Always returns a set, possibly empty or partial: any exception is logged and the collectors
     * found so far are kept.
     */
    public static Set<JmxMetricCollector> discoverInstances(String appServerHome)
    {
        boolean tmp = skipFlag;
        final Set<JmxMetricCollector> instances = new HashSet<JmxMetricCollector>();
        try
        {
            Set<MBeanServer> mBeanServers = findMBeanServers();
            // An empty server set only draws a warning; lookups still run and are handed that
            // empty set.
            if (mBeanServers == null || mBeanServers.size() == 0)
            {
                log.warn(decodedStrings[9]);
            }

            Set<MBeanServer> startedServers = new HashSet<MBeanServer>();

            // The two stock handlers are created once and shared across all entries; only the
            // MBean-based WebSphere handler is built per entry.
            ServerLookup websphereLookup = new WebSphereHandler();
            ServerLookup defaultLookup = new DefaultHandler();
            for (ServerEntry serverEntry : parseEntries(appServerHome))
            {
                ServerLookup lookup;
                final String type = serverEntry.getName();
                // The entry's name, not its type attribute, decides whether the WebSphere path is
                // taken.
                if (serverTypeName.equals(type))
                {
                    lookup = websphereLookup;
                    // configValueFour chooses between WebSphere handlers: when it equals
                    // decodedStrings[8], a WebSphereMBeanHandler is built around getAppServer(),
                    // which may be null; any other value keeps the stock WebSphere handler.
                    if (!StringUtils.isEmpty(JmxServiceManager.configValueFour))
                    {
                        if (decodedStrings[11].equals(JmxServiceManager.configValueFour) && !tmp)
                        {
                            lookup = websphereLookup;
                        }
                        else if (decodedStrings[8].equals(JmxServiceManager.configValueFour))
                        {
                            //this is for WebSphere MBean Handler
                            lookup = new WebSphereMBeanHandler(getAppServer());
                            // With skipFlag set, the MBean handler just built is replaced by the
                            // default handler.
                            if(tmp) lookup=defaultLookup;
                        }
                    }
                } else
                {
                    lookup = defaultLookup;
                }

                // A null result adds nothing, so that entry is left out of both sets.
                final JmxMetricCollector instance = lookup.lookup(serverEntry, mBeanServers);
                if (instance != null)
                {
                    instances.add(instance);
                    // startedServers gathers the MBeanServers used by every collector found;
                    // duplicates collapse in the set.
                    startedServers.addAll(instance.mbeanServers);
                }
                if(tmp)
                {
                    break;
                }
            }

            // The runner thread is a daemon so it does not keep the JVM alive; it receives only
            // servers tied to found collectors, which may be an empty set.
            if (RuntimeFlags.gcEnabled)
            {
                log.info(decodedStrings[6]);
                Thread t = new Thread(new MBeanServerRunner(startedServers), decodedStrings[10]);
                t.setDaemon(true);

                t.start();
            }
        }
        catch (Exception ex)
        {
            log.error(decodedStrings[7], ex);
        }
        return instances;
    }

    private static Set<MBeanServer> findMBeanServers()
    {
        // A null agent id asks MBeanServerFactory for every MBeanServer it has created in this
        // JVM; copying into a HashSet drops duplicates.
        ArrayList<MBeanServer> list = MBeanServerFactory.findMBeanServer(null);
        return new HashSet<MBeanServer>(list);
    }

    /**
     * In the lite edition the document is read from the string JmxStringHolder.getLabel() instead
     * of a file; otherwise configFileName under appServerHome is parsed once, with no retry.
     */
    private static Document loadDocument(String appServerHome) throws IOException, SAXException, ParserConfigurationException
    {
        if (AgentManager.getInstance().isLiteEdition())
            return XmlUtil.parseString(JmxStringHolder.getLabel());
        else
            return XmlUtil.parseFile(new File(appServerHome + File.separator + configFileName));
    }


    /**
     * Makes up to five attempts, 500 ms apart, retrying only on IOException. count starts at 1,
     * and the fifth failure raises it to 6, past maxTries, so the error is logged and rethrown.
     * SAX and parser configuration errors escape on the first attempt.
     */
    private static Document loadDocumentWithRetry(String appServerHome) throws Exception
    {
        int maxTries = 5;
        int count = 1;
        String configFilePath = appServerHome + File.separator + configFileName;
        File configFile = new File(configFilePath);
        while (true)
        {
            try
            {
                if (AgentManager.getInstance().isLiteEdition())
                    return XmlUtil.parseString(JmxStringHolder.getLabel());
                else
                    return XmlUtil.parseFile(configFile);
            }
            catch (IOException ioe)
            {
                log.error(decodedStrings[1] + configFile + decodedStrings[0] + decodedStrings[3]);
                count++;
                if (count > maxTries)
                {
                    log.error(decodedStrings[4] + configFile + decodedStrings[2]);
                    throw ioe;
                }
                try
                {
                    // An interrupt during the pause is swallowed, and the next attempt starts at
                    // once.
                    Thread.sleep(500);
                } catch (InterruptedException e)
                {
                }
            }
            // Reached only after a failed attempt; skipFlag is read fresh here, so setting it ends
            // the retries with a null document.
            if(skipFlag) return null;
        }
    }


    /**
     * Every exception, including the IOException rethrown by the retry loop, is caught below,
     * logged with the file path, and answered with whatever entries were built so far.
     */
    static List<ServerEntry> parseEntries(String appServerHome) throws IOException
    {
        boolean tmp = skipFlag;
        List<ServerEntry> entries = new ArrayList<ServerEntry>();
        try
        {
            Document doc = loadDocumentWithRetry(appServerHome);
            // A null document, as returned when skipFlag ends the retries, yields an empty list.
            if (doc==null) return entries;
            NodeList entryList = doc.getElementsByTagName(entryTagName);
            int length = entryList.getLength();
            if (length > 0)
            {
                for (int i = 0; i < length; i++)
                {
                    Node node = entryList.item(i);
                    // Non-element nodes are skipped, or end the loop when skipFlag is set.
                    if (node.getNodeType() != Node.ELEMENT_NODE)
                    {
                        if(tmp) break;
                        continue;
                    }
                    Element element = (Element) node;
                    // Blank optional attributes are turned into null, since DOM getAttribute
                    // returns an empty string for a missing attribute.
                    String name = StringUtils.defaultIfEmpty(element.getAttribute(nameAttribute), null);
                    String profile = StringUtils.defaultIfEmpty(element.getAttribute(profileAttribute), null);
                    String path = StringUtils.defaultIfEmpty(element.getAttribute(pathAttribute), null);
                    String id = null;
                    boolean primary = false;
                    boolean secondary = false;
                    // id takes the primary attribute when it is non-empty; otherwise it is
                    // overwritten with the secondary attribute, which may be empty. Example:
                    // primary "a" gives id "a" with primary true; no primary and secondary "b"
                    // gives id "b" with secondary true; neither gives an empty id with both flags
                    // false.
                    if (!StringUtils.isEmpty(id = element.getAttribute(primaryAttribute)))
                    {
                        primary = true;
                    }
                    // With skipFlag set, the secondary attribute is read even after a primary
                    // match, so id becomes the secondary value whenever that is non-empty.
                    if (!primary || tmp)
                    {
                        if (!StringUtils.isEmpty(id = element.getAttribute(secondaryAttribute)))
                        {
                            secondary = true;
                        }
                    }
                    String version = StringUtils.defaultIfEmpty(element.getAttribute(versionAttribute), null);
                    String type = StringUtils.defaultIfEmpty(element.getAttribute(typeAttribute), null);

                    ServerEntry entry = new ServerEntry(name, profile, path, id, version, type, primary, secondary);
                    entries.add(entry);
                    if(tmp)
                    {
                        break;
                    }
                }
            }
        } catch (Exception e)
        {
            log.error(decodedStrings[5] + appServerHome + File.separator + configFileName, e);
        }
        return entries;
    }

    private static char[] toCharArray(String s)
    {
        char[] cc = s.toCharArray();
        // Only single-character input gets this extra XOR on its first char before buildString
        // runs.
        if (cc.length == 1) cc[0] ^= 0x54;
        return cc;
    }


    /**
     * Method used for decoding the string.
     */
    private static String buildString(char c[])
    {
        // Each char is XORed in place with a key picked by its index mod 5, so the input array is
        // altered; interning makes equal results share one instance.
        for (int i = 0, len = c.length; i < len; i++)
        {
            //decoding
            c[i] = (char) (c[i] ^ ((i % 5) == 0 ? 107 : (i % 5) == 1 ? 90 : (i % 5) == 2 ? 127 : (i % 5) == 3 ? 118 : 84));
        }
        return new String(c).intern();
    }

}
