/*
 * Describes one tracked object for memory diagnostics. It holds the object through a weak
 * reference so tracking does not keep it alive, along with names, properties, a data type, an
 * optional configuration id and an optional precomputed size, estimator and collection kind. The
 * two public constructors cover the configured-cache case and the sized-collection case. Both
 * delegate to a private constructor that captures the class name while the object is still
 * reachable. toString can therefore still describe the object after it has been collected.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.collections.CollectionType;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineFlags;
import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.util.memory.SizeEstimator;

import java.lang.ref.WeakReference;
import java.util.Map;

public class CachedObjectInfo {

    /**
     * Weak, so the tracked object can be collected; getObject then returns null.
     */
    private WeakReference<Object> objectRef;

    private String name;

    /**
     * Captured at construction so it outlives the referent; obj must be non-null there because
     * getClass is called on it.
     */
    private String className;

    private String displayName;

    private String identifyingName;

    /**
     * Stays null when the sized-collection constructor is used.
     */
    private Long configId;

    private ApplicationDiagnosticDataType dataType;

    private Map<String, String> properties;

    // -1 until a size is supplied
    private long size = -1;

    /**
     * Null and left unset by the configId constructor, as is collectionType, so isCollection and
     * isMap both return false for configured caches.
     */
    private SizeEstimator sizeEstimator;

    private CollectionType collectionType;

    private static final String[] encodedStrings = {
        decodeString("".toCharArray()),
        decodeString("".toCharArray()),
        decodeString("".toCharArray()),
        decodeString("".toCharArray()),
        decodeString("".toCharArray()),
        decodeString("".toCharArray()),
        decodeString("".toCharArray()),
        decodeString("".toCharArray())
    };

    public CachedObjectInfo(Object obj, String name, String displayName, String identifyingName,
                            Map<String, String> properties, Long configId,
                            ApplicationDiagnosticDataType dataType) {
        // The private constructor runs first, so configId is the only field added here.
        this(obj, name, displayName, identifyingName, properties, dataType);
        this.configId = configId;
    }

    public CachedObjectInfo(Object obj, String name, String displayName, String identifyingName,
                            Map<String, String> properties, ApplicationDiagnosticDataType dataType, long size, SizeEstimator sizeEstimator, CollectionType collectionType) {
        this(obj, name, displayName, identifyingName, properties, dataType);
        this.size = size;
        this.sizeEstimator = sizeEstimator;
        // A null collection type becomes UNKNOWN, so neither isCollection nor isMap reports true.
        this.collectionType = (collectionType != null) ? collectionType : CollectionType.UNKNOWN;
    }

    private CachedObjectInfo(Object obj, String name, String displayName, String identifyingName,
                             Map<String, String> properties, ApplicationDiagnosticDataType dataType) {
        objectRef = new WeakReference<Object>(obj);
        this.name = name;
        this.displayName = displayName;
        this.identifyingName = identifyingName;
        this.properties = properties;
        this.dataType = dataType;
        this.className = obj.getClass().getName();
    }

    /**
     * Returns null once the referent has been garbage collected, so callers must check before use.
     */
    public Object getObject() {
        return objectRef.get();
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdentifyingName() {
        return identifyingName;
    }

    public Long getConfigId() {
        return configId;
    }

    public ApplicationDiagnosticDataType getDataType() {
        return dataType;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    /**
     * Returns -1 unless the sized-collection constructor supplied a value.
     */
    public long getSize() {
        return size;
    }

    public SizeEstimator getSizeEstimator() {
        return sizeEstimator;
    }

    public boolean isCollection() {
        return this.collectionType == CollectionType.COLLECTION;
    }

    public boolean isMap() {
        return this.collectionType == CollectionType.MAP;
    }

    public String getClassName() {
        return className;
    }

    /**
     * When the referent has been collected, a marker is written and the saved class name follows
     * only when debug logging is on. Otherwise the live object's class name is used. Name, display
     * name, data type and identifying name each follow in single quotes, then the properties map,
     * and a closing bracket ends the text.
     */
    @Override
    public String toString() {
        boolean debug = DebugFlags.debugLoggingEnabled;
        StringBuilder stringBuilder =
                new StringBuilder(encodedStrings[1]);
        Object obj = this.getObject();
        if (obj == null) {
            stringBuilder.append(encodedStrings[7]);
            if (debug) {
                stringBuilder.append(encodedStrings[0]).append(className);
            }
        } else {
            stringBuilder.append(encodedStrings[0]).append(obj.getClass().getName());
        }
        stringBuilder.append(encodedStrings[6]).append(name).append('\'');
        stringBuilder.append(encodedStrings[5]).append(displayName).append('\'');
        stringBuilder.append(encodedStrings[2]).append(dataType).append('\'');
        stringBuilder.append(encodedStrings[3]).append(identifyingName).append('\'');
        stringBuilder.append(encodedStrings[4]).append(properties).append("]");
        String result = stringBuilder.toString();
        if (BciEngineFlags.toggleDebug) {
            DebugFlags.debugLoggingEnabled = !debug;
        }
        return result;
    }

    /**
     * XORs each char in place with a key cycling every five positions, then interns the result.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {

                case 0:
                    key = 0x54;
                    break;

                case 1:
                    key = 0x53;
                    break;

                case 2:
                    key = 0x4f;
                    break;

                case 3:
                    key = 0x20;
                    break;

                default:
                    key = 0x07;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
