/*
 * Holds the settings for one correlation point: the instrumented method, where to read the
 * payload, and two validator condition groups. It also holds the access settings (access type,
 * type names, parameter classes, access method and field name), plus a priority, an enabled flag,
 * a header key and an auto-purge timeout. String constants are produced when the class
 * initialises, by an XOR routine, and the header key starts from one of them. Each accessor reads
 * or writes its field directly, with no checks or copying, so no call order is required.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity;

import com.fenvetra.controller.api.dto.APersistentObject;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;

@DtoAnnotation
public class CorrelationConfiguration extends APersistentObject implements SingularitySerializable {

    private static final long serialVersionUID = 1;

    /**
     * These constants and defaultHeaderKey are computed once, when the class initialises. Because
     * decode interns its result, each one is the same String instance as any other interned string
     * with the same characters.
     */
    public static final String ACCESS_TYPE_FIELD = decode("");
    public static final String ACCESS_TYPE_METHOD = decode("");
    public static final String TYPE_STRING = decode("");
    public static final String TYPE_OBJECT = decode("");
    private static final String defaultHeaderKey = decode("");

    /**
     * Being transient, this field is skipped by default Java serialization. A newly constructed
     * instance starts with defaultHeaderKey until setHeaderKey replaces it.
     */
    private transient String headerKey = defaultHeaderKey;

    @DtoAnnotation
    private boolean enabled;

    @DtoAnnotation
    private int priority;

    /**
     * Starts at -1 until a value is set; nothing in this class checks or interprets the number.
     */
    @DtoAnnotation
    private long crcAutoPurgeTimeout = -1;

    @DtoAnnotation
    private POJOMethodDefinition instrumentationConfig;

    @DtoAnnotation
    private MethodInvocationDataGathererConfig payloadPointerConfig;

    @DtoAnnotation
    private ActivityConditionGroup instrumentationPointValidatorConfig;

    @DtoAnnotation
    private String accessType;

    @DtoAnnotation
    private String[] types;

    /**
     * Transient like headerKey, so default Java serialization leaves it out even though it carries
     * the DTO annotation.
     */
    @DtoAnnotation
    private transient Class[] paramClasses;

    @DtoAnnotation
    private String accessMethod;

    @DtoAnnotation
    private ActivityConditionGroup correlationPointValidatorConfig;

    @DtoAnnotation
    private String fieldName;

    /**
     * Decodes an encoded string constant.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles through five values by index. For example, the character at index 7
            // takes the case-2 key because 7 % 5 is 2, and index 10 starts the cycle again with
            // the case-0 key.
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 27;
                    break;
            }
            // XOR with the same key is its own inverse, so running decode twice on a string gives
            // back the original characters.
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * @return the correlationPointValidatorConfig
     */
    public ActivityConditionGroup getCorrelationPointValidatorConfig() {
        return correlationPointValidatorConfig;
    }

    /**
     * @param correlationPointValidatorConfig
     *                the correlationPointValidatorConfig to set
     */
    public void setCorrelationPointValidatorConfig(
                    ActivityConditionGroup correlationPointValidatorConfig) {
        this.correlationPointValidatorConfig = correlationPointValidatorConfig;
    }

    /**
     * @return the instrumentationPointValidatorConfig
     */
    public ActivityConditionGroup getInstrumentationPointValidatorConfig() {
        return instrumentationPointValidatorConfig;
    }

    /**
     * @param instrumentationPointValidatorConfig
     *                the instrumentationPointValidatorConfig to set
     */
    public void setInstrumentationPointValidatorConfig(
                    ActivityConditionGroup instrumentationPointValidatorConfig) {
        this.instrumentationPointValidatorConfig = instrumentationPointValidatorConfig;
    }

    /**
     * Default constructor.
     */
    public CorrelationConfiguration() {
        super();
    }

    /**
     * @return the paramClasses
     */
    public Class[] getParamClasses() {
        return paramClasses;
    }

    /**
     * @param paramClasses
     *                the paramClasses to set
     */
    public void setParamClasses(Class[] paramClasses) {
        // Stores the caller's array itself rather than a copy, so later changes to that array show
        // through getParamClasses; setTypes behaves the same way.
        this.paramClasses = paramClasses;
    }

    /**
     * @return the accessMethod
     */
    public String getAccessMethod() {
        return accessMethod;
    }

    /**
     * @param accessMethod
     *                the accessMethod to set
     */
    public void setAccessMethod(String accessMethod) {
        this.accessMethod = accessMethod;
    }

    /**
     * @return the types
     */
    public String[] getTypes() {
        return types;
    }

    /**
     * @param types
     *                the types to set
     */
    public void setTypes(String[] types) {
        this.types = types;
    }

    /**
     * @return the instrumentationConfig
     */
    public POJOMethodDefinition getInstrumentationConfig() {
        return instrumentationConfig;
    }

    /**
     * @param instrumentationConfig
     *                the instrumentationConfig to set
     */
    public void setInstrumentationConfig(POJOMethodDefinition instrumentationConfig) {
        this.instrumentationConfig = instrumentationConfig;
    }

    /**
     * @return the payloadPointerConfig
     */
    public MethodInvocationDataGathererConfig getPayloadPointerConfig() {
        return payloadPointerConfig;
    }

    /**
     * @param payloadPointerConfig
     *                the payloadPointerConfig to set
     */
    public void setPayloadPointerConfig(MethodInvocationDataGathererConfig payloadPointerConfig) {
        this.payloadPointerConfig = payloadPointerConfig;
    }

    /**
     * @return the accessType
     */
    public String getAccessType() {
        return accessType;
    }

    /**
     * @param accessType
     *                the accessType to set
     */
    public void setAccessType(String accessType) {
        // Any string is stored; nothing here checks it against ACCESS_TYPE_FIELD or
        // ACCESS_TYPE_METHOD.
        this.accessType = accessType;
    }

    /**
     * @return the headerKey
     */
    public String getHeaderKey() {
        return headerKey;
    }

    /**
     * @param headerKey
     *                the headerKey to set
     */
    public void setHeaderKey(String headerKey) {
        // Accepts any value, including null, and replaces the default set at construction.
        this.headerKey = headerKey;
    }

    /**
     * @return the priority
     */
    public int getPriority() {
        return priority;
    }

    /**
     * @param priority
     *                the priority to set
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * @return the enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @param enabled
     *                the enabled to set
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * @return the crcAutoPurgeTimeout
     */
    public long getCrcAutoPurgeTimeout() {
        return crcAutoPurgeTimeout;
    }

    /**
     * @param crcAutoPurgeTimeout
     *                the crcAutoPurgeTimeout to set
     */
    public void setCrcAutoPurgeTimeout(long crcAutoPurgeTimeout) {
        this.crcAutoPurgeTimeout = crcAutoPurgeTimeout;
    }

}
