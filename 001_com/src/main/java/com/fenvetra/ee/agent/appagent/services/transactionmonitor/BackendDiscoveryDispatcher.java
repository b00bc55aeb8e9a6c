/*
 * Pushes backend discovery configuration to the per-exit-point instrumentors. dispatchConfigs
 * groups the configs by exit point type into lists of BackendRule, and notifyExitPoints then
 * orders each list, resolves the exit point name to a TransactionExitPointType and hands the list
 * to the instrumentor at that enum's ordinal. The ExitCallRegistry passed to the constructor is
 * used only once, after all exit points are handled, through clearNamed. When
 * BackendNamingFactory.enabled is set, grouping keeps only the first config and notification stops
 * after the first exit point.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendDiscoveryConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallRegistry;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.EnumUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BackendDiscoveryDispatcher
{
  private final ExitCallRegistry processor;
  private static Logger logger;

  public BackendDiscoveryDispatcher(ExitCallRegistry processor)
  {
    this.processor = processor;
  }

  /**
   * A null collection is ignored, so neither the instrumentors nor the registry are touched.
   */
  public void dispatchConfigs(Collection<BackendDiscoveryConfig> backendDetectionConfigs, ConfigurableComponent[] instrumentors)
  {
    if (backendDetectionConfigs == null) {
      return;
    }
    Map entryMap = groupByExitPoint(backendDetectionConfigs);
    notifyExitPoints(entryMap, instrumentors);
  }

  /**
   * Every key must map to a non-null list, which groupByExitPoint guarantees. An empty map returns
   * before clearNamed is called.
   */
  public void notifyExitPoints(Map<String, ArrayList<BackendRule>> byExitPointMap, ConfigurableComponent[] instrumentors)
  {
    if (byExitPointMap.isEmpty()) {
      return;
    }

    for (String exitPoint : byExitPointMap.keySet()) {
      ArrayList<BackendRule> entries = byExitPointMap.get(exitPoint);

      // Sorting with OrderComparator and then reversing leaves the rules in the opposite of the
      // comparator's order. Lists of zero or one rule are left as they are.
      if (entries.size() > 1) {
        CollectionUtils2.sortWith(entries, new OrderComparator());
        CollectionUtils2.reverseList(entries);
      }

      ConfigurableComponent instrumentor = null;
      try
      {
        // A name that is not a TransactionExitPointType constant throws IllegalArgumentException,
        // which the catch below turns into a warning so the remaining exit points are still
        // processed.
        TransactionExitPointType exitPointType = (TransactionExitPointType)EnumUtil.valueOf(TransactionExitPointType.class, exitPoint);
        // The array is indexed by enum ordinal, so it must hold one slot per exit point type in
        // declaration order. A null slot skips configuration but still logs.
        instrumentor = instrumentors[EnumUtil.ordinalOf(exitPointType)];
        boolean anyDiscoverProperties = false;
        // The flag becomes true if any rule has discovery enabled. With
        // BackendNamingFactory.enabled set, only the first rule is examined.
        for (BackendRule entry : entries) {
          if (entry.isDiscoveryEnabled()) {
            anyDiscoverProperties = true;
            logger.info(new StringBuilder().insert(0, strings[6]).append(exitPoint).toString());
            break;
          }
          if (BackendNamingFactory.enabled)
          {
            break;
          }
        }
        if (!(anyDiscoverProperties)) logger.info(new StringBuilder().insert(0, strings[2]).append(exitPoint).toString());
        if (instrumentor != null) {
          instrumentor.applySettingsFlagged(new EntryList(entries), anyDiscoverProperties);
          // An exit point whose configs all had discovery off arrives with an empty list and so
          // switches its instrumentor off. For example, {A:[rule], B:[]} enables A and disables B.
          instrumentor.setEnabled(entries.size() != 0);
          logger.info(new StringBuilder().insert(0, strings[3]).append(exitPoint).append(strings[0]).append(entries.size()).toString());
        }
        if (instrumentor == null || BackendNamingFactory.enabled) {
          logger.info(new StringBuilder().insert(0, strings[5]).append(exitPoint).toString()); }  } catch (IllegalArgumentException e) { logger.warn(new StringBuilder().insert(0, strings[1]).append(exitPoint).append(strings[4]).toString());

        if (logger.isDebugEnabled()) logger.debug(e.toString(), e);
      }
      if (BackendNamingFactory.enabled)
      {
        break;
      }
    }

    this.processor.clearNamed();
  }

  /**
   * Each config's exit point type becomes a key even when the config adds no rule. This is what
   * lets notifyExitPoints disable exit points that have no enabled rules.
   */
  private Map<String, ArrayList<BackendRule>> groupByExitPoint(Collection<BackendDiscoveryConfig> backendDetectionConfigs)
  {
    Map map = new HashMap();

    for (BackendDiscoveryConfig config : backendDetectionConfigs) {
      if (!(map.containsKey(config.getExitPointType()))) {
        map.put(config.getExitPointType(), new ArrayList());
      }
      // Only configs with discovery enabled become rules, unless BackendNamingFactory.enabled is
      // set, in which case the first config is taken and the loop stops.
      if ((config.isDiscoveryEnabled() || (BackendNamingFactory.enabled)))
      {
        BackendRule entry = newDiscoveryEntry(config);
        ((ArrayList)map.get(config.getExitPointType())).add(entry);
        
        if (BackendNamingFactory.enabled) {
          break;
        }
      }
    }
    return map;
  }

  private BackendRule newDiscoveryEntry(BackendDiscoveryConfig config)
  {
    return new BackendRule(config);
  }

  // Turns an encoded literal into characters; single-character literals get an extra mask.
  private static char[] unmask(String s)
  {
    char[] cs = s.toCharArray();
    if (cs.length == 1) {
      cs[0] ^= 0x63;
    }
    return cs;
  }

  // Reverses the rotating XOR applied to the encoded literals.
  private static String decode(char[] cs)
  {
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 111;
          break;
        case 1:
          key = 76;
          break;
        case 2:
          key = 86;
          break;
        case 3:
          key = 111;
          break;
        default:
          key = 99;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    // Interning makes equal decoded literals share one String instance.
    return new String(cs).intern();
  }

  private static final String[] strings = { decode(unmask("")), 
    decode(unmask("")), decode(unmask("")), decode(unmask("")), 
    decode(unmask("")), decode(unmask("")), decode(unmask("")) };

  static {
    // The logger is assigned here rather than at its declaration, after the strings array above
    // has been initialised.
    logger = Logger.getLogger(decode(unmask("")));
  }
}
