/*
 * Plain bean for a JMX metric rule: numeric ids, a last-updated value, enabled and exclude flags,
 * strings for the metric path, category, domain, bean and instance, a nested MBeanQuery and an
 * array of attribute definitions. Each setter stores its argument as given and each getter returns
 * it; no method validates values or keeps fields consistent with one another. Object and array
 * fields are shared by reference, so a caller that edits the returned query or definitions changes
 * this rule. A new instance has zero numbers, false flags and null references until set.
 */
package com.fenvetra.ee.controller.api.dto.jmx;

import com.fenvetra.controller.api.dto.SingularitySerializable;

public class JMXMetricRule implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Zero until set; a new rule gets no id of its own here.
     */
    private long id;
    private long jmxCollectionId;
    /**
     * A bare long with no unit fixed here; setting other fields does not update it.
     */
    private long lastUpdated;
    /**
     * Both flags start false, so a new rule is disabled and not excluded until set.
     */
    private boolean enabled;
    private boolean exclude;
    private String metricPath;
    private String metricCategory;
    private String domain;
    private String beanName;
    private String instanceName;
    private String instanceIdentifier;
    /**
     * Held by reference; changes made through getMbeanQuery alter this rule.
     */
    private MBeanQuery mbeanQuery;
    private JMXAttributeDefinition[] attributeDefinitions;

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public long getJmxCollectionId()
    {
        return jmxCollectionId;
    }

    public void setJmxCollectionId(long jmxCollectionId)
    {
        this.jmxCollectionId = jmxCollectionId;
    }

    public long getLastUpdated()
    {
        return lastUpdated;
    }

    public void setLastUpdated(long lastUpdated)
    {
        this.lastUpdated = lastUpdated;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isExclude()
    {
        return exclude;
    }

    public void setExclude(boolean exclude)
    {
        this.exclude = exclude;
    }

    public String getMetricPath()
    {
        return metricPath;
    }

    public void setMetricPath(String metricPath)
    {
        this.metricPath = metricPath;
    }

    public String getMetricCategory()
    {
        return metricCategory;
    }

    public void setMetricCategory(String metricCategory)
    {
        this.metricCategory = metricCategory;
    }

    public String getDomain()
    {
        return domain;
    }

    public void setDomain(String domain)
    {
        this.domain = domain;
    }

    public String getBeanName()
    {
        return beanName;
    }

    public void setBeanName(String beanName)
    {
        this.beanName = beanName;
    }

    public String getInstanceName()
    {
        return instanceName;
    }

    public void setInstanceName(String instanceName)
    {
        this.instanceName = instanceName;
    }

    public String getInstanceIdentifier()
    {
        return instanceIdentifier;
    }

    public void setInstanceIdentifier(String instanceIdentifier)
    {
        this.instanceIdentifier = instanceIdentifier;
    }

    public MBeanQuery getMbeanQuery()
    {
        return mbeanQuery;
    }

    public void setMbeanQuery(MBeanQuery mbeanQuery)
    {
        this.mbeanQuery = mbeanQuery;
    }

    /**
     * Returns the stored array itself; editing its elements changes this rule.
     */
    public JMXAttributeDefinition[] getAttributeDefinitions()
    {
        return attributeDefinitions;
    }

    /**
     * Keeps the caller's array rather than a copy; null is accepted.
     */
    public void setAttributeDefinitions(JMXAttributeDefinition[] attributeDefinitions)
    {
        this.attributeDefinitions = attributeDefinitions;
    }
}
