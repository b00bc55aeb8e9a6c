/*
 * SAX callback for one parse. For every element, each attribute whose value parses as a whole
 * number is compared by name with the MBean attribute of every attribute metric of the current
 * rules. Each match is registered and reported through the scheduler taken from the loader.
 * setContext gives the group name and rules and must come before parsing; until then there are no
 * rules and nothing is reported.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere;

import com.fenvetra.ee.CounterEvent;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxAttributeMetric;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxMetricConfig;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.TaskScheduler;
import com.fenvetra.ee.agent.util.LoggerAdapter;

import java.util.Collections;
import java.util.List;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the stats document of one group of rules: an element attribute named like the MBean attribute of one of
 * the rules gives that attribute's value, which is reported under the rule's instance name (else the group's).
 */
class XmlResourceHandler extends DefaultHandler {
    private final ResourceXmlLoader loader;
    private final LoggerAdapter logger;
    private String prefix;
    /**
     * Empty at the start, so startElement finds no rules before setContext.
     */
    private List<JmxMetricConfig> metrics = Collections.emptyList();

    XmlResourceHandler(ResourceXmlLoader loader, LoggerAdapter logger) {
        this.loader = loader;
        this.logger = logger;
    }

    void setContext(String prefix, List<JmxMetricConfig> metrics) {
        this.prefix = prefix;
        this.metrics = metrics != null ? metrics : Collections.<JmxMetricConfig>emptyList();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        for (int i = 0; i < attributes.getLength(); i++) {
            // Non-numeric values are skipped before any matching: " 42 " gives 42, while "1.5" or
            // "abc" gives null.
            Long value = toLong(attributes.getValue(i));
            if (value == null) {
                continue;
            }
            for (JmxMetricConfig metric : metrics) {
                for (JmxAttributeMetric attribute : metric.getAttributes()) {
                    // Matching uses the qualified name with exact case, and one value is reported
                    // to every rule that names the same attribute.
                    if (attributes.getQName(i).equals(attribute.getMbeanAttributeName())) {
                        report(metric, attribute, value.longValue());
                    }
                }
            }
        }
    }

    private void report(JmxMetricConfig metric, JmxAttributeMetric attribute, long value) {
        TaskScheduler scheduler = ResourceXmlLoader.getServerInfo(loader);
        // The rule's instance name wins, and the group prefix is the fallback, which is null if
        // setContext gave none.
        String name = metric.getInstanceName() != null ? metric.getInstanceName() : prefix;
        try {
            CounterEvent counter = scheduler.register(metric.getMetricCategory(), name, attribute.getMetricName(), attribute);
            // Rules with an alert report through scheduleNamed with the alert id; all others go
            // through schedule.
            if (metric.getAlert() != null) {
                scheduler.scheduleNamed(counter, attribute, value, metric.getAlert().getId());
            } else {
                scheduler.schedule(counter, attribute, value);
            }
        } catch (Exception e) {
            // A failure for one attribute is logged, and parsing goes on with the rest.
            logger.error(e.toString(), e);
        }
    }

    private static Long toLong(String text) {
        try {
            return Long.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
