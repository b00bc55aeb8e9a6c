/*
 * Serializable discovery settings: whether discovery is on, the naming scheme with its extra
 * properties and naming config, how many entry point invocations to resolve, and the exclude rules
 * to apply. Values come in through the constructors or setters and are returned as the same
 * references.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.DiscoveryResolution;
import java.util.Map;

public class MatchPointDiscoveryConfig implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private DiscoveryNamingConfig namingConfig;
    private NamingScheme namingScheme;
    /**
     * Map held as passed, so later changes to the caller's map show through the getter; null until
     * set.
     */
    private Map<String, String> namingSchemeProperties;
    /**
     * Defaults to false, so an instance built with no arguments stays disabled until
     * setEnabled(true).
     */
    private boolean enabled;
    private DiscoveryResolution discoveryResolution;
    /**
     * Array held as passed; null and an empty array are both possible and remain distinct.
     */
    private ExcludeRule[] excludes;

    public MatchPointDiscoveryConfig()
    {
    }

    /**
     * Sets only three fields; namingConfig, namingSchemeProperties and discoveryResolution stay
     * null, so code reading those must handle null.
     */
    public MatchPointDiscoveryConfig(boolean enabled, NamingScheme namingScheme, ExcludeRule[] excludes)
    {
        this.enabled = enabled;
        this.namingScheme = namingScheme;
        this.excludes = excludes;
    }

    public DiscoveryNamingConfig getNamingConfig()
    {
        return namingConfig;
    }

    public void setNamingConfig(DiscoveryNamingConfig namingConfig)
    {
        this.namingConfig = namingConfig;
    }

    public NamingScheme getNamingScheme()
    {
        return namingScheme;
    }

    public void setNamingScheme(NamingScheme namingScheme)
    {
        this.namingScheme = namingScheme;
    }

    public Map<String, String> getNamingSchemeProperties()
    {
        return namingSchemeProperties;
    }

    public void setNamingSchemeProperties(Map<String, String> namingSchemeProperties)
    {
        this.namingSchemeProperties = namingSchemeProperties;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public DiscoveryResolution getDiscoveryResolution()
    {
        return discoveryResolution;
    }

    public void setDiscoveryResolution(DiscoveryResolution discoveryResolution)
    {
        this.discoveryResolution = discoveryResolution;
    }

    public ExcludeRule[] getExcludes()
    {
        return excludes;
    }

    public void setExcludes(ExcludeRule[] excludes)
    {
        this.excludes = excludes;
    }
}
