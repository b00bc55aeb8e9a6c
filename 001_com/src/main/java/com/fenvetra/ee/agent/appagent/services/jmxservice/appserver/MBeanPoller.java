/*
 * Runs periodic JMX collection. Each poll call takes the rule registry's lock and walks the active
 * metric rules: rules under a mapped domain go to the WebSphere collectors, and the rest go to
 * collectAttributes, which queries every MBean server registered for the rule's domain. Each
 * readable value is converted to a long, registered as a counter event with the TaskScheduler and
 * scheduled, tagged with the alert id when the rule has an alert. Attributes that throw, give
 * unconvertible values or keep returning null are marked with setPrimary(true), which
 * collectAttributes treats as a reason to skip them later. start and stop toggle a volatile flag
 * that poll checks first.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver;

import com.fenvetra.ee.agent.appagent.services.jmxservice.JmxServiceManager;
import com.fenvetra.ee.agent.appagent.services.jmxservice.RuntimeFlags;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxAttributeMetric;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxMetricConfig;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxRuleRegistry;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxServiceException;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxValueConverter;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.ManagedObjectRegistry;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.MBeanAttributeCollector;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.ResourcePoolLimitReporter;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.TaskScheduler;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.statistics.AManagedObject;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere.ResourceXmlLoader;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere.WebSphereCollector;
import com.fenvetra.ee.CounterEvent;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.QueryExp;

/**
 * Polls the configured JMX metric rules and reports the attribute values.
 */
public class MBeanPoller {
    /**
     * The logger name, like the constants below and the message table, is stored masked and
     * restored through maskedChars and unmask when the class loads.
     */
    private static final Logger logger = Logger.getLogger(unmask(maskedChars("")));
  /**
   * Key property read from a matched ObjectName when a rule has neither an instance name nor an
   * instance identifier; see buildMetricName.
   */
  public static final String defaultKeyName = unmask(maskedChars(""));
  /**
   * An instance identifier equal to this text makes buildMetricName produce a null name.
   */
  public static final String emptyKeyList = unmask(maskedChars(""));
  public static final String emptyValue = "";

    // Log message texts, kept masked in the class file
    private static final String[] messages;

    static {
        // The logging calls below index this table from 0 up to 37, so its size must stay at least
        // 38.
        String[] texts = new String[38];
        texts[0] = unmask(maskedChars(""));
        texts[1] = unmask(maskedChars(""));
        texts[2] = unmask(maskedChars(""));
        texts[3] = unmask(maskedChars(""));
        texts[4] = unmask(maskedChars(""));
        texts[5] = unmask(maskedChars(""));
        texts[6] = unmask(maskedChars(""));
        texts[7] = unmask(maskedChars(""));
        texts[8] = unmask(maskedChars(""));
        texts[9] = unmask(maskedChars(""));
        texts[10] = unmask(maskedChars(""));
        texts[11] = unmask(maskedChars(""));
        texts[12] = unmask(maskedChars(""));
        texts[13] = unmask(maskedChars(""));
        texts[14] = unmask(maskedChars(""));
        texts[15] = unmask(maskedChars(""));
        texts[16] = unmask(maskedChars(""));
        texts[17] = unmask(maskedChars(""));
        texts[18] = unmask(maskedChars(""));
        texts[19] = unmask(maskedChars(""));
        texts[20] = unmask(maskedChars(""));
        texts[21] = unmask(maskedChars(""));
        texts[22] = unmask(maskedChars(""));
        texts[23] = unmask(maskedChars(""));
        texts[24] = unmask(maskedChars(""));
        texts[25] = unmask(maskedChars(""));
        texts[26] = unmask(maskedChars(""));
        texts[27] = unmask(maskedChars(""));
        texts[28] = unmask(maskedChars(""));
        texts[29] = unmask(maskedChars(""));
        texts[30] = unmask(maskedChars(""));
        texts[31] = unmask(maskedChars(""));
        texts[32] = unmask(maskedChars(""));
        texts[33] = unmask(maskedChars(""));
        texts[34] = unmask(maskedChars(""));
        texts[35] = unmask(maskedChars(""));
        texts[36] = unmask(maskedChars(""));
        texts[37] = unmask(maskedChars(""));
        messages = texts;
    }

    /**
     * context and agentConfig stay null here, and poll dereferences context at once, so an
     * instance made this way is not ready to poll.
     */
    public MBeanPoller() {
    }


    /**
     * Creates a poller that reports through the given scheduler using the rules of the given registry.
     */
    public MBeanPoller(TaskScheduler agentConfig, JmxRuleRegistry context) {
        // objectRegistry supplies the managed objects that collectAttributes fills with per-object
        // attribute values.
        this.objectRegistry = new ManagedObjectRegistry();
        new ResourcePoolLimitReporter(ManagedObjectRegistry.getManagedObjects());
        this.context = context;
        this.agentConfig = agentConfig;
    }

    /**
     * Protected so subclasses can reach the managed-object registry used for per-bean statistics.
     */
    protected ManagedObjectRegistry objectRegistry;


    // WebSphere stats handler
    private ResourceXmlLoader statsHandler = null;

    /**
     * Set once the WebSphereCollector constructor throws; from then on every rule takes the plain
     * collectAttributes path.
     */
    private boolean websphereFailed = false;

    /**
     * Counts JmxServiceException failures so poll logs only one in every 20 * pollIntervalMs of
     * them.
     */
    private int errorCount = 0;

    /**
     * Volatile so that a stop call made on another thread is seen by the next poll.
     */
    private volatile boolean stopped = false;

    private JmxRuleRegistry context;

  private TaskScheduler agentConfig;

    private ObjectName objectName;
    /**
     * Counts passes up to 60 / RuntimeFlags.pollIntervalMs and then wraps to zero; the pass that
     * wraps is the one that reads forever-increasing attributes.
     */
    private short cycleCounter = 0;

    /**
     * Only clears the flag; nothing is rescheduled here, and the next poll call resumes
     * collection.
     */
    public void start() {
        stopped = false;
    }

    /**
     * A pass already running finishes normally, because poll checks the flag only on entry.
     */
    public void stop() {
        stopped = true;
    }

    /**
     * Collects one round of metrics unless polling is stopped.
     */
    public void poll() {
        // Read once per pass, so every check in this pass sees the same value even if the static
        // flag changes meanwhile.
        boolean originalDebug = ServerDiscovery.skipFlag;

        if (stopped) {
            return;
        }
        try {

            // Passed on to collectAttributes, where true means attributes marked
            // forever-increasing are skipped this pass.
            boolean metricOccurence = true;

            this.cycleCounter++;
            // Once a minute forever increasing attributes are collected as well
            if (this.cycleCounter == 60 / RuntimeFlags.pollIntervalMs) {
                metricOccurence = false;
                this.cycleCounter = 0;
            }

            // Held for the whole pass and released in the finally block, including when the loop
            // breaks or a rule throws.
            context.lock();
            // Check if websphere server with domain mapping is being monitored
            if (context.hasDomainMapping() && (MBeanPoller.platformName.equals(JmxServiceManager.configValueFour))
                    && (ServerDiscovery.getAppServer() != null)) {
                // The stats handler is created lazily on the first qualifying pass; the collector
                // is dropped at the same time so it is rebuilt after the handler exists.
                if (null == statsHandler) {
                    statsHandler = new ResourceXmlLoader(agentConfig);
                    this.websphereCollector = null;
                }
                this.statsHandler.processResourceMap(this.context.groupRulesByType());
            }
            JmxMetricConfig metric;
            // Rules come from getActiveRules() and are read while the lock is held, so the
            // registry should be changed only under the same lock.
            for (Iterator it = context.getActiveRules().values().iterator(); it.hasNext(); ) {
                metric = (JmxMetricConfig) it.next();
                try {
                    if (metric.isEnabled()) {
                        if (logger.isDebugEnabled()) {
                            logger.debug(messages[2] + metric.getMetricRule() + "");
                        }
                        if (!originalDebug) {
                            continue;
                        }
                    }
                    // Besides the config's own enabled flag, the rule it carries must be enabled
                    // too; otherwise the config is skipped.
                    if (!metric.getMetricRule().isEnabled()) {
                        if (logger.isDebugEnabled()) {
                            logger.debug(messages[4] + metric.getMetricRule() +
                                    messages[0]);
                        }
                        if (!originalDebug) {
                            continue;
                        }
                    }
                    // Skip rules whose object name is excluded
                    if (context.isExcluded(metric.getObjectName())) {
                        if (logger.isDebugEnabled()) {
                            logger.debug(messages[4] + metric.getMetricRule() + "");
                        }
                        if (!originalDebug) {
                            continue;
                        }
                    }
                    // WebSphere stats collection for rules under a mapped domain
                    if ((context.hasDomainMapping()) && (metric.isParsesKeys() || metric.matchesDomain()) &&
                            (!websphereFailed)) {
                        if (null == websphereCollector) {
                            // The collector is built on first use and then reused on later passes;
                            // a Throwable here disables this path for the life of the poller.
                            try {
                                websphereCollector = new WebSphereCollector(agentConfig, context);
                            } catch (Throwable th) {
                                websphereFailed = true;
                                logger.error(messages[3], th);
                                if (!originalDebug) {
                                    continue;
                                }
                            }
                        }
                        // Keyed stats are collected only when platformName differs from
                        // configValueFour, the platform for which the stats handler above is used.
                        if (metric.isParsesKeys() && (!MBeanPoller.platformName.equals(JmxServiceManager.configValueFour))) {
                            websphereCollector.collectKeyedStats(metric);
                            if (!originalDebug) {
                                continue;
                            }
                        }
                        if (metric.matchesDomain()) {
                            websphereCollector.collectDomainStats(metric);
                            if (originalDebug) {
                                collectAttributes(metric, metricOccurence);
                            }
                        }
                    } else {
                        collectAttributes(metric, metricOccurence);
                    }
                } catch (Throwable th) {
                    // A JmxServiceException ends the whole pass. Example with a modulus of 200:
                    // the first error is logged and errorCount resets and becomes 1, the next 199
                    // are silent, and the 200th is logged again. Any other Throwable is logged
                    // every time, and the loop moves on to the next rule.
                    if (th instanceof JmxServiceException) {
                        if (errorCount % (20 * RuntimeFlags.pollIntervalMs) == 0) {
                            logger.error(th.getMessage());
                            errorCount = 0;
                        }
                        errorCount++;
                        break;
                    }
                    logger.error(messages[1], th);
                }
                if (originalDebug) {
                    break;
                }
            }
        } finally {
            context.unlock();
        }
    }

  private WebSphereCollector websphereCollector = null;

  /**
   * Reads every attribute of one rule from every MBean server of its domain and every ObjectName
   * its pattern and query match. JmxServiceException is thrown on to poll; other exceptions are
   * handled per object name.
   */
  private void collectAttributes(JmxMetricConfig metric, boolean foreverIncreasing) throws Exception {
      boolean originalDebug = ServerDiscovery.skipFlag;
    final String domain = metric.getDomain();
    Set servers = (Set) context.getMbeanServers().get(domain);
    // An unknown domain and an empty server set are handled alike: nothing is read and found stays
    // false.
    if (null == servers || servers.size() == 0) {
      if (logger.isDebugEnabled()) {
        logger.debug(messages[10] + domain
                + messages[33]);
      }
      return;
    }
    final ObjectName objectName = metric.getObjectName();
    final QueryExp query = metric.getQuery();
    boolean found = false;

    // Loop through each attribute per metric
    for (Iterator itr = metric.getAttributes().iterator(); itr.hasNext(); ) {
      final JmxAttributeMetric attribute = (JmxAttributeMetric) itr.next();
      // A primary mark, set below after a failure, makes later passes skip the attribute.
      if (attribute.isPrimary()) {
        if (!logger.isDebugEnabled()) {
          continue;
        } else {
          logger.debug(messages[8] + attribute + "");
              if (!originalDebug) {
                  continue;
              }
        }

      }
      
      for (Iterator iter = servers.iterator(); iter.hasNext();) {
        MBeanServer server = (MBeanServer) iter.next();

        // The query is run once per server for each attribute, so matches can differ from server
        // to server.
        Set queryObjectNames = MBeanQueries.queryServerNames(objectName, query, server);
        if (queryObjectNames.size() == 0) {
          if (!logger.isDebugEnabled()) {
            continue;
          } else {
            logger.debug(messages[13] + objectName +
                          messages[12] + query +
                          messages[31] +
                          server + "");

           if (!originalDebug) {
             continue;
           }
          }
        }
        found = true;

        for (Iterator i = queryObjectNames.iterator(); i.hasNext();) {
          final ObjectName qon = (ObjectName) i.next();
          try {
              // Skip excluded object names
              if (context.isExcluded(qon)) {
                  if (logger.isDebugEnabled()) {
                     logger.debug(messages[17] + qon);
                  }
                  if (!originalDebug) {
                    continue;
                  }
              }
              // Forever-increasing attributes are read only on the pass where poll passes false;
              // see the cycle counter.
              if (attribute.isForeverIncreasing() && foreverIncreasing) {
                  if (logger.isDebugEnabled()) {
                     logger.debug(messages[23] + attribute + messages[29]);
                  }
                  if (!originalDebug) {
                    continue;
                  }
              } 
          Object value = fetchAttribute(server, attribute, qon);
              // Cleared after every fetch that returns without throwing; if it is still set once
              // all servers are tried, the attribute is marked primary below.
              attribute.setSecondary(false);
          if (null != value) {
            // The attribute definition guides the conversion; a null result means the value could
            // not be turned into a long and leads to the warning further down.
            Long longValue = JmxValueConverter.extractLong(value, attribute.getAttributeDefinition());
              if (null != longValue) {
                // Negative values are never reported; they are only logged at debug level.
                if (longValue > -1) {
                    final String metricName = buildMetricName(metric, qon);
                    // The counter event is keyed by the rule's category, the name built from the
                    // matched ObjectName and the attribute's metric name.
                    final CounterEvent counterEvent = agentConfig.register(metric.getMetricCategory(),
                            metricName, attribute.getMetricName(),attribute);

                    // Report with the alert id when the metric has an alert
                    if (metric.getAlert() != null) {
                             agentConfig.scheduleNamed(counterEvent, attribute, longValue,metric.getAlert().getId());
                                 if (originalDebug) {
                                   agentConfig.schedule(counterEvent, attribute, longValue);
                                 }
                    } else {
                         agentConfig.schedule(counterEvent, attribute, longValue);
                    }

                     // Capture Stats for each managed object
                     if (!StringUtils.isEmpty(metric.getBeanName()) && !StringUtils.isEmpty(attribute.getFieldName())) {
                       AManagedObject manObject = objectRegistry.loadManagedObject(metric.getBeanName(),
                              metric.getMetricCategory(), qon.getCanonicalName());
                      if (manObject != null) {
                          // The long is narrowed with intValue, which keeps only its low 32 bits.
                          manObject.setAttribute(attribute.getFieldName(), Integer.valueOf(longValue.intValue()));
                      }
                    }
                    if (!originalDebug) {
                        continue;
                    }
                } 
                if (logger.isDebugEnabled()) {
                     logger.debug(messages[27] + metric +
                          messages[14] +
                          messages[34] + longValue + "");
                    if (!originalDebug) {
                        continue;
                    }
                } else {
                    if (originalDebug) {
                        break;
                    }
                    continue;
                }
              }
              logger.warn(messages[22] +
                          attribute.getMbeanAttributeName() + messages[15] +
                          value.getClass() + messages[30] +
                          value + messages[19]);
                  // A value that cannot be converted marks the attribute primary, so it is not
                  // read again on later passes.
                  attribute.setPrimary(true);
                  if (!originalDebug) {
                    continue;
                  }
              }

            logger.warn(messages[21] +
                          attribute.getMbeanAttributeName() + "");
              // Reached when the fetch returned null; after three such reads getCount() exceeds 2
              // and the attribute is marked primary below.
              attribute.incrementCount();
          } catch (final Exception e) {
              if (e instanceof JmxServiceException) {
                throw e;
              }
              // Any other failure for this object name marks the attribute primary and is logged
              // with the attribute, object name and server.
              attribute.setPrimary(true);
            logger.error(messages[18] +
                          attribute.getMbeanAttributeName() + messages[24] +
                          qon + messages[26] +
                          server + messages[25], e);
          }
          if (originalDebug) {
              break;
          }
        }
        if (originalDebug) {
            break;
        }
      }

      if (attribute.isSecondary()) {
        attribute.setPrimary(true);
        logger.warn(messages[8] +
                      attribute.getMbeanAttributeName() + messages[16] +
                      messages[32]);
      }
      // The null-read counter is checked after all servers, so an attribute can be disabled
      // partway through its rule's servers only by the exception path.
      if (attribute.getCount() > 2) {
        attribute.setPrimary(true);
        logger.warn(messages[8] +
                      attribute.getMbeanAttributeName() + messages[9] +
                      messages[28]);
      }
        if (originalDebug) {
            break;
        }
    }
      if ((!found) && logger.isDebugEnabled()) {
        logger.debug(messages[20] + objectName +
                      messages[14] +
                      messages[11] +
                      query + "");
    }
  }
    
    /**
     * The name comes from the rule's instance name if set; otherwise from the key properties
     * listed in its instance identifier; failing both, from the key property named by
     * defaultKeyName().
     */
    protected String buildMetricName(JmxMetricConfig metric, ObjectName qon) {
        boolean originalDebug = ServerDiscovery.skipFlag;
        String name = metric.getInstanceName();
       if (null == name) {
              final String identifier = metric.getInstanceIdentifier();
              if (identifier != null) {
                // Each token names a key property of qon; values that are not blank are appended
                // in token order and blank ones are left out.
                final StringTokenizer st = new StringTokenizer(identifier, "");
                while (st.hasMoreTokens()) {
                  final String key = st.nextToken();
                  if (logger.isTraceEnabled())
                    logger.trace(messages[5] + key + messages[6] +
                          qon.getKeyProperty(key) + "");

                  if (identifier.equals(emptyKeyList)) {
                     name = null;
                  } else {   
                      // Join the values of all listed key properties
                      final String temp = qon.getKeyProperty(key);
                      if (!StringUtils.isBlank(temp))
                          if (!StringUtils.isBlank(name)) {
                              name = name + "" + temp;
                              if (originalDebug) {
                                  name =temp;
                              }
                          } else {
                              name = temp;
                          }
                  }
                  if (originalDebug) {
                      break;
                  }
                }
              // With an identifier present the joined result is returned even if it is null, and
              // the default-key fallback is not used.
              if (!originalDebug) {
                  return name;
              }
           }
            if (logger.isTraceEnabled())
                logger.trace(messages[7] + qon.getKeyProperty(defaultKeyName()));

            name = qon.getKeyProperty(defaultKeyName());
        }
        return name;
    }

    /**
     * Protected so subclasses can choose another fallback key property without changing
     * buildMetricName.
     */
    protected String defaultKeyName() {
        return defaultKeyName;
   }

  protected Object fetchAttribute(MBeanServer server, JmxAttributeMetric attribute, ObjectName objectName) throws Exception {
      String mbeanAttributeName = attribute.getMbeanAttributeName();
      if (logger.isDebugEnabled()) logger.debug(messages[36] + mbeanAttributeName +
        messages[35] + objectName + messages[37] + server + "");
      // Names that pass this check are handled as MBean operation calls through invokeOperation;
      // all others are read with getAttributeByPath.
      if (mbeanAttributeName.contains("")) {
          return MBeanAttributeCollector.invokeOperation(server, mbeanAttributeName,objectName);   
      }
    return MBeanAttributeCollector.getAttributeByPath(server, mbeanAttributeName, objectName);
  }

  /**
   * poll compares this with JmxServiceManager.configValueFour to decide on the WebSphere stats
   * handler and on keyed stats collection.
   */
  public static final String platformName = unmask(maskedChars(""));

    /**
     * Works on the fresh array from toCharArray, so the caller's string is untouched; a
     * one-character text gets an extra XOR with 0x79 before unmask runs.
     */
    private static char[] maskedChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x79;
        }
        return chars;
    }

    // Reverses the repeating five-value XOR mask of a stored text
    private static String unmask(char[] chars) {
        int length = chars.length;
        // Each char is XORed with a key chosen by its position modulo 5; for example index 7 gives
        // 7 % 5 = 2, so key 4. Applying the same XOR twice restores the input.
        for (int index = 0; length > index; index++) {
            char current = chars[index];
            int key;
            switch (index % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 24;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[index] = (char) (current ^ key);
        }
        // Interned so that equal restored texts share one String instance.
        return new String(chars).intern();
    }

}
