/*
 * Keeps agent settings in step with an XML configuration file and with property updates sent back
 * by a controller. FileWatchdog invokes doOnChange when the watched file changes, and that method
 * reloads the document, replaces agent-wide properties, forwards per-entity XML to registered
 * ConfigurableComponents, and then either records a per-type baseline (first load) or pushes
 * changed values to ConfigChangeListener handlers. Controller updates arrive through
 * applyResponse, are routed to a type by the loader, and go through the same removeStale and
 * applyToType steps. lastProperties, handlers, listeners, timestamp and the EventBus are shared by
 * both paths. Handlers are only kept if registered after the first load, because prepareProperties
 * starts a fresh handler map.
 */
package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.config.AgentConfig;
import com.fenvetra.ee.agent.appagent.kernel.config.EventBus;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentComponent;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigurableComponent;
import com.fenvetra.ee.agent.util.BoundsEnforcer;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.rest.controller.request.NodeProperties;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import com.fenvetra.ee.util.Clock;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.XmlDocument;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.collections.ObjectEquality;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import org.apache.log4j.Logger;
import org.apache.log4j.helpers.FileWatchdog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class XmlConfigWatcher extends FileWatchdog implements AgentComponent {

    /**
     * Key looked up in AgentConfig after each reload to set the enabled flag, which defaults to
     * false when absent.
     */
    public static final String ENABLED_KEY = decode(unmask(""));
    /**
     * Constants used by index, both as log message parts and as the XML element and attribute
     * names this class reads, so reordering entries changes which element is parsed.
     */
    private static final String[] strings = {
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask("")),
            decode(unmask(""))
    };
    static Logger logger = Logger.getLogger(decode(unmask("")));
    /**
     * Version stamp exchanged with the controller: sent in populateRequest, overwritten from each
     * response, and reset to 0 when a reload finds the watcher disabled.
     */
    private long timestamp = 0;
    private boolean enabled;
    /**
     * Per entity type, the last value applied for each property; this is the baseline that change
     * detection and stale removal compare against.
     */
    private TrackedConcurrentMap<String, Map<String, String>> lastProperties;
    /**
     * Per entity type (display name), the handler for each property name.
     */
    private TrackedConcurrentMap<String, Map<String, ConfigChangeListener>> handlers;
    /**
     * At most one component per entity type, because a later registration replaces the earlier
     * one.
     */
    private TrackedConcurrentMap<String, ConfigurableComponent> listeners;
    XmlConfigLoader nameResolver;
    /**
     * Receives every value pushed to a handler, and also gets first refusal on controller keys
     * that map to no type.
     */
    private EventBus configState = new EventBus();

    public XmlConfigWatcher(String filename, XmlConfigLoader loader) {

        super(filename);
        setName(strings[7]);
        this.nameResolver = loader;

        // Lite and .NET editions read their configuration from a stream rather than a file, so
        // they load once here instead of waiting for a file change.
        if (AgentManager.getInstance().isLiteEdition() || AgentManager.getInstance().isDotNetAppAgent()) {
            doOnChange();
        }
    }

    /**
     * Picks the source by edition: a lite stream, a .NET stream, or otherwise the watched file
     * path.
     */
    private Document loadDocument() throws IOException, SAXException, ParserConfigurationException {
        if (AgentManager.getInstance().isLiteEdition()) {
            return XmlUtil.parseStream(LiteConfigSource.getStream());
        } else if (AgentManager.getInstance().isDotNetAppAgent()) {
            return XmlUtil.parseStream(DotNetConfigSource.getStream());
        } else {
            return XmlUtil.parseFile(new File(this.filename));
        }
    }

    /**
     * Called on every detected change; the first successful call only builds the baseline, and
     * only later calls notify handlers.
     */
    protected void doOnChange() {

        if (logger.isDebugEnabled()) {
            logger.debug(strings[38] + Clock.newDate(TimeUtil.getCurrentTimeMillis()) + "");
        }

        try {

            Document document = loadDocument();
            if (logger.isTraceEnabled()) {
                logger.trace(strings[35] + XmlDocument.describe(document.getDocumentElement()));

            }

            // Agent-wide properties come from a direct child of the root and replace the
            // AgentConfig set in one call; if that element is missing, enabled keeps its previous
            // value.
            Element elem = XmlUtil.getChildElement(document.getDocumentElement(), strings[33]);
            if (elem != null) {
                Map<String, String> prop = XmlUtil.getAttributeMap(elem, strings[31]);
                AgentConfig.getInstance().replaceProperties(prop);
                enabled = AgentConfig.getInstance().getBoolean(ENABLED_KEY, false);
                logger.info(strings[39] + enabled);
            }

            // Entity XML is forwarded to components before the enabled check, so components
            // receive it even when handlers are skipped.
            dispatchToListeners(document);

            // A non-null lastProperties means a baseline already exists, so this load is treated
            // as an update.
            if (lastProperties != null) {
                if (!enabled) {
                    logger.info(strings[36]);
                    // Resetting the stamp to 0 makes the next controller request report no known
                    // version.
                    timestamp = 0;
                    return;
                }
                applySettings(document);
            } else {
                prepareProperties(document);
            }

        } catch (Throwable e) {
            // Throwable is caught so that a malformed or unreadable file is logged and not
            // propagated out of the watchdog callback.
            logger.warn(strings[37], e);
        }
        return;
    }

    /**
     * Builds the baseline without calling any handler; later loads and controller updates are
     * compared against these values.
     */
    private void prepareProperties(Document document) {
        lastProperties = new TrackedConcurrentMap<String, Map<String, String>>();
        // Replaces any handler map built by earlier registerHandler calls.
        handlers = new TrackedConcurrentMap<String, Map<String, ConfigChangeListener>>();

        Element root = document.getDocumentElement();
        Element settings = XmlUtil.getChildElement(root, strings[24]);


        List<Element> entityTypes = XmlUtil.getChildElementsByName(settings, strings[27]);
        for (Element entity : entityTypes) {
            String type = XmlUtil.getAttributes(entity).get(strings[25]);
            // Boolean.valueOf gives false for a missing or non-"true" attribute, so such entities
            // are skipped.
            boolean enabled = Boolean.valueOf(XmlUtil.getAttributes(entity).get(strings[22]));
            if (!enabled) {
                continue;
            }

            Element propsElement = XmlUtil.getChildElement(entity, strings[33]);
            if (propsElement != null) {

                Map<String, String> props = XmlUtil.getAttributeMap(propsElement, strings[31]);

                if ((props == null) || (props.isEmpty())) {
                    continue;
                }

                // If the same type appears twice, the first enabled entity with non-empty
                // properties wins and later ones are ignored.
                if (lastProperties.get(type) == null) {
                    Map<String, String> properties = new HashMap<String, String>();
                    properties.putAll(props);
                    lastProperties.put(type, properties);
                }

                if (logger.isDebugEnabled()) {
                    logger.debug(strings[42] + lastProperties.get(type) + "");
                }
            }
        }
    }

    /**
     * Maps an entity type to the component that receives that type's XML element in
     * notifyListener.
     */
    public void registerListener(String entity, ConfigurableComponent listener) {
        if (listeners == null) {
            listeners = new TrackedConcurrentMap<String, ConfigurableComponent>();
        }
        listeners.put(entity, listener);
    }

    /**
     * Registers the handler for one property of one entity type; a second registration for the
     * same pair replaces the first.
     */
    public void registerHandler(String displayName, String propertyName, ConfigChangeListener handler) {
        if (handlers == null) {
            handlers = new TrackedConcurrentMap<String, Map<String, ConfigChangeListener>>();
        }

        // Also records the pair in the loader, whose getValue is what applyChanges uses to route
        // controller keys to a type.
        nameResolver.putValue(displayName, propertyName);

        Map<String, ConfigChangeListener> listeners = handlers.get(displayName);

        if (listeners == null) {
            listeners = new HashMap<String, ConfigChangeListener>();

            if (logger.isTraceEnabled()) {
                logger.trace(strings[18] + propertyName + strings[16] + displayName + strings[17] + handler + "");
            }

            listeners.put(propertyName, handler);
            handlers.put(displayName, listeners);

        } else {
            if (logger.isTraceEnabled()) {
                logger.trace(strings[18] + propertyName + strings[16] + displayName + strings[17] + handler + "");
            }

            listeners.put(propertyName, handler);
        }

    }

    /**
     * For each enabled entity, first clears properties that disappeared and then applies new or
     * changed ones, so a handler sees removals before additions.
     */
    private void applySettings(Document document) {
        logger.info(strings[30]);

        Element root = document.getDocumentElement();
        Element settings = XmlUtil.getChildElement(root, strings[24]);

        List<Element> entityTypes = XmlUtil.getChildElementsByName(settings, strings[27]);
        logger.info(strings[34]);

        for (Element entity : entityTypes) {
            String type = XmlUtil.getAttributes(entity).get(strings[25]);
            boolean enabled = Boolean.valueOf(XmlUtil.getAttributes(entity).get(strings[22]));
            if (!enabled) {
                continue;
            }

            Element propsElement = XmlUtil.getChildElement(entity, strings[33]);
            if (propsElement != null) {

                Map<String, String> props = XmlUtil.getAttributeMap(propsElement, strings[31]);

                if (logger.isDebugEnabled()) {
                    logger.debug(strings[32] + props + strings[16] + type + "");
                }

                removeStale(type, props);
                applyToType(type, props);
            }
        }
        logger.info(strings[29]);
    }

    /**
     * Walks the same enabled entities as applySettings but forwards a different child element,
     * whole, to the component registered for the type.
     */
    private void dispatchToListeners(Document document) {
        if (logger.isDebugEnabled()) {
            logger.debug(strings[26]);
        }

        Element root = document.getDocumentElement();
        Element settings = XmlUtil.getChildElement(root, strings[24]);
        List<Element> entityTypes = XmlUtil.getChildElementsByName(settings, strings[27]);
        for (Element entity : entityTypes) {
            String type = XmlUtil.getAttributes(entity).get(strings[25]);
            boolean enabled = Boolean.valueOf(XmlUtil.getAttributes(entity).get(strings[22]));
            if (!enabled) {
                continue;
            }

            // Entities without this child element are skipped and no component is called.
            Element propsElement = XmlUtil.getChildElement(entity, strings[28]);
            if (propsElement != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[23] + type);
                }

                notifyListener(type, propsElement);
            }
        }


    }

    /**
     * Adds an EventBus subscriber that later receives key/value dispatches from every applied
     * change.
     */
    public void recordChange(Object listener) {
        configState.register(listener);
    }

    /**
     * Only the type's registered component is called; a type with none, or no registrations at
     * all, is only logged at debug level.
     */
    private void notifyListener(String type, Element propsElement) {
        ConfigurableComponent component;
        if (listeners != null) {
            component = listeners.get(type);
            if (component != null) {
                component.handleXmlData(new ConfigElementEvent(propsElement));
            } else if (logger.isDebugEnabled()) {
                logger.debug(strings[40] + type);
            }
        } else if (logger.isDebugEnabled()) {
            logger.debug(strings[41]);
        }


    }


    /**
     * Handles a controller update: each key is routed to a type, bootstrap keys go to AgentConfig,
     * and the rest are applied per type.
     */
    private void applyChanges(Map<String, String> updated) {

        logger.info(strings[5]);

        if (enabled) {
            logger.info(strings[1]);
            return;
        }


        BoundsEnforcer.enforce(updated);

        Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
        Map<String, String> bootStrapProps = new HashMap<String, String>();
        for (String s : updated.keySet()) {
            String value = updated.get(s);
            // The loader returns the type name for a key; an empty result means the key belongs to
            // no registered type.
            String type = nameResolver.getValue(s);

            if (StringUtils.isEmpty(type)) {
                // not mapped to a type: offer it to the registered listeners
                if (configState.dispatch(s, value)) {
                    continue;
                }
                logger.info(strings[3] + s + strings[2]);

                continue;

            }

            // This type marks bootstrap keys, which are gathered and passed to AgentConfig
            // together instead of going to handlers.
            if (type.equals(strings[6])) {
                bootStrapProps.put(s, value);
                continue;
            }

            Map<String, String> typeProps = map.get(type);
            if (typeProps == null) {
                typeProps = new HashMap<String, String>();
                map.put(type, typeProps);
            }
            typeProps.put(s, value);
        }

        // Skipping the call when nothing was collected leaves the current AgentConfig properties
        // untouched.
        if (bootStrapProps.size() > 0) {
            AgentConfig.getInstance().replaceProperties(bootStrapProps);
        }


        logger.info(strings[0]);

        // Each type's map holds only the keys in this update, so removeStale clears any previously
        // applied key of that type that the update omits.
        for (String type : map.keySet()) {
            Map<String, String> props = map.get(type);

            removeStale(type, props);
            applyToType(type, props);

        }

        logger.info(strings[4]);
    }

    /**
     * Relies on prepareProperties having created lastProperties and handlers; types without
     * handlers are ignored.
     */
    private void applyToType(String type, Map<String, String> props) {
        Map<String, String> lastProps = lastProperties.get(type);
        Map<String, ConfigChangeListener> listeners = handlers.get(type);

        if (listeners == null) {
            return;
        }

        // lastProperties holds the last applied value of each handled property, per type
        for (String key : props.keySet()) {
            // Failures are caught per key, so one failing handler does not stop the remaining
            // keys.
            try {
                // Keys without a handler are neither applied nor recorded.
                if (listeners.containsKey(key)) {

                    if (!applyValueIfChanged(type, lastProps, props, key, listeners.get(key))) {
                        String v = props.get(key);
                        if (logger.isDebugEnabled()) {
                            logger.debug(strings[20] + lastProps.get(key) + "" + v);
                        }

                        // Example: baseline a=1 and update a=2,b=3 gives a handler call for a with
                        // "2" here, while b, unknown to the baseline, was already applied by
                        // applyValueIfChanged.
                        if (!ObjectEquality.areStringEqual(lastProps.get(key), v)) {
                            logger.debug(strings[19] + type + "" + strings[9] + key + strings[10] + v + "");

                            listeners.get(key).onConfigChanged(type, key, v);
                            configState.dispatch(key, v);
                            lastProps.put(key, v);
                        }
                    }

                }
            } catch (Exception e) {
                logger.error(strings[21] + key, e);
            }
        }
    }

    /**
     * Returns true when the key had no baseline value and was applied at once; returns false when
     * a baseline exists, leaving the comparison to the caller.
     */
    private boolean applyValueIfChanged(String type, Map<String, String> lastProps, Map<String, String> props, String key, ConfigChangeListener listener) {
        if (lastProps != null && !lastProps.isEmpty()) {
            if (lastProps.containsKey(key)) {
                return false;
            }
        }
        String v = props.get(key);
        logger.debug(strings[11] + type + "" + strings[9] + key + strings[10] + v + "");

        listener.onConfigChanged(type, key, v);
        configState.dispatch(key, v);

        // When the caller passed null, the map may already exist from an earlier key in the same
        // loop, so it is fetched again before a new one is made.
        if (lastProps == null) {
            lastProps = lastProperties.get(type);
        }
        if (lastProps == null) {
            lastProps = new HashMap<String, String>();
        }

        lastProps.put(key, v);
        lastProperties.put(type, lastProps);

        return true;
    }

    /**
     * Sends an empty value to the handler of every key that has a baseline but is absent from
     * props, then drops those keys from the baseline.
     */
    private boolean removeStale(String type, Map<String, String> props) {

        Map<String, String> lastProps = lastProperties.get(type);
        if (lastProps == null) {
            return false;
        }

        Map<String, ConfigChangeListener> listeners = handlers.get(type);
        if (listeners == null) {
            return false;
        }

        Iterator<String> lastKeys = lastProps.keySet().iterator();

        // Keys are collected and removed after the loop, because removing from the HashMap while
        // iterating its key set would throw ConcurrentModificationException.
        List<String> deads = new ArrayList<String>();
        while (lastKeys.hasNext()) {
            String key = lastKeys.next();

            if (listeners.containsKey(key)) {

                if (lastProps.containsKey(key) && !props.containsKey(key)) {
                    logger.debug(strings[8] + type + "" + strings[9] + key + "");

                    deads.add(key);

                    // An empty string is how a handler learns its property was removed; a baseline
                    // of a,b and new props of a clears b only.
                    listeners.get(key).onConfigChanged(type, key, "");
                    configState.dispatch(key, "");
                }
            }
        }
        for (String item : deads) {
            lastProps.remove(item);
        }

        return false;
    }

    /**
     * Reports the stored stamp to the controller, or -1 when the context asks for a reset.
     */
    public void populateRequest(RequestContext context) {
        NodeProperties nodeProperties;
        if (context.isResetRequested()) {
            nodeProperties = new NodeProperties(-1L, null);
        } else {
            nodeProperties = new NodeProperties(timestamp, null);
        }

        context.setNodeProperties(nodeProperties);
    }

    /**
     * A response without node properties changes nothing, including the stored stamp.
     */
    public void applyResponse(RequestContext context) {
        NodeProperties nodeProperties = context.getNodeProperties();
        if (nodeProperties == null) {
            return;
        }

        // The stamp is stored before the values are applied, so it is updated even if applying
        // them fails partway.
        timestamp = nodeProperties.getTimestamp();
        Map<String, String> updated = NameValuePair.convertNameValuePairsToMap(nodeProperties.getNameValuePairs());
        if (logger.isDebugEnabled()) {
            logger.debug(strings[14] + timestamp);
            logger.debug(strings[13]);
            for (String key : updated.keySet()) {
                logger.debug(strings[12] + key + strings[15] + updated.get(key) + "");
            }
        }

        applyChanges(updated);

    }

    // Decodes the masked string constants
    private static char[] unmask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    /**
     * XORs each character with a key that cycles through five fixed values by position (index mod
     * 5), then interns the result.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 77;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the shared canonical instance, so equal constants are the same object.
        return new String(chars).intern();
    }
}
