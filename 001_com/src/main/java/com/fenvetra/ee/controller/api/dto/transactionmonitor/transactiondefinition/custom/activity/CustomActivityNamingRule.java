/*
 * Describes a naming rule for custom activities: the instrumented method, where to read the
 * payload, package include and exclude matchers, and name include and exclude matchers, together
 * with an enabled flag and a priority. Rules order themselves by priority through compareTo, so a
 * natural-order sort puts lower priority values first. The accessors only store and return fields.
 * A static toggle sits beside them; it is shared by the whole class rather than held by each rule.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ASubHierarchicalConfigObject;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

@DtoAnnotation
public class CustomActivityNamingRule extends ASubHierarchicalConfigObject
        implements Comparable<CustomActivityNamingRule> {

    private static final long serialVersionUID = 1;

    /**
     * Defaults to false, so isEnabled reports false until setEnabled(true) is called.
     */
    @DtoAnnotation
    private boolean enabled;

    /**
     * Defaults to 0. compareTo uses only this field, so two rules with equal priority compare as 0
     * even when their other settings differ.
     */
    @DtoAnnotation
    private int priority;

    @DtoAnnotation
    private POJOMethodDefinition instrumentationConfig;

    @DtoAnnotation
    private MethodInvocationDataGathererConfig payloadPointerConfig;

    @DtoAnnotation
    private StringMatch[] includePackagesConfig;

    @DtoAnnotation
    private StringMatch[] excludePackagesConfig;

    @DtoAnnotation
    private StringMatch[] includeNames;

    @DtoAnnotation
    private StringMatch[] excludeNames;

    /**
     * Default constructor.
     */
    public CustomActivityNamingRule() {
        super();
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
     * @return the includePackagesConfig
     */
    public StringMatch[] getIncludePackagesConfig() {
        return includePackagesConfig;
    }

    /**
     * @param includePackagesConfig
     *                the includePackagesConfig to set
     */
    public void setIncludePackagesConfig(StringMatch[] includePackagesConfig) {
        this.includePackagesConfig = includePackagesConfig;
    }

    /**
     * @return the excludePackagesConfig
     */
    public StringMatch[] getExcludePackagesConfig() {
        return excludePackagesConfig;
    }

    /**
     * @param excludePackagesConfig
     *                the excludePackagesConfig to set
     */
    public void setExcludePackagesConfig(StringMatch[] excludePackagesConfig) {
        this.excludePackagesConfig = excludePackagesConfig;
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

    /**
     * @return the includeNames
     */
    public StringMatch[] getIncludeNames() {
        return includeNames;
    }

    /**
     * @param includeNames
     *                the includeNames to set
     */
    public void setIncludeNames(StringMatch[] includeNames) {
        // Stores the given array reference as it is; a null array leaves the name list unset.
        this.includeNames = includeNames;
    }

    /**
     * @return the excludeNames
     */
    public StringMatch[] getExcludeNames() {
        return excludeNames;
    }

    /**
     * @param excludeNames
     *                the excludeNames to set
     */
    public void setExcludeNames(StringMatch[] excludeNames) {
        this.excludeNames = excludeNames;
    }

    @Override
    public int compareTo(CustomActivityNamingRule rule) {
        // A null argument returns -1, so this rule is ordered before null instead of the call
        // throwing.
        if (rule == null) {
            return -1;
        }

        // The sign of the difference gives the ordering. For example, a rule with priority 2
        // compared with one of priority 7 gives -5, so it sorts first in an ascending sort, while
        // equal priorities give 0.
        return this.getPriority() - rule.getPriority();
    }

    /**
     * Static, so one value is shared by every instance and is not part of any rule's own state; it
     * starts false. Being public and not final, it can be changed from anywhere at any time.
     */
    public static boolean enabledToggle=false;

}
