/*
 * Describes one metric: its name, aggregator type, time and cluster rollup, hole handling, an
 * optional alert configuration id and a mutable sequence number. On construction the name passes
 * through an XML character filter, and the filtered name alone decides equality and hash code.
 * Definitions can therefore key hash-based maps while their other fields change.
 * toRawMetricIdentifier copies these fields into the RawMetricIdentifier that MetricSample
 * attaches to its data, using the sequence as the identifier's id. The messages for argument
 * errors and for toString come from a static table built when the class loads.
 */
package com.fenvetra.ee.agent.commonservices.metricgeneration.metrics;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.controller.api.constants.MetricClusterRollupType;
import com.fenvetra.ee.controller.api.constants.MetricHoleHandlingType;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;
import com.fenvetra.controller.api.dto.RawMetricIdentifier;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.javaspecific.MutableLong;
import com.fenvetra.ee.util.spi.TimingSnapshot;

public class MetricDefinition
{
  private final String name;
  private MetricAggregatorType aggregatorType;
  private final MetricTimeRollupType timeRollupType;
  private final MetricClusterRollupType clusterRollupType;
  private final MetricHoleHandlingType holeHandlingType;
  /**
   * Holds a MutableLong that starts at 0. The sequence value lives in its start-time slot and is
   * read and written through getStartTime and setStartTime.
   */
  private TimingSnapshot sequence;
  private String liteAlertConfigId;
  
  public MetricDefinition(String name, MetricAggregatorType aggregatorType, MetricTimeRollupType timeRollupType, MetricClusterRollupType clusterRollupType, MetricHoleHandlingType holeHandlingType)
  {
    int counter = MetricConfigurationException.counter;
    // Only name and aggregatorType are checked for null. The rollup and hole-handling types may be
    // null, and they pass unchanged into the raw identifier.
    if (name == null) {
      throw new IllegalArgumentException(strings[0]);
    }
    if (aggregatorType == null) {
      throw new IllegalArgumentException(strings[1]);
    }
    // Only the filtered name is stored, so getName, equals and the raw identifier never see
    // characters the filter removed.
    this.name = filterName(name);
    this.aggregatorType = aggregatorType;
    this.timeRollupType = timeRollupType;
    this.clusterRollupType = clusterRollupType;
    this.holeHandlingType = holeHandlingType;
    // A new definition has sequence 0 until setSequence is called.
    sequence = new MutableLong(0L);
    if (counter != 0) {
      BciEngineState.flag = !BciEngineState.flag;
    }
  }
  
  public MetricDefinition(String name, MetricAggregatorType aggregatorType, MetricTimeRollupType timeRollupType, MetricClusterRollupType clusterRollupType, MetricHoleHandlingType holeHandlingType, String liteAlertConfigId)
  {
    // Without this constructor or setLiteAlertConfigId, the alert configuration id stays null.
    this(name, aggregatorType, timeRollupType, clusterRollupType, holeHandlingType);
    this.liteAlertConfigId = liteAlertConfigId;
  }
  
  /**
   * Copies the name character by character, keeping only those that XmlUtil.isValidXmlChar
   * accepts. An empty name yields an empty string.
   */
  private String filterName(String name)
  {
    int counter = MetricConfigurationException.counter;
    StringBuffer newName = new StringBuffer();
    for (int i = 0; i < name.length(); i++)
    {
      char c = name.charAt(i);
      if (XmlUtil.isValidXmlChar(c)) {
        newName.append(c);
      }
      if (counter != 0) {
        break;
      }
    }
    return newName.toString();
  }
  
  public MetricHoleHandlingType getHoleHandlingType()
  {
    return holeHandlingType;
  }
  
  public long getSequence()
  {
    return sequence.getStartTime();
  }
  
  public void setSequence(long sequence)
  {
    this.sequence.setStartTime(sequence);
  }
  
  public MetricTimeRollupType getTimeRollupType()
  {
    return timeRollupType;
  }
  
  public MetricClusterRollupType getClusterRollupType()
  {
    return clusterRollupType;
  }
  
  public MetricAggregatorType getAggregatorType()
  {
    return aggregatorType;
  }
  
  /**
   * Aggregator type is the one non-final descriptive field. Changing it leaves hashCode and equals
   * untouched, so a definition already stored as a map key can still be found.
   */
  @Deprecated
  public void setAggregatorType(MetricAggregatorType aggregatorType)
  {
    this.aggregatorType = aggregatorType;
  }
  
  public String getName()
  {
    return name;
  }
  
  public String getLiteAlertConfigId()
  {
    return liteAlertConfigId;
  }
  
  public void setLiteAlertConfigId(String liteAlertConfigId)
  {
    this.liteAlertConfigId = liteAlertConfigId;
  }
  
  /**
   * Hash and equality use only the filtered name. Two definitions with the same name but different
   * aggregator or rollup types are equal, and so are names that differ only in characters the
   * filter dropped.
   */
  public int hashCode()
  {
    return name.hashCode();
  }
  
  public boolean equals(Object other)
  {
    if (!(other instanceof MetricDefinition)) {
      return false;
    }
    return ((MetricDefinition)other).name.equals(name);
  }
  
  public String toString()
  {
    // Places the name between two table messages and appends the sequence holder object itself,
    // not the long that getSequence returns.
    return strings[3] + name + strings[2] + sequence + "";
  }
  
  /**
   * Builds a new identifier on each call. Its id carries the current sequence value, so the id
   * stays 0 unless setSequence ran before this call.
   */
  public RawMetricIdentifier toRawMetricIdentifier()
  {
    int counter = MetricConfigurationException.counter;
    RawMetricIdentifier rawIdentifier = new RawMetricIdentifier();
    rawIdentifier.setName(name);
    rawIdentifier.setClusterRollupType(clusterRollupType);
    rawIdentifier.setHoleType(holeHandlingType);
    rawIdentifier.setId(sequence.getStartTime());
    rawIdentifier.setTimeRollupType(timeRollupType);
    rawIdentifier.setLiteAlertConfigId(liteAlertConfigId);
    if (BciEngineState.flag) {
      counter++;
      MetricConfigurationException.counter = counter;
    }
    return rawIdentifier;
  }
  
  /**
   * Four messages filled by the static block. Entries 0 and 1 are the null-name and
   * null-aggregator errors, and entries 3 and 2 surround the name in toString.
   */
  private static final String[] strings;
  
  // Decodes the message strings
  static
  {
    String[] as = new String[4];
    char[] s1 = "".toCharArray();
    int i = s1.length;
    // Each character is XORed with a key chosen by its position modulo 5, cycling through five
    // fixed keys.
    for (int j = 0; i > j; j++) { char c = s1[j]; int k; switch (j % 5)
      {
      case 0: 
        k = 'C';
        break;
      case 1: 
        k = 'z';
        break;
      case 2: 
        k = '5';
        break;
      case 3: 
        k = '\002';
        break;
      default: 
        k = '\n';
      }
      s1[j] = ((char)(c ^ k));
    }
    as[0] = new String(s1).intern();
    // The same position-keyed transform repeats for each of the remaining three entries.
    s1 = "".toCharArray();i = s1.length;for (int j = 0; i > j; j++) { char c = s1[j]; int k; switch (j % 5)
      {
      case 0: 
        k = 'C';
        break;
      case 1: 
        k = 'z';
        break;
      case 2: 
        k = '5';
        break;
      case 3: 
        k = '\002';
        break;
      default: 
        k = '\n';
      }
      s1[j] = ((char)(c ^ k));
    }
    as[1] = new String(s1).intern();
    s1 = "".toCharArray();i = s1.length;for (int j = 0; i > j; j++) { char c = s1[j]; int k; switch (j % 5)
      {
      case 0: 
        k = 'C';
        break;
      case 1: 
        k = 'z';
        break;
      case 2: 
        k = '5';
        break;
      case 3: 
        k = '\002';
        break;
      default: 
        k = '\n';
      }
      s1[j] = ((char)(c ^ k));
    }
    as[2] = new String(s1).intern();
    s1 = "".toCharArray();i = s1.length;for (int j = 0; i > j; j++) { char c = s1[j]; int k; switch (j % 5)
      {
      case 0: 
        k = 'C';
        break;
      case 1: 
        k = 'z';
        break;
      case 2: 
        k = '5';
        break;
      case 3: 
        k = '\002';
        break;
      default: 
        k = '\n';
      }
      s1[j] = ((char)(c ^ k));
    }
    as[3] = new String(s1).intern();strings = as;
  }
}
