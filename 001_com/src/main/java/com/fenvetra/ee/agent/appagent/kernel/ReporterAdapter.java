/*
 * Adapts the public IMetricAndEventReporter calls onto the kernel's MetricService and
 * EventReporter, given once in the constructor. The three single-value metric methods prepend
 * metricPrefix to the name and forward to a different MetricService method each. reportMetric
 * instead turns its three string arguments into enum values with EnumUtil and passes the name
 * unchanged. The event methods forward summaries and detail maps to the EventReporter, and
 * publishEvent first turns its severity and type strings into enums.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.appdynamics.apm.appagent.api.IMetricAndEventReporter;
import com.fenvetra.ee.agent.appagent.kernel.spi.EventReporter;
import com.fenvetra.ee.agent.appagent.kernel.spi.MetricService;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorType;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.MetricClusterRollupType;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.util.EnumUtil;

import java.util.Map;

public class ReporterAdapter
  implements IMetricAndEventReporter
{
  /**
   * Set once by the static block and prepended only in the three single-value metric methods, not
   * in reportMetric.
   */
  private static final String metricPrefix;
  private MetricService metricSink;
  private EventReporter eventSink;
  
  /**
   * The sink receives the full name; for metric name "X" it is called with metricPrefix + "X".
   */
  public void reportAverageMetric(String metricName, long metricValue)
  {
    this.metricSink.addValue(metricPrefix + metricName, metricValue);
  }
  
  public void reportSumMetric(String metricName, long metricValue)
  {
    this.metricSink.updateValue(metricPrefix + metricName, metricValue);
  }
  
  public void reportObservedMetric(String metricName, long metricValue)
  {
    this.metricSink.reportValue(metricPrefix + metricName, metricValue);
  }
  
  /**
   * The name reaches addRolledUpValue without metricPrefix, so callers of this method supply the
   * complete metric name. How unknown enum names are handled depends on EnumUtil.valueOf.
   */
  public void reportMetric(String metricName, long metricValue, String aggregationType, String timeRollUpType, String clusterRollUpType)
  {
    MetricAggregatorType aggregatorType = EnumUtil.valueOf(MetricAggregatorType.class, aggregationType);
    MetricTimeRollupType timeRollupType = EnumUtil.valueOf(MetricTimeRollupType.class, timeRollUpType);
    MetricClusterRollupType clusterRollupType = EnumUtil.valueOf(MetricClusterRollupType.class, clusterRollUpType);
    
    this.metricSink.addRolledUpValue(metricName, metricValue, aggregatorType, timeRollupType, clusterRollupType);
  }
  
  /**
   * addSnapshot is passed through to postEvent unchanged.
   */
  public void publishErrorEvent(String summary, Map<String, String> details, boolean addSnapshot)
  {
    this.eventSink.postEvent(summary, details, addSnapshot);
  }
  
  public void publishInfoEvent(String summary, Map<String, String> details)
  {
    this.eventSink.postSimpleEvent(summary, details);
  }
  
  /**
   * Both strings are matched to enum constants through EnumUtil before the notification is posted.
   */
  public void publishEvent(String summary, String severity, String eventType, Map<String, String> details)
  {
    NotificationSeverity notificationSeverity = EnumUtil.valueOf(NotificationSeverity.class, severity);
    EventType notificationEventType = EnumUtil.valueOf(EventType.class, eventType);
    
    this.eventSink.postNotification(summary, notificationSeverity, notificationEventType, details);
  }
  
  /**
   * Neither sink is checked here, so both must be non-null before any report call, or the call
   * throws NullPointerException.
   */
  public ReporterAdapter(MetricService metricSink, EventReporter eventSink)
  {
    this.metricSink = metricSink;
    this.eventSink = eventSink;
  }
  
  // The metric prefix is masked with a rotating five-value XOR key.
  static
  {
    char[] chars = "".toCharArray();
    // The key depends on the position modulo 5; for example index 6 gives 6 % 5 = 1, so key 52.
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0: 
        key = 117;
        break;
      case 1: 
        key = 52;
        break;
      case 2: 
        key = 42;
        break;
      case 3: 
        key = 74;
        break;
      default: 
        key = 20;
      }
      chars[i] = ((char)(chars[i] ^ key));
    }
    // Interning gives one shared instance for the prefix string.
    metricPrefix = new String(chars).intern();
  }
}
