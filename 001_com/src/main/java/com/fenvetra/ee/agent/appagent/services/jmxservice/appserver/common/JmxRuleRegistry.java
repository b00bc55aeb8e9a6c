/*
 * Keeps the agent's JMX metric rules and decides which MBean names they cover. Rules arrive from
 * the controller either as plain rules keyed by rule id, or as lite-edition alerts keyed by the
 * alert id as a string. Each kind has one map of active configs and one map of exclusion configs.
 * Registering or removing a rule moves its id between those maps, and unregistering cancels the
 * rule's attribute metrics on the shared TaskScheduler while holding the registry lock. Exclusion
 * checks run the rules' ObjectName patterns through propertiesMatch, which relies on domainMatches
 * and wildcardMatch.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.controller.api.dto.jmx.JMXMetricRule;
import com.fenvetra.ee.controller.api.dto.lite.LiteAlert;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.ReentrantLock;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class JmxRuleRegistry
  extends Object
{
  private static final Logger LOG;
  /**
   * Scheduler whose cancel is called for the attribute metrics of an active config when that
   * config is unregistered.
   */
  private TaskScheduler listener;
  /**
   * Volatile so that a map swapped in by setMbeanServers is seen by other threads. With the
   * one-argument constructor it stays an empty map.
   */
  private volatile Map<String, Set<MBeanServer>> mbeanServers = new HashMap<String, Set<MBeanServer>>(1);
  
  /**
   * Active configs for the non-lite edition. groupRulesByType reads only this map, so alert rules
   * never appear in its groups.
   */
  private ConcurrentMap<Long, JmxMetricConfig> rulesById = new ConcurrentHashMap<Long, JmxMetricConfig>(6);
  /**
   * Exclusion configs keyed by rule id. isExcluded scans them, and removeRules drops from here
   * first.
   */
  private ConcurrentMap<Long, JmxMetricConfig> excludedRulesById = new ConcurrentHashMap<Long, JmxMetricConfig>(1);
  /**
   * Lite-edition active configs keyed by String.valueOf(alert id), so the key for alert 42 is
   * "42".
   */
  private ConcurrentMap<String, JmxMetricConfig> rulesByAlertId = new ConcurrentHashMap<String, JmxMetricConfig>(6);
  private ConcurrentMap<String, JmxMetricConfig> excludedRulesByAlertId = new ConcurrentHashMap<String, JmxMetricConfig>(1);
  
  /**
   * Reentrant, so a thread that already holds it through lock() can still call unregisterRule or
   * unregisterAlert, which lock again, without deadlocking.
   */
  private ReentrantLock lock = new ReentrantLock();
  /**
   * Static and shared by every registry. It starts as an empty list, so isFiltered returns false
   * until a list is assigned.
   */
  public static volatile List<MBeanPattern> exclusionFilters;
  /**
   * Strings built once at class init by decodeChars(decodeString(...)) and read by index for log
   * text, exception messages and keys compared below.
   */
  private static final String[] messages = { 
    decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")), 
    decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")), 
    decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString("")), decodeChars(decodeString(""))
  };
  
  static {
    LOG = Logger.getLogger(decodeChars(decodeString("")));
    
    exclusionFilters = Collections.emptyList();
  }
  
  public void setMbeanServers(Map<String, Set<MBeanServer>> jmxServers) {
    // Stores the caller's map itself, so later changes the caller makes to it show up in
    // getMbeanServers and hasDomainMapping.
    mbeanServers = jmxServers;
  }
  
  /**
   * Raw map whose key type depends on the edition: String alert ids in lite, Long rule ids
   * otherwise, so callers must cast to match.
   */
  public ConcurrentMap getActiveRules() {
    if (AgentManager.getInstance().isLiteEdition()) {
      return rulesByAlertId;
    }
    return rulesById;
  }
  
  public Map<String, Set<MBeanServer>> getMbeanServers() {
    return mbeanServers;
  }
  
  public boolean hasDomainMapping()
  {
    // messages[2] is also the domain that makes registerRule and registerAlertRule expand a
    // pattern before parsing it.
    return (mbeanServers.containsKey(messages[3])) || (mbeanServers.containsKey(messages[2]));
  }
  
  /**
   * A name counts as filtered only when a filter's ObjectName pattern applies to it and that same
   * filter's key map contains mbeanKey.
   */
  public static boolean isFiltered(ObjectName name, String mbeanKey) {
    boolean b = JmxAttributeMetric.verbose;
    
    for (MBeanPattern filter : exclusionFilters) {
      if ((filter.getObjectName().apply(name)) && (filter.getKeyMap().containsKey(mbeanKey))) {
        return true;
      }
      if (b) {
        break;
      }
    }
    return false;
  }
  
  public JmxRuleRegistry(Map<String, Set<MBeanServer>> mbeanServers, TaskScheduler listener)
  {
    this.mbeanServers = mbeanServers;
    this.listener = listener;
  }
  
  public JmxRuleRegistry(TaskScheduler listener) {
    this.listener = listener;
  }
  
  public void lock() {
    lock.lock();
  }
  
  public void unlock() {
    lock.unlock();
  }
  
  /**
   * Each alert is handled on its own. A failure while parsing or registering one rule is logged,
   * and the loop goes on with the next alert.
   */
  public void registerAlerts(LiteAlert[] alerts) {
    boolean b = JmxAttributeMetric.verbose;
    
    if ((null != alerts) && (alerts.length > 0)) {
      LiteAlert[] alertArray = alerts;int length = alertArray.length;int index = 0;
      do { if (index >= length) break;
        LiteAlert alert = alertArray[index];
        
        // This call sits outside the try, so a null element in the array throws out of the method
        // instead of being logged.
        JMXMetricRule metricRule = alert.getJmxRule();
        try {
          if (LOG.isTraceEnabled()) {
            LOG.trace(messages[23] + metricRule + messages[24]);
          }
          
          if (metricRule.isExclude()) {
            // The exclusion pattern is parsed as given, without expandPattern. A malformed pattern
            // throws here and lands in the catch below.
            JmxMetricConfig ruleConfig = new JmxMetricConfig(metricRule, new ObjectName(metricRule.getMbeanQuery().getMbeanPattern()));
            
            excludedRulesByAlertId.put(String.valueOf(alert.getId()), ruleConfig);
            
            LOG.info(messages[26] + metricRule + "");
            
            // Moving an id to the excluded map also tears down any active config under the same
            // alert id and cancels its metrics.
            unregisterAlert(String.valueOf(alert.getId()));
          }
          else {
            // An existing config still has scheduled metrics. It is unregistered before
            // re-registering, because registerAlertRule's put would otherwise overwrite it and
            // leave those metrics running.
            JmxMetricConfig ruleConfig = (JmxMetricConfig)rulesByAlertId.get(String.valueOf(alert.getId()));
            if (null == ruleConfig) {
              registerAlertRule(metricRule, alert);
              if (b) {
                unregisterAlert(String.valueOf(alert.getId()));
                registerAlertRule(metricRule, alert);
              }
            } else {
              unregisterAlert(String.valueOf(alert.getId()));
              registerAlertRule(metricRule, alert);
            }
            
            // Once an alert is active again, a leftover exclusion under its id is dropped so it no
            // longer hides names in isExcluded.
            excludedRulesByAlertId.remove(String.valueOf(alert.getId()));
          }
        } catch (Exception e) {
          LOG.error(messages[27] + metricRule + messages[25], e);
        }
        index++; if (b) break;
      } while (!b);
    }
  }
  
  /**
   * Same flow as registerAlerts, but for id-keyed rules and the rulesById and excludedRulesById
   * maps.
   */
  public void registerRules(JMXMetricRule[] metrics)
  {
    boolean b = JmxAttributeMetric.verbose;
    
    if ((null != metrics) && (metrics.length > 0)) {
      JMXMetricRule[] ruleArray = metrics;int length = ruleArray.length;int index = 0;
      do { if (index >= length) break;
        JMXMetricRule metricRule = ruleArray[index];
        try {
          if (LOG.isTraceEnabled()) {
            LOG.trace(messages[23] + metricRule + messages[24]);
          }
          
          if (metricRule.isExclude()) {
            JmxMetricConfig ruleConfig = new JmxMetricConfig(metricRule, new ObjectName(metricRule.getMbeanQuery().getMbeanPattern()));
            
            excludedRulesById.put(metricRule.getId(), ruleConfig);
            
            LOG.info(messages[26] + metricRule + "");
            
            unregisterRule(metricRule.getId());
          }
          else {
            JmxMetricConfig ruleConfig = (JmxMetricConfig)rulesById.get(metricRule.getId());
            if (null == ruleConfig) {
              registerRule(metricRule);
              if (b) {
                unregisterRule(metricRule.getId());
                registerRule(metricRule);
              }
            } else {
              unregisterRule(metricRule.getId());
              registerRule(metricRule);
            }
            
            excludedRulesById.remove(Long.valueOf(metricRule.getId()));
          }
        } catch (Exception e) {
          LOG.error(messages[27] + metricRule + messages[25], e);
        }
        index++; if (b) break;
      } while (!b);
    }
  }
  
  /**
   * Builds a new map on every call. Keys come from one key property of each rule's ObjectName.
   */
  public Map<String, List<JmxMetricConfig>> groupRulesByType() {
    boolean b = JmxAttributeMetric.verbose;
    
    Map<String, List<JmxMetricConfig>> rulesByType = new HashMap<String, List<JmxMetricConfig>>();
    
    for (JmxMetricConfig ruleConfig : rulesById.values()) {
      // isExcluded scans every enabled exclusion for every candidate, so the cost grows with
      // active rules times exclusions.
      if ((ruleConfig.getMetricRule().isEnabled()) && (ruleConfig.isParsesKeys()) && (!isExcluded(ruleConfig.getObjectName())))
      {
        // If the ObjectName lacks this property the key is null, and HashMap groups all such rules
        // under the null key.
        String type = (String)ruleConfig.getObjectName().getKeyPropertyList().get(messages[4]);
        
        List<JmxMetricConfig> rules = (List)rulesByType.get(type);
        if (rules == null) {
          rules = new ArrayList();
          rulesByType.put(type, rules);
        }
        rules.add(ruleConfig);
      }
      if (b) {
        break;
      }
    }
    
    return rulesByType;
  }
  
  /**
   * An id found among exclusions is only dropped and logged. Its active map is left untouched, and
   * only ids that weren't exclusions are unregistered.
   */
  public void removeRules(Set<Long> ruleIds) {
    boolean b = JmxAttributeMetric.verbose;
    
    for (Long id : ruleIds) {
      JmxMetricConfig ruleConfig = (JmxMetricConfig)excludedRulesById.remove(id);
      
      if (ruleConfig == null) {
        unregisterRule(id.longValue());
      }
      else {
        LOG.info(messages[0] + ruleConfig.getMetricRule() + "");
      }
      
      if (b) {
        break;
      }
    }
  }
  
  public void removeAlerts(String[] alertIds) {
    boolean b = JmxAttributeMetric.verbose;
    
    // Unlike registerAlerts there's no null check here, so a null array throws
    // NullPointerException at length.
    String[] idArray = alertIds;int length = idArray.length;int index = 0;
    while (index < length) { String id = idArray[index];
      JmxMetricConfig ruleConfig = (JmxMetricConfig)excludedRulesByAlertId.remove(id);
      
      if (ruleConfig == null) {
        unregisterAlert(id);
      }
      else {
        LOG.info(messages[0] + ruleConfig.getMetricRule() + "");
      }
      index++; if (b)
        break;
    }
  }
  
  /**
   * Removal and metric cancellation happen under the lock, so disableDomainRules or a caller
   * holding the lock never sees a config that is half torn down. An unknown id does nothing.
   */
  private void unregisterRule(long ruleId) {
    boolean b = JmxAttributeMetric.verbose;try
    {
      lock();
      
      JmxMetricConfig ruleConfig = (JmxMetricConfig)rulesById.remove(Long.valueOf(ruleId));
      if (ruleConfig != null) {
        LOG.info(messages[1] + ruleConfig.getMetricRule() + "");
        
        for (JmxAttributeMetric metric : ruleConfig.getAttributes()) {
          listener.cancel(metric);
          if (b) {
            break;
          }
        }
      }
    }
    finally
    {
      unlock();
    }
  }
  
  /**
   * Alert-keyed counterpart of unregisterRule. A missing alert id is likewise a no-op.
   */
  private void unregisterAlert(String metricAlertId) {
    boolean b = JmxAttributeMetric.verbose;try
    {
      lock();
      
      JmxMetricConfig ruleConfig = (JmxMetricConfig)rulesByAlertId.remove(metricAlertId);
      if (ruleConfig != null) {
        LOG.info(messages[1] + ruleConfig.getMetricRule() + "");
        
        for (JmxAttributeMetric metric : ruleConfig.getAttributes()) {
          listener.cancel(metric);
          if (b) {
            break;
          }
        }
      }
    }
    finally
    {
      unlock();
    }
  }
  
  /**
   * Picks the exclusion map by edition. Disabled exclusions are skipped, and an empty map yields
   * false.
   */
  public boolean isExcluded(ObjectName excluded) {
    boolean b = JmxAttributeMetric.verbose;
    
    ConcurrentMap map = null;
    if (AgentManager.getInstance().isLiteEdition()) {
      map = excludedRulesByAlertId;
      if (b) {
        map = excludedRulesById;
      }
    } else { map = excludedRulesById;
    }
    
    for (JmxMetricConfig ruleConfig : (Collection<JmxMetricConfig>) map.values()) {
      if ((ruleConfig.getMetricRule().isEnabled()) && (propertiesMatch(excluded, ruleConfig.getObjectName())))
      {
        return true;
      }
      if (b) {
        break;
      }
    }
    return false;
  }
  
  /**
   * Rules whose domain equals messages[5], ignoring case, stay registered. Their config is only
   * marked disabled and their metrics lose the primary flag, all under the lock.
   */
  public void disableDomainRules() {
    boolean b = JmxAttributeMetric.verbose;try
    {
      lock();
      
      for (JmxMetricConfig ruleConfig : rulesById.values()) {
        if (messages[5].equalsIgnoreCase(ruleConfig.getMetricRule().getDomain())) {
          ruleConfig.setEnabled(false);
          List<JmxAttributeMetric> metrics = ruleConfig.getAttributes();
          // A null attribute list is tolerated here, so only the enabled flag changes for such a
          // config.
          if (null != metrics) {
            for (JmxAttributeMetric metric : metrics) {
              metric.setPrimary(false);
              if (b) {
                break;
              }
            }
          }
        }
        if (b) {
          break;
        }
      }
      for (JmxMetricConfig ruleConfig : rulesByAlertId.values()) {
        if (messages[5].equalsIgnoreCase(ruleConfig.getMetricRule().getDomain())) {
          ruleConfig.setEnabled(false);
          List<JmxAttributeMetric> metrics = ruleConfig.getAttributes();
          if (null != metrics) {
            for (JmxAttributeMetric metric : metrics) {
              metric.setPrimary(false);
              if (b) {
                break;
              }
            }
          }
        }
        if (b) {
          break;
        }
      }
    }
    finally
    {
      unlock();
    }
  }
  
  /**
   * The domain part decides the parse: for the domain held in messages[2], values are first quoted
   * by expandPattern, and any other domain is parsed as given.
   */
  private void registerRule(JMXMetricRule metricRule) throws MalformedObjectNameException {
    String pattern = normalizePattern(metricRule.getMbeanQuery().getMbeanPattern());
    
    ObjectName objName = null;
    
    if (messages[2].equals(pattern)) {
      String expanded = expandPattern(metricRule.getMbeanQuery().getMbeanPattern());
      objName = new ObjectName(expanded);
    } else {
      objName = new ObjectName(metricRule.getMbeanQuery().getMbeanPattern());
    }
    
    // put replaces any config under this id without cancelling its metrics. registerRules
    // unregisters first for that reason.
    this.rulesById.put(metricRule.getId(), new JmxMetricConfig(metricRule, objName));
    
    LOG.info(messages[22] + metricRule + "");
  }
  
  private void registerAlertRule(JMXMetricRule metricRule, LiteAlert alert) throws MalformedObjectNameException {
    String pattern = normalizePattern(metricRule.getMbeanQuery().getMbeanPattern());
    
    ObjectName objName = null;
    
    if (messages[2].equals(pattern)) {
      String expanded = expandPattern(metricRule.getMbeanQuery().getMbeanPattern());
      objName = new ObjectName(expanded);
    } else {
      objName = new ObjectName(metricRule.getMbeanQuery().getMbeanPattern());
    }
    
    // The alert is kept in the config next to the rule, and the key is the alert id as a string.
    this.rulesByAlertId.put(String.valueOf(alert.getId()), new JmxMetricConfig(metricRule, objName, alert));
    
    LOG.info(messages[22] + metricRule + "");
  }
  
  // Returns the domain part of the pattern (everything before the first ':').
  private String normalizePattern(String pattern) throws MalformedObjectNameException {
    boolean b = JmxAttributeMetric.verbose;
    
    // Example: "app:type=Pool" yields "app", and a pattern with no ':' comes back whole. '*' and
    // '?' are copied as is, so a wildcard domain is compared literally by the callers.
    StringBuilder normPattern = new StringBuilder();
    
    char[] chars = pattern.toCharArray();
    int len = chars.length;
    int i = 0;
    
    while (i < len)
    {
      char c = chars[i];
      
      switch (c) {
      case '\n': 
        throw new MalformedObjectNameException(messages[6]);
      
      case ':': 
        if (!b) {
          return normPattern.toString();
        }
        // falls through
      case '=': 
        i++;
        int j = i;
        // a '=' in the domain part needs a ':' somewhere after it
        while (j < len && chars[j++] != ':') {
          if (j == len) {
            throw new MalformedObjectNameException(messages[10]);
          }
        }
        break;
      case '*': 
      case '?': 
      default: 
        i++;
      }
      
      normPattern.append(c);
      if (b) {
        break;
      }
    }
    
    return normPattern.toString();
  }
  
  /**
   * Only one pair of surrounding double quotes is removed: "\"x\"" gives "x", "\"\"" gives "", and
   * a lone quote character is returned unchanged.
   */
  public static String stripQuotes(String str) {
    int length = str.length();
    if ((length >= 2) && (str.charAt(0) == '"') && (str.charAt(length - 1) == '"'))
    {
      return str.substring(1, length - 1);
    }
    return str;
  }
  
  // Rebuilds the pattern with every unquoted property value wrapped in quotes.
  private String expandPattern(String pattern)
    throws MalformedObjectNameException
  {
    // The domain, including its ':', is copied first. A pattern with nothing after the ':' throws.
    boolean b = JmxAttributeMetric.verbose;
    
    StringBuilder newPattern = new StringBuilder();
    
    char[] chars = pattern.toCharArray();
    int len = chars.length;
    int i = 0;
    int propStart = 0;
    
    int propLen = 0;
    
    domainLoop:
    while (i < len)
    {
      char c = chars[i];
      
      switch (c) {
      case '\n': 
        throw new MalformedObjectNameException(messages[6]);
      
      case ':': 
        i++;
        newPattern.append(c);
        if (!b) {
          break domainLoop;
        }
        // falls through
      case '=': 
        i++;
        int j = i;
        while (j < len && chars[j++] != ':') {
          if (j == len) {
            throw new MalformedObjectNameException(messages[10]);
          }
        }
        break;
      case '*': 
      case '?': 
        i++;
        if (b) {
          i++;
        }
        break;
      default: 
        i++;
      }
      
      newPattern.append(c);
      if (b) {
        break;
      }
    }
    
    int j = i;
    
    if (j == len)
    {
      throw new MalformedObjectNameException(messages[19]);
    }
    
    boolean foundAsterix = false;
    boolean endOfProps = false;
    
    // Each pass handles one key=value property. At most one bare '*' property is allowed, and it
    // must be followed by ',' or the end.
    while (j < len)
    {
      char c = chars[j];
      
      if (c == '*') {
        if (foundAsterix)
        {
          throw new MalformedObjectNameException(messages[17]);
        }
        
        foundAsterix = true;
        j++;
        if (j < len && chars[j] != ',')
        {
          throw new MalformedObjectNameException(messages[13]);
        }
        if (j == len) {
          newPattern.append(c);
          if (!b) {
            break;
          }
        }
        j++;
        newPattern.append(c);
        newPattern.append(chars[j - 1]);
        if (!b) {
          continue;
        }
      }
      
      i = j;
      
      // An empty key, or one holding a newline, '*', ',', ':' or '?', throws.
      if (chars[i] == '=')
      {
        throw new MalformedObjectNameException(messages[15]);
      }
      while (i < len)
      {
        c = chars[i++];
        if (c == '=') {
          break;
        }
        switch (c)
        {
        case '\n': 
        case '*': 
        case ',': 
        case ':': 
        case '?': 
          throw new MalformedObjectNameException(messages[12] + (c == '\n' ? messages[9] : new StringBuilder().append(c).toString()) + messages[14]);
        
        default: 
          newPattern.append(c);
        }
        if (b) {
          break;
        }
      }
      if (chars[(i - 1)] == '=')
      {
        newPattern.append("");
      }
      if (chars[(i - 1)] != '=') {
        throw new MalformedObjectNameException(messages[21]);
      }
      int valStart = i;
      propStart = valStart - j - 1;
      
      boolean quoted = false;
      
      propLen = 0;
      
      // A quoted value is copied with its escapes, which only allow \\, \", \*, \? and \n. A value
      // with no closing quote throws.
      if ((i < len) && (chars[i] == '"'))
      {
        quoted = true;
        newPattern.append('"');
        
        while (++i < len)
        {
          c = chars[i];
          if (c == '"') {
            break;
          }
          
          if (c == '\\')
          {
            newPattern.append(c);
            i++;
            if (i == len) {
              throw new MalformedObjectNameException(messages[18]);
            }
            c = chars[i];
            switch (c) {
            case '\\': 
            case '"': 
            case '*': 
            case '?': 
            case 'n': 
              break;
            default: 
              throw new MalformedObjectNameException(messages[20] + c + messages[8]);
            }
          }
          else if (c == '\n') {
            throw new MalformedObjectNameException(messages[11]);
          }
          
          switch (c) {
          case '*': 
          case '?': 
            endOfProps = true;
          }
          
          newPattern.append(c);
          if (b) {
            break;
          }
        }
        
        if (i == len) {
          throw new MalformedObjectNameException(messages[18]);
        }
        
        newPattern.append(chars[i++]);
        propLen = i - valStart;
        
        if ((i < len) && (chars[i] == ',')) {
          newPattern.append(chars[i]);
        }
      }
      else {
        // An unquoted value runs up to the next ',' and is wrapped in double quotes.
        newPattern.append('"');
        
        while (i < len)
        {
          c = chars[i];
          if (c == ',') {
            break;
          }
          switch (c) {
          case '*': 
          case '?': 
            endOfProps = true;
            i++;
            if (b) {
              i++;
            }
            break;
          default: 
            i++;
          }
          
          propLen = i - valStart;
          newPattern.append(c);
          if (b) {
            break;
          }
        }
        
        if (i <= len) {
          newPattern.append('"');
        }
        
        if ((i < len) && (chars[i] == ',')) {
          newPattern.append(chars[i]);
        }
      }
      
      // A property ending one character before the end throws: for "a:k=v," the ',' sits at the
      // last index, so the trailing comma is rejected.
      if (i == len - 1)
      {
        if (quoted) {
          throw new MalformedObjectNameException(messages[7] + chars[i] + "");
        }
        throw new MalformedObjectNameException(messages[16]);
      }
      i++; j = i;
      if (b) {
        break;
      }
    }
    
    return newPattern.toString();
  }
  
  // Matches str against a pattern where '?' is any single character and '*' any sequence.
  private boolean wildcardMatch(char[] str, char[] pattern, int strIndex, int patternIndex)
  {
    // Example: "pool1" against "po*1". After 'p' and 'o', the '*' retries the rest "1" from string
    // positions 2, 3 and 4, and succeeds at 4 with the whole string used. An empty pattern matches
    // only an empty string.
    int strLen = str.length;
    int patternLen = pattern.length;
    
    while (patternIndex < patternLen)
    {
      char patternChar = pattern[(patternIndex++)];
      
      switch (patternChar) {
      case '?': 
        if (++strIndex > strLen) {
          return false;
        }
        break;
      case '*': 
        // A trailing '*' matches whatever is left, including nothing.
        if (patternIndex >= patternLen) {
          return true;
        }
        do
        {
          if (wildcardMatch(str, pattern, strIndex, patternIndex)) {
            return true;
          }
        } while (++strIndex < strLen);
        return false;
      default: 
        if ((strIndex >= strLen) || (patternChar != str[(strIndex++)]))
        {
          return false;
        }
        
        break;
      }
    }
    return strIndex == strLen;
  }
  
  private boolean domainMatches(ObjectName obj, ObjectName pattern)
  {
    // Plain equality is used when neither name is a domain pattern. Otherwise the pattern's domain
    // is always the wildcard side.
    String domain = obj.getDomain();
    String patternDomain = pattern.getDomain();
    
    if ((!obj.isDomainPattern()) && (!pattern.isDomainPattern()))
    {
      return patternDomain.equals(domain);
    }
    return wildcardMatch(domain.toCharArray(), patternDomain.toCharArray(), 0, 0);
  }
  
  private boolean propertiesMatch(ObjectName excluded, ObjectName roll)
  {
    // Every key of the rule's pattern must be present in the candidate with a matching value after
    // quotes are stripped. Extra keys on the candidate are ignored, so a pattern with no keys
    // matches any name in its domain.
    boolean b = JmxAttributeMetric.verbose;
    
    if (domainMatches(excluded, roll))
    {
      Map<String, String> patternKeyMap = roll.getKeyPropertyList();
      Map<String, String> keyMap = excluded.getKeyPropertyList();
      
      for (Map.Entry<String, String> patternEntry : patternKeyMap.entrySet())
      {
        String value = (String)keyMap.get(patternEntry.getKey());
        if (null == value) {
          return false;
        }
        // Example: a rule "app:type=Pool*" matches "app:type=Pool1,name=x", because "Pool1" fits
        // "Pool*" and name isn't checked.
        if (!wildcardMatch(stripQuotes(value).toCharArray(), stripQuotes((String)patternEntry.getValue()).toCharArray(), 0, 0))
        {
          return false;
        }
        if (b) {
          break;
        }
      }
      return true;
    }
    return false;
  }
  
  private static char[] decodeString(String s)
  {
    // Flips one bit of the character when the input has exactly one. Longer input passes through
    // unchanged.
    char[] chars = s.toCharArray();
    if (chars.length == 1) chars[0] ^= 0x40;
    return chars;
  }
  
  private static String decodeChars(char[] chars)
  {
    // XORs each character with a key picked by its position modulo five, then interns the result
    // so equal strings share one instance.
    int max = chars.length;
    for (int i = 0; max > i; i++) {
      int key;
      switch (i % 5) {
      case 0: 
        key = 116;
        break;
      case 1: 
        key = 18;
        break;
      case 2: 
        key = 83;
        break;
      case 3: 
        key = 22;
        break;
      default: 
        key = 64;
        break;
      }
      
      chars[i] = ((char)(chars[i] ^ key));
    }
    return new String(chars).intern();
  }
}
