/*
 * Samples JVM counters through the platform management beans and feeds them into metric
 * accumulators. The constructor builds the metric attribute tree and fetches one accumulator per
 * counter, then obtains the beans. After that it looks up a process CPU time method by reflection.
 * Each collect call reads the thread count, then the class counts, then CPU time, then memory, and
 * passes the memory step to a MemoryMetricsReporter that is also exposed as the MemoryUsageSource.
 * A collector that throws once is switched off for the rest of the service's life.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.MetricAttributes;
import com.fenvetra.ee.MetricSource;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.kernel.spi.MemoryUsageSource;
import com.fenvetra.ee.agent.appagent.kernel.spi.MetricService;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAccumulator;
import org.apache.log4j.Logger;

import java.lang.management.ClassLoadingMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.Method;
import java.util.Map;

public class JmxCounterService
  implements JmxService, MetricSource
{
  public static final Logger LOGGER;
  public static final String ATTRIBUTE_PREFIX;
  public static final String ATTRIBUTE_SUFFIX;
  public static final String ATTRIBUTE_SEPARATOR;
  private final MemoryMetricsReporter memoryReporter;
  private final MetricAccumulator threadCountMetric;
  private final MetricAccumulator totalLoadedClassesMetric;
  private final MetricAccumulator loadedClassesMetric;
  private final MetricAccumulator cpuTimeMetric;
  private final MetricAccumulator cpuUtilizationMetric;
  private static final String[] MESSAGES;
  private ClassLoadingMXBean classLoadingBean = null;
  private ThreadMXBean threadBean = null;
  private final GarbageCollectionMonitor gcMonitor;
  private boolean methodUnavailable;
  private OperatingSystemMXBean osBean = null;
  private Method processCpuTimeMethod = null;
  private boolean classCountFailed;
  private boolean threadCountFailed;
  private ClassDescriptor cpuTracker;
  private RuntimeMXBean runtimeBean;
  private int availableProcessors = 0;
  private final AgentContext context;
  
  /**
   * Returns 0 while classLoadingBean is null; otherwise it reports the live count, not the total
   * ever loaded.
   */
  public int getLoadedClassCount() {
    return classLoadingBean != null ? classLoadingBean.getLoadedClassCount() : 0;
  }
  
  public JmxCounterService(MetricService metricService, Map<String, String> appConfig, GarbageCollectionMonitor gcMonitor, AgentRuntime runtime)
  {
      this.gcMonitor = gcMonitor;
      context = runtime;
      // The root attributes go to the memory reporter unchanged; the thread and class metrics each
      // hang off their own child of this root.
      MetricAttributes moduleAttributes = new MetricAttributes(MESSAGES[15]);
      MetricAttributes child = moduleAttributes.createChild();
      memoryReporter = new MemoryMetricsReporter(metricService, moduleAttributes, appConfig, gcMonitor, runtime);
      child.append(MESSAGES[13]);
      threadCountMetric = MetricLookup.fetchMetric(child, MESSAGES[10], metricService);
      
      MetricAttributes child2 = moduleAttributes.createChild();
      child2.append(MESSAGES[11]);
      totalLoadedClassesMetric = MetricLookup.fetchMetric(child2, MESSAGES[9], metricService);
      loadedClassesMetric = MetricLookup.fetchMetric(child2, MESSAGES[14], metricService);
      
      // CPU time is looked up by name alone as a forever-increasing metric, while utilization is
      // an averaged metric.
      cpuTimeMetric = MetricLookup.fetchForeverIncreasingMetricByName(MESSAGES[8], metricService);
      cpuUtilizationMetric = MetricLookup.fetchAverageMetric(MESSAGES[12], metricService);
      

      // This must run after cpuUtilizationMetric is assigned, because initMxBeans hands that
      // accumulator to the new cpuTracker; calling it earlier would pass null.
      initMxBeans();
      if (AgentFlags.FLAGS != 0) {
    	  BciEngineState.enabled = !BciEngineState.enabled;
      }
  }
  
  public void configure(Map<String, String> appConfig) {
      memoryReporter.applyConfig(appConfig);
  }
  
  /**
   * Resolves all the beans once, so the collectors can read them on each cycle without a fresh
   * lookup.
   */
  private void initMxBeans() {
      classLoadingBean = ManagementFactory.getClassLoadingMXBean();
      runtimeBean = ManagementFactory.getRuntimeMXBean();
      threadBean = ManagementFactory.getThreadMXBean();
      osBean = ManagementFactory.getOperatingSystemMXBean();
      // Cached so that getAvailableProcessors can read the count without querying the bean again.
      availableProcessors = osBean.getAvailableProcessors();
      LOGGER.info(MESSAGES[3] + availableProcessors);
      cpuTracker = new ClassDescriptor(this, cpuUtilizationMetric, null);
      try {
	    // The lookup runs on the runtime implementation class, not the interface, because the
	    // process CPU time getter is not part of the standard OperatingSystemMXBean interface.
	    // setAccessible lets invoke succeed when that class is not public.
	    processCpuTimeMethod = osBean.getClass().getMethod(MESSAGES[5]);
	    processCpuTimeMethod.setAccessible(true);
	} catch (NoSuchMethodException | RuntimeException error) {
	    LOGGER.info(MESSAGES[4] + System.getProperty(MESSAGES[6]));
	    // With this flag set, collectCpuTime returns at once for the rest of the service's life.
	    methodUnavailable = true;
	}
      LOGGER.debug(MESSAGES[7]);
  }
  
  public void collect() {
      // Nothing is recorded until the configuration channel reports that it is initialized, so
      // early calls are silent no-ops rather than failures.
      if (!context.getKernel().getConfigManager().getIConfigChannel().isInitialized()) {
          return;
      }

      collectThreadCount();
      collectClassCounts();
      collectCpuTime();
      memoryReporter.collect();
      if (LOGGER.isTraceEnabled()) {
          LOGGER.trace(MESSAGES[16]);
      }

  }
  
  private void collectCpuTime() {
    if (methodUnavailable) {
        return;
    }
    try {
        // The reflective call returns a boxed Long of CPU nanoseconds; any failure here, including
        // a null or non-Long result, goes to the catch below.
        long processCpuTime = ((Long) processCpuTimeMethod.invoke(osBean)).longValue();
        // Nanoseconds become milliseconds: 2,500,000,000 ns gives 2500. The int cast narrows the
        // value, so readings beyond Integer.MAX_VALUE milliseconds (about 24.8 days of CPU time)
        // wrap around.
        int cpuMetricValue = (int) (processCpuTime / 1000000L);
        cpuTimeMetric.addValue(cpuMetricValue);
        // cpuTracker gets the JVM uptime in milliseconds together with the raw nanosecond CPU
        // time, not the converted value.
        cpuTracker.recordCpuTime(runtimeBean.getUptime(),processCpuTime);
        gcMonitor.setActiveCount(cpuMetricValue);
    } catch (Throwable error) {
        LOGGER.warn(MESSAGES[2],error);
        methodUnavailable = true;
    }
  }
  
  private void collectClassCounts() {
    if (classCountFailed) {
        return;
    }
    try {
        // Both values come from the same bean inside one try, so a failure in either one stops
        // both class metrics.
        totalLoadedClassesMetric.addValue(classLoadingBean.getTotalLoadedClassCount());
        loadedClassesMetric.addValue(classLoadingBean.getLoadedClassCount());
    } catch (Throwable error) {
        LOGGER.error(MESSAGES[1],error);
        classCountFailed = true;
    }
  }
  
  private void collectThreadCount() {
    if (threadCountFailed) {
        return;
    }
    try {
        // Records the current live thread count; after the first failure, threadCountFailed stops
        // every later attempt.
        threadCountMetric.addValue(threadBean.getThreadCount());
    } catch (Throwable error) {
        LOGGER.error(MESSAGES[0],error);
        threadCountFailed = true;
    }
  }
  
  /**
   * Nothing to release; the beans and accumulators are left as they are.
   */
  public void stop() {}
  
  public MemoryUsageSource getMemoryUsageSource() {
    return memoryReporter;
  }
  
  /**
   * Static accessor that lets other classes in the package read the processor count cached by
   * initMxBeans.
   */
  static int getAvailableProcessors(JmxCounterService service) {
    return service.availableProcessors;
  }
  
  // First step of decoding an obfuscated string constant.
  private static char[] toScrambledChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] = ((char)(chars[0] ^ 0x1));
    }
    return chars;
  }
  
  // Second step: XOR with a repeating five-value key, then intern.
  private static String fromScrambledChars(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 43;
          break;
        case 1:
          key = 50;
          break;
        case 2:
          key = 74;
          break;
        case 3:
          key = 107;
          break;
        default:
          key = 1;
          break;
      }
      chars[i] = ((char)(chars[i] ^ key));
    }
    return new String(chars).intern();
  }
  
  static {
	  // The index constants used throughout the class point into this 17-entry array, so inserting
	  // or reordering entries shifts every message and metric name.
	  String[] strings = new String[17];
	  
	  ATTRIBUTE_PREFIX = fromScrambledChars(toScrambledChars(""));
	  ATTRIBUTE_SEPARATOR = fromScrambledChars(toScrambledChars(""));
	  ATTRIBUTE_SUFFIX = fromScrambledChars(toScrambledChars(""));
	 strings[0] = fromScrambledChars(toScrambledChars(""));
	 strings[1] = fromScrambledChars(toScrambledChars(""));
	 strings[2] = fromScrambledChars(toScrambledChars(""));
	 strings[3] = fromScrambledChars(toScrambledChars(""));
	 strings[4] = fromScrambledChars(toScrambledChars(""));
	 strings[5] = fromScrambledChars(toScrambledChars(""));
	 strings[6] = fromScrambledChars(toScrambledChars(""));
	 strings[7] = fromScrambledChars(toScrambledChars(""));
	 strings[8] = fromScrambledChars(toScrambledChars(""));
	 strings[9] = fromScrambledChars(toScrambledChars(""));
	 strings[10] = fromScrambledChars(toScrambledChars(""));
	 strings[11] = fromScrambledChars(toScrambledChars(""));
	 strings[12] = fromScrambledChars(toScrambledChars(""));
	 strings[13] = fromScrambledChars(toScrambledChars(""));
	 strings[14] = fromScrambledChars(toScrambledChars(""));
	 strings[15] = fromScrambledChars(toScrambledChars(""));
	 strings[16] = fromScrambledChars(toScrambledChars(""));
	 MESSAGES = strings;
     LOGGER = Logger.getLogger(fromScrambledChars(toScrambledChars("")));
   
  }
}
