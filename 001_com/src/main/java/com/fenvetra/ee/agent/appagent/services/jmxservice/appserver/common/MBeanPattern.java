/*
 * Holds an MBean ObjectName plus the key names and value names selected from matching MBeans,
 * where a lone "*" selects all of them. Names are stored as keys of maps whose values are one
 * shared placeholder.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.util.StringUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class MBeanPattern {


    private ObjectName objectName;
    private Map<String, Object> keyMap = Collections.emptyMap();
    private Map<String, Object> valueMap = Collections.emptyMap();

    private boolean wildcardKeys = false;
    private boolean wildcardValues = false;

    private static Object placeholder = new Object();

    /**
     * ObjectName throws MalformedObjectNameException for a bad name. A null keys string reaches
     * parseKeys and throws NullPointerException, while null values leaves valueMap empty.
     */
    public MBeanPattern(String objectName, String keys, String values) throws MalformedObjectNameException {
        this.objectName = new ObjectName(objectName);

        this.wildcardKeys = (StringUtils.isNotEmpty(keys) && keys.trim().equals("*"));
        this.wildcardValues = (StringUtils.isNotEmpty(values) && values.trim().equals("*"));

        if (!wildcardKeys) keyMap = parseKeys(keys);
        if (!wildcardValues && values != null) valueMap = parseKeys(values);
    }

    /**
     * Splits on commas without trimming, so "a, b" yields "a" and " b". split never returns null,
     * so the null check always passes.
     */
    private Map<String, Object> parseKeys(String keys) {
        Map<String, Object> keyMap = null;

        String[] tokens = keys.split(",");
        if (null != tokens && tokens.length > 0) {
            keyMap = new HashMap<String, Object>(4);
            for (String k : tokens) {
                keyMap.put(k, placeholder);
            }
        }
        return keyMap;
    }

    public ObjectName getObjectName() {
        return objectName;
    }

    public Map<String, Object> getKeyMap() {
        return keyMap;
    }

    public Map<String, Object> getValueMap() {
        return valueMap;
    }

    public boolean isWildcardValues() {
        return wildcardValues;
    }

    public boolean isWildcardKeys() {
        return wildcardKeys;
    }
}
