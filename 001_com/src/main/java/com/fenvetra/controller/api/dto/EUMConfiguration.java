/*
 * Bundles EUM JavaScript settings: an enabled flag, an automatic flag, template and URL strings,
 * an application key, a beacon URL, a frameworks string, servlet include and exclude rules, and
 * arrays of parser and injection rules. Each member is a plain getter or setter over its field,
 * and getDefaultValue builds a new instance in which both booleans are false and every reference
 * is null.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;

public class EUMConfiguration implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private boolean enabled;
    private boolean automatic;
    /**
     * Template text kept as given; this class does no placeholder handling on it.
     */
    private String injectedJSTemplate;
    private String eumJSUrl;
    private String externalJSFetchURL;
    private String eumCloudApplicationKey;
    private String eumBeaconUrl;
    /**
     * Held as a single String rather than an array, so any list format is up to the code that
     * reads it.
     */
    private String frameworksToEnableAttributeInjection;
    /**
     * Include and exclude rules are separate arrays; this class does not compare or merge them.
     */
    private ServletMatchRule[] includeRules;
    private ServletMatchRule[] excludeRules;
    /**
     * Both rule arrays are stored by reference and may be null, so callers should guard before
     * iterating.
     */
    private EUMParserRule[] parsingRules;
    private EUMInjectionRule[] injectionRules;

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isAutomatic()
    {
        return automatic;
    }

    public void setAutomatic(boolean automatic)
    {
        this.automatic = automatic;
    }

    public String getInjectedJSTemplate()
    {
        return injectedJSTemplate;
    }

    public void setInjectedJSTemplate(String injectedJSTemplate)
    {
        this.injectedJSTemplate = injectedJSTemplate;
    }

    public String getEumJSUrl()
    {
        return eumJSUrl;
    }

    public void setEumJSUrl(String eumJSUrl)
    {
        this.eumJSUrl = eumJSUrl;
    }

    public String getExternalJSFetchURL()
    {
        return externalJSFetchURL;
    }

    public void setExternalJSFetchURL(String externalJSFetchURL)
    {
        this.externalJSFetchURL = externalJSFetchURL;
    }

    public String getEumCloudApplicationKey()
    {
        return eumCloudApplicationKey;
    }

    public void setEumCloudApplicationKey(String eumCloudApplicationKey)
    {
        this.eumCloudApplicationKey = eumCloudApplicationKey;
    }

    public String getEumBeaconUrl()
    {
        return eumBeaconUrl;
    }

    public void setEumBeaconUrl(String eumBeaconUrl)
    {
        this.eumBeaconUrl = eumBeaconUrl;
    }

    public String getFrameworksToEnableAttributeInjection()
    {
        return frameworksToEnableAttributeInjection;
    }

    public void setFrameworksToEnableAttributeInjection(String frameworksToEnableAttributeInjection)
    {
        this.frameworksToEnableAttributeInjection = frameworksToEnableAttributeInjection;
    }

    public ServletMatchRule[] getIncludeRules()
    {
        return includeRules;
    }

    /**
     * Stores the caller's array itself, so edits to that array later are seen through
     * getIncludeRules.
     */
    public void setIncludeRules(ServletMatchRule[] includeRules)
    {
        this.includeRules = includeRules;
    }

    public ServletMatchRule[] getExcludeRules()
    {
        return excludeRules;
    }

    public void setExcludeRules(ServletMatchRule[] excludeRules)
    {
        this.excludeRules = excludeRules;
    }

    public EUMParserRule[] getParsingRules()
    {
        return parsingRules;
    }

    public void setParsingRules(EUMParserRule[] parsingRules)
    {
        this.parsingRules = parsingRules;
    }

    public EUMInjectionRule[] getInjectionRules()
    {
        return injectionRules;
    }

    public void setInjectionRules(EUMInjectionRule[] injectionRules)
    {
        this.injectionRules = injectionRules;
    }

    /**
     * Returns a new object on every call, so a caller may change it without affecting any other
     * default instance.
     */
    public static EUMConfiguration getDefaultValue()
    {
        return new EUMConfiguration();
    }
}
