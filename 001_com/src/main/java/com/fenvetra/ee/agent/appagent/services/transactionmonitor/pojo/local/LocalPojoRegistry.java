/*
 * Loads named groups of POJO match point definitions from an XML resource on the class path and
 * keeps them by group name in insertion order. load clears the map and parses the resource. For
 * each group child element it runs MatchPointConfigParser with the default rule resolver and a
 * POJO naming scheme resolver, then stores a PojoMatchGroup holding the parsed custom definitions.
 * All three methods synchronize on the registry, so a reader waits until a running load has
 * finished.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.local;

import com.fenvetra.ee.DefaultRuleResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MatchPointConfigParser;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoNamingSchemeResolver;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.ee.util.XmlUtil;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The POJO entry point groups shipped with the agent, read from its resource: one element per group, holding
 * the group's custom match point definitions.
 */
public class LocalPojoRegistry
{
    private static final Logger LOG = Logger.getLogger("".intern());
    private static final String resourceName = "".intern();
    private static final String groupElement = "".intern();
    private static final String nameAttribute = "".intern();

    private final Map<String, PojoMatchGroup> groups = new LinkedHashMap<String, PojoMatchGroup>();

    public synchronized void load()
    {
        // Cleared first, so a missing resource leaves the registry empty, and a failure partway
        // leaves only the groups read before it.
        groups.clear();
        try (InputStream in = LocalPojoRegistry.class.getResourceAsStream(resourceName))
        {
            if (in == null)
            {
                // With no resource, the registry simply stays empty and no warning is logged.
                return;
            }
            Element root = XmlUtil.parseStream(in).getDocumentElement();
            for (Element groupElem : XmlUtil.getChildElementsByName(root, groupElement))
            {
                // A later group with the same name replaces the earlier one's value but keeps the
                // earlier one's position in the LinkedHashMap.
                String name = groupElem.getAttribute(nameAttribute);
                TransactionMatchPointConfig config = new MatchPointConfigParser(groupElem,
                        DefaultRuleResolver.getInstance(), new PojoNamingSchemeResolver()).parse();
                // A group whose parse yields null is skipped.
                if (config != null)
                {
                    groups.put(name, new PojoMatchGroup(name, config.getCustomDefinitions()));
                }
            }
        }
        catch (Exception e)
        {
            // Any exception ends the load; groups stored before it stay.
            LOG.warn(resourceName, e);
        }
    }

    public synchronized Collection<PojoMatchGroup> getAll()
    {
        // Returns a copy, so callers can iterate it while a reload clears and refills the map.
        return new java.util.ArrayList<PojoMatchGroup>(groups.values());
    }

    public synchronized PojoMatchGroup find(String key)
    {
        return groups.get(key);
    }
}
