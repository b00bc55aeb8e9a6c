/*
 * Holds a global set of custom activity settings: an array of POJO method definitions, package
 * include and exclude matchers, and two flags for Runnable and Callable implementations. The class
 * only stores these values. Each getter returns its field and each setter replaces it, so fields
 * stay null or false until they are set, and no call order is imposed.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.AGlobalHierarchicalConfigObject;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

@DtoAnnotation
public class CustomActivityConfiguration extends AGlobalHierarchicalConfigObject {

    private static final long serialVersionUID = 1;

    @DtoAnnotation
    private POJOMethodDefinition[] pojoMethodDefinitions;

    /**
     * Both flags are primitive booleans with no initialiser, so a new instance starts with each
     * one false.
     */
    @DtoAnnotation
    private boolean implementsRunnableEnabled;

    @DtoAnnotation
    private boolean implementsCallableEnabled;

    /**
     * The exclude and include arrays start as null rather than as empty arrays, and stay that way
     * until their setters are called.
     */
    @DtoAnnotation
    private StringMatch[] excludePackagesConfig;

    @DtoAnnotation
    private StringMatch[] includePackagesConfig;

    /**
     * Default constructor.
     */
    public CustomActivityConfiguration() {
        super();
    }

    /**
     * @return the pojoMethodDefinitions
     */
    public POJOMethodDefinition[] getPojoMethodDefinitions() {
        return pojoMethodDefinitions;
    }

    /**
     * @param pojoMethodDefinitions
     *                the pojoMethodDefinitions to set
     */
    public void setPojoMethodDefinitions(POJOMethodDefinition[] pojoMethodDefinitions) {
        // Keeps the given array reference without copying, so changing the array afterwards
        // changes what getPojoMethodDefinitions returns; the package setters behave the same way.
        this.pojoMethodDefinitions = pojoMethodDefinitions;
    }

    /**
     * @return the implementsRunnableEnabled
     */
    public boolean isImplementsRunnableEnabled() {
        return implementsRunnableEnabled;
    }

    /**
     * @param implementsRunnableEnabled
     *                the implementsRunnableEnabled to set
     */
    public void setImplementsRunnableEnabled(boolean implementsRunnableEnabled) {
        this.implementsRunnableEnabled = implementsRunnableEnabled;
    }

    /**
     * @return the implementsCallableEnabled
     */
    public boolean isImplementsCallableEnabled() {
        return implementsCallableEnabled;
    }

    /**
     * @param implementsCallableEnabled
     *                the implementsCallableEnabled to set
     */
    public void setImplementsCallableEnabled(boolean implementsCallableEnabled) {
        this.implementsCallableEnabled = implementsCallableEnabled;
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
        // Passing null puts the include list back to its initial unset state.
        this.includePackagesConfig = includePackagesConfig;
    }

}
