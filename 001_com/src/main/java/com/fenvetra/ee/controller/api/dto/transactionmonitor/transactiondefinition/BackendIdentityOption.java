/*
 * Serializable naming option for a backend: a name, two arrays of name-value pairs for naming
 * options and actions, and an enabled flag. Instances are built empty or through the two
 * constructors, read and changed through getters and setters, and copied into another instance
 * with deepCopy.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.controller.api.dto.NameValuePair;

public class BackendIdentityOption implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private String name;
    private NameValuePair[] namingOptions;
    private NameValuePair[] namingActions;
    /**
     * Starts true, so the no-argument and three-argument constructors both give an enabled option;
     * only the four-argument constructor or setEnabled can turn it off.
     */
    private boolean enabled = true;

    public BackendIdentityOption()
    {
    }

    public BackendIdentityOption(String name, NameValuePair[] namingOptions, NameValuePair[] namingActions)
    {
        this.name = name;
        this.namingOptions = namingOptions;
        this.namingActions = namingActions;
    }

    public BackendIdentityOption(String name, NameValuePair[] namingOptions, NameValuePair[] namingActions, boolean enabled)
    {
        this.name = name;
        this.namingOptions = namingOptions;
        this.namingActions = namingActions;
        this.enabled = enabled;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public NameValuePair[] getNamingOptions()
    {
        return namingOptions;
    }

    public void setNamingOptions(NameValuePair[] namingOptions)
    {
        this.namingOptions = namingOptions;
    }

    public NameValuePair[] getNamingActions()
    {
        return namingActions;
    }

    public void setNamingActions(NameValuePair[] namingActions)
    {
        this.namingActions = namingActions;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * Overwrites every field of dest, which must not be null since its setters are called
     * directly. The arrays are cloned, so replacing an element in dest's array leaves this one
     * alone, but the clone is shallow and both arrays still point at the same NameValuePair
     * objects; null arrays stay null.
     */
    public void deepCopy(BackendIdentityOption dest)
    {
        dest.setName(name);
        dest.setNamingOptions(namingOptions == null ? null : namingOptions.clone());
        dest.setNamingActions(namingActions == null ? null : namingActions.clone());
        dest.setEnabled(enabled);
    }
}
