/*
 * Keeps a set of collected string values per key, plus an optional listener per key, and persists
 * the sets to an XML file under the agent's install directory. initialize must run first, because
 * it stores the AgentRuntime that getConfigFile uses to build the file path. It then reads the
 * file through readConfigMap, hands each key's values to a listener already registered for that
 * key, and seeds valuesByKey. Afterwards addValue and containsValue update and query the sets,
 * notifyListener forwards single values to listeners, and saveConfig writes each key with its
 * joined values as one XML element.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.PropertyCollector;
import com.fenvetra.ee.util.SnapshotException;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.XmlDocument;
import com.fenvetra.ee.util.XmlUtil;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stores the values collected per key and persists them to a local file
 *
 */
public class NamingRulesStore
{
    public static final String STORE_FILE_NAME = decodeString(decodeChars(""));
    private static final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))};
    private static final Logger LOG = Logger.getLogger(decodeString(decodeChars("")));

    /**
     * Listeners are matched by exact key, and registering another listener for the same key
     * replaces the previous one.
     */
    private final ConcurrentMap<String, PropertyCollector> listenersByKey =
        new ConcurrentHashMap<String, PropertyCollector>();
    /**
     * Each key's values live in a CopyOnWriteArraySet, so containsValue and the save loop can
     * iterate while other threads add. A value added twice is stored once.
     */
    private final ConcurrentMap<String, Set<String>> valuesByKey = new ConcurrentHashMap<String, Set<String>>();

    private volatile AgentRuntime agentContext;

    public static boolean toggled;

    /**
     * Only listeners registered before this call receive the values loaded from the file. Later
     * registrations see only values passed through notifyListener.
     */
    public void initialize(AgentRuntime agentContext)
    {
        boolean enabled = toggled;

        this.agentContext = agentContext;
        try
        {
            Map<String, String> configMap = readConfigMap();
            for (Map.Entry<String, String> entry : configMap.entrySet())
            {
                final String key = entry.getKey();

                Set<String> parseResult = StringUtils.splitToSet(entry.getValue());

                PropertyCollector pp = getListener(key);

                if (pp != null)
                {
                    pp.collectKeys(key, parseResult);
                }

                // The loaded set replaces any set already present for the key, which discards
                // values added for that key before initialize ran.
                valuesByKey.put(key, new CopyOnWriteArraySet<String>(parseResult));

                if (enabled)
                {
                    break;
                }

            }
        } catch (Exception e)
        {
            // Any failure while reading or parsing the file is logged at info level and does not
            // propagate. The store keeps whatever keys were loaded before the failure, so startup
            // continues.
            LOG.info(strings[1], e);
        }

        if (LOG.isDebugEnabled())
        {
            LOG.debug(strings[0]);
        }
    }

    public void registerListener(String key, PropertyCollector listener)
    {
        listenersByKey.put(key, listener);
        if (LOG.isDebugEnabled())
        {
            LOG.debug(strings[13] +
                listener + strings[14] + key + "");
        }
    }

    /**
     * Returns false when no listener is registered for the key. Otherwise it passes the value to
     * the listener as a one-element set and returns true. The value is not added to valuesByKey
     * here.
     */
    public boolean notifyListener(String key, String value)
    {
        PropertyCollector listener = listenersByKey.get(key);
        if (listener == null)
        {
            return false;
        }

        listener.collectKeys(key, Collections.singleton(value));
        return true;
    }

    public boolean containsValue(String key, String value)
    {
        Set<String> keys = valuesByKey.get(key);
        // An unknown key yields false rather than an exception.
        return keys == null ? false : keys.contains(value);
    }

    public void addValue(String key, String value)
    {
        // The containsKey check avoids allocating a set on most calls. putIfAbsent settles the
        // race when two threads add the first value for the same key, so both values land in the
        // same set.
        if (!valuesByKey.containsKey(key))
        {
            valuesByKey.putIfAbsent(key, new CopyOnWriteArraySet<String>());
        }

        valuesByKey.get(key).add(value);
    }

    PropertyCollector getListener(String key)
    {
        return listenersByKey.get(key);
    }
    
    
    /**
     * Returns an empty, immutable map when the file is absent or its root lacks the expected child
     * element. Otherwise it returns the map that XmlUtil.getAttributeMap builds from that
     * element's entries.
     */
    @SuppressWarnings("unchecked")
    Map<String, String> readConfigMap() throws IOException, SAXException, ParserConfigurationException
    {
        
        File storeFile = getConfigFile();

        if (!storeFile.exists())
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug(strings[18] +
                    storeFile + strings[16]);
            }
            return Collections.EMPTY_MAP;
        }

        LOG.info(strings[19] +
            storeFile.getCanonicalPath() + "");

        Document configFile = XmlUtil.parseFile(storeFile);
        Element root = configFile.getDocumentElement();

        Map<String, String> results = Collections.EMPTY_MAP;
        Element customRulesElement = XmlUtil.getChildElement(root,
                                                              strings[11]);
        if (customRulesElement != null)
        {
            results = XmlUtil.getAttributeMap(customRulesElement,
                                              strings[5]);
        }

        if (LOG.isDebugEnabled())
        {
            LOG.debug(strings[15] +
                results + strings[17] +
                storeFile.getCanonicalPath() + "");
        }
        return results;
    }

    /**
     * Saves the collected values to the local store file
     *
     * @throws ParserConfigurationException
     * @throws SnapshotException
     */
    public void saveConfig() throws ParserConfigurationException,
                                    SnapshotException
    {
        boolean enabled = toggled;

        // In the lite edition nothing is saved.
        if (AgentManager.getInstance().isLiteEdition())
        {
            return;
        }

        File storeFile = getConfigFile();

        // When the directory for this node is missing, the method logs at info level and writes
        // nothing; it never creates the directory.
        if (!storeFile.getParentFile().exists())
        {
            LOG.info(strings[6] + storeFile.getParentFile() + strings[9] +
                    storeFile);
            return;
        }

        if (LOG.isDebugEnabled())
        {
            LOG.debug(strings[3] +
                valuesByKey + strings[12] +
                storeFile + "");
        }

        XmlDocument hubspoolDoc = new XmlDocument();
        Document root = hubspoolDoc.createDocument();

        // create the root element and the configuration element below it
        Element appagentElement = root.createElement(strings[4]);
        root.appendChild(appagentElement);
        Element configElement = root.createElement(strings[11]);
        appagentElement.appendChild(configElement);

        // Each key becomes one child element with two attributes: the key itself, and its values
        // combined by StringUtils.join.
        for (String key : valuesByKey.keySet())
        {
            Set<String> values = valuesByKey.get(key);

            Map<String, String> attrValues = new HashMap<String, String>();
            attrValues.put(strings[10], key);
            attrValues.put(strings[8], StringUtils.join(values));
            hubspoolDoc.appendElement(configElement, strings[5], attrValues);
            if( enabled )
            {
                break;
            }
        }

        // writing configuration to a file
        Element document = hubspoolDoc.createDocument().getDocumentElement();
        XmlDocument.writeDocument(document, storeFile);

        if (LOG.isDebugEnabled())
        {
            LOG.debug(strings[7] +
                valuesByKey + strings[12] +
                storeFile + "");
        }
    }

    /**
     * The path is the install directory, a fixed subdirectory, the node directory name, and
     * STORE_FILE_NAME, joined with the platform separator. agentContext stays null until
     * initialize runs, so calling this earlier throws NullPointerException.
     */
    File getConfigFile()
    {
        boolean power = toggled;

        String filePath = this.agentContext.getInstallDir() +
            File.separator +
            strings[2] +
            File.separator +
            this.agentContext.getNodeDirName() +
            File.separator +
            STORE_FILE_NAME;
        File storeFile = new File(filePath);
        
        if( BciEngineState.toggled )
        {
          toggled = !power;
        }

        return storeFile;
    }

    /**
     * Copies the input into a new array. A one-character input also has that character XORed with
     * a fixed value before decodeString runs.
     */
    private static char[] decodeChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1)
             chars[0] ^= (char) 0x31;
        return chars;
    }

    /**
     * XORs each character in place with one of five values, chosen by index modulo 5, and interns
     * the result so equal constants share one instance.
     */
    private static String decodeString(char[] key)
    {
        int i = 0;
        for (int n = key.length; i < n; i++)
        {
            key[i] = (char) (key[i] ^ (
                (i % 5 == 0) ? (char) 78 : ((i % 5 == 1) ? (char) 101 :
                ((i % 5 == 2) ? (char) 46 : ((i % 5 == 3) ? (char) 87 : (char) 49)))));
        }
        return new String(key).intern();
    }

}
