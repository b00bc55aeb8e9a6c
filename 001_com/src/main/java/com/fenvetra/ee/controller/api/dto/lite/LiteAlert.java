/*
 * Plain bean linking an alert id to one JMX metric rule.
 */
package com.fenvetra.ee.controller.api.dto.lite;

import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.controller.api.dto.jmx.JMXMetricRule;

public class LiteAlert implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private long id;
    /**
     * Held by reference, so changes to the returned rule show in this alert.
     */
    private JMXMetricRule jmxRule;

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public JMXMetricRule getJmxRule()
    {
        return jmxRule;
    }

    public void setJmxRule(JMXMetricRule jmxRule)
    {
        this.jmxRule = jmxRule;
    }
}
