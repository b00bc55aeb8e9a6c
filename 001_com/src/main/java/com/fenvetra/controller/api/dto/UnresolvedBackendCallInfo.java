/*
 * Serializable record of a backend call whose target is not yet resolved: an id, the owning
 * component's id, a display name, resolution info and an array of name/value metadata.
 * toUnresolvedString derives an identifier from the BACKEND entity type and the id alone.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.EntityType;

public class UnresolvedBackendCallInfo implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private long id;
    private long applicationComponentId;
    private String displayName;
    private NodeResolutionInfo resolutionInfo;
    private NameValuePair[] metaInfo;

    public UnresolvedBackendCallInfo()
    {
    }

    /**
     * Sets only the id; the other fields stay 0 or null.
     */
    public UnresolvedBackendCallInfo(long id)
    {
        this.id = id;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public long getApplicationComponentId()
    {
        return applicationComponentId;
    }

    public void setApplicationComponentId(long applicationComponentId)
    {
        this.applicationComponentId = applicationComponentId;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public NodeResolutionInfo getResolutionInfo()
    {
        return resolutionInfo;
    }

    public void setResolutionInfo(NodeResolutionInfo resolutionInfo)
    {
        this.resolutionInfo = resolutionInfo;
    }

    public NameValuePair[] getMetaInfo()
    {
        return metaInfo;
    }

    /**
     * Stores the caller's array reference, so later changes to that array's elements show through
     * getMetaInfo.
     */
    public void setMetaInfo(NameValuePair[] metaInfo)
    {
        this.metaInfo = metaInfo;
    }

    /**
     * The identifier string of this call's backend in a transaction flow: the backend entity type and the id,
     * as flow items with an entity definition write it.
     */
    public String toUnresolvedString()
    {
        // For example, id 42 gives the BACKEND constant's toString text followed by ":42".
        return EntityType.BACKEND.toString() + ':' + id;
    }
}
