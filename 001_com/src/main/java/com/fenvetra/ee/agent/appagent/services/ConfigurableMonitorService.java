/*
 * Tracks a capped set of objects for memory measurement and keeps that tracking in step with agent
 * configuration. The constructor builds bytecode interceptors, a probe scheduler and a memory
 * calculator from the BCI engine and instrumentation, applies the initial properties, and
 * registers for changes to thirteen properties. start() then schedules the cleanup task and loads
 * the method, object and included-method settings. Three maps built with identity comparisons
 * record tracked objects by kind, and the static pendingCount caps their combined size at 25.
 * Registration adds to the counter, each reset subtracts the size of the map it clears, and
 * onConfigChanged routes each changed property to its handler.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.AttributeListener;
import com.fenvetra.ee.agent.util.InterceptorConfig;
import com.fenvetra.ee.agent.util.InterceptorRegistrar;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.ProbeScheduler;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.collections.BoundedCache;
import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap;
import com.fenvetra.ee.util.memory.MemoryAccessor;
import com.fenvetra.ee.util.memory.MemoryCalculatorFactory;
import com.fenvetra.ee.util.memory.MemoryEventListener;
import com.fenvetra.ee.util.memory.MemoryLogWriter;
import com.fenvetra.ee.util.memory.MemorySnapshot;
import com.fenvetra.ee.util.memory.MemoryStatsListener;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicInteger;

public class ConfigurableMonitorService implements ConfigChangeListener, AttributeListener
{
    private static final Logger logger;

    /**
     * registerObject, registerClassObject and setField enforce this cap with a literal of the same
     * value, so change them together.
     */
    private static final int MAX_PENDING = 25;
    /**
     * Fallback for the count property, matching the literal 10 used by scheduleCleanup and
     * onConfigChanged.
     */
    private static final int DEFAULT_COUNT = 10;

    /**
     * Text placed before every name that decorateName builds; suffix goes after it.
     */
    private static final String prefix;
    private static final String suffix;

    /**
     * Shared by all instances: the total number of entries in objectNames, classObjectNames and
     * every instance's instanceNames, kept in step by incrementing on each insert and subtracting
     * a map's size just before clearing it.
     */
    private static AtomicInteger pendingCount;

    /**
     * Objects seen by registerObject, mapped to their decorated simple class name.
     */
    private static Map<Object, String> objectNames;

    /**
     * Objects admitted by registerClassObject after the includedClassNames filter, mapped to their
     * decorated simple class name.
     */
    private static Map<Object, String> classObjectNames;

    /**
     * Filled by setField; unlike the other two maps it belongs to one instance, yet its entries
     * still count toward the static pendingCount.
     */
    private Map<Object, String> instanceNames = new BoundedCache(ConcurrentReferenceHashMap.Option.IDENTITY_COMPARISONS);

    /**
     * Fully qualified class names admitted into classObjectNames; an empty set means every class
     * is accepted.
     */
    private static Set<String> includedClassNames;

    /**
     * Decorated method names from the included-methods property, handed to cleanupTask by
     * reference.
     */
    private static Set<String> includedMethodNames;

    private AgentContext kernelContext;
    private Map<String, String> config;

    private InterceptorRegistrar classMonitor;
    private InterceptorConfig methodMonitor;
    private ProbeScheduler instanceMonitor;
    private MemoryMetricReporter cleanupTask;
    private StatsCollector samplingTask;
    /**
     * Volatile so that a change written by onConfigChanged is seen by other threads that read the
     * field.
     */
    private volatile boolean enabled;
    /**
     * Handle from the latest scheduleSampling call, used to cancel sampling; null until sampling
     * has been scheduled once.
     */
    private PendingResult samplingFuture;
    private MemoryAccessor memoryCalculators;
    /**
     * Calculator taken from memoryCalculators once at construction; limit, level, listener and
     * flag calls go here, while type changes go through memoryCalculators.
     */
    private MemorySnapshot memoryCalculator;

    /**
     * Table filled once in the static block; the log texts and property names used by this class
     * are indexes into it.
     */
    private static final String[] strings;

    // string table, stored encoded
    static {
        // Runs in textual order: the table, prefix and suffix are ready before any name is
        // decorated, and the maps are created last, so nothing earlier in this block may register
        // an object.
        String[] values = new String[34];
        suffix = decodeString(scrambleChars(""));
        prefix = decodeString(scrambleChars(""));
        values[0] = decodeString(scrambleChars(""));
        values[1] = decodeString(scrambleChars(""));
        values[2] = decodeString(scrambleChars(""));
        values[3] = decodeString(scrambleChars(""));
        values[4] = decodeString(scrambleChars(""));
        values[5] = decodeString(scrambleChars(""));
        values[6] = decodeString(scrambleChars(""));
        values[7] = decodeString(scrambleChars(""));
        values[8] = decodeString(scrambleChars(""));
        values[9] = decodeString(scrambleChars(""));
        values[10] = decodeString(scrambleChars(""));
        values[11] = decodeString(scrambleChars(""));
        values[12] = decodeString(scrambleChars(""));
        values[13] = decodeString(scrambleChars(""));
        values[14] = decodeString(scrambleChars(""));
        values[15] = decodeString(scrambleChars(""));
        values[16] = decodeString(scrambleChars(""));
        values[17] = decodeString(scrambleChars(""));
        values[18] = decodeString(scrambleChars(""));
        values[19] = decodeString(scrambleChars(""));
        values[20] = decodeString(scrambleChars(""));
        values[21] = decodeString(scrambleChars(""));
        values[22] = decodeString(scrambleChars(""));
        values[23] = decodeString(scrambleChars(""));
        values[24] = decodeString(scrambleChars(""));
        values[25] = decodeString(scrambleChars(""));
        values[26] = decodeString(scrambleChars(""));
        values[27] = decodeString(scrambleChars(""));
        values[28] = decodeString(scrambleChars(""));
        values[29] = decodeString(scrambleChars(""));
        values[30] = decodeString(scrambleChars(""));
        values[31] = decodeString(scrambleChars(""));
        values[32] = decodeString(scrambleChars(""));
        values[33] = decodeString(scrambleChars(""));
        strings = values;
        logger = Logger.getLogger(decodeString(scrambleChars("")));
        pendingCount = new AtomicInteger(0);
        objectNames = new BoundedCache(ConcurrentReferenceHashMap.Option.IDENTITY_COMPARISONS);
        classObjectNames = new BoundedCache(ConcurrentReferenceHashMap.Option.IDENTITY_COMPARISONS);
        includedClassNames = new HashSet();
        includedMethodNames = new HashSet();
    }

    /**
     * context must also be an AgentRuntime, because it is cast to one to get the instrumentation;
     * any other implementation makes the cast throw ClassCastException.
     */
    public ConfigurableMonitorService(AgentContext context, Map<String, String> properties)
    {
        boolean loaderFlag = ServiceConfigLoader.flag;
        this.enabled = StatsCollector.enabled;
        this.kernelContext = context;
        this.config = properties;

        // The single BCI engine lookup shared by the three monitors built below.
        BciEngine bci = (BciEngine)context.getComponentFor(BciEngine.class);

        this.classMonitor = new InterceptorRegistrar(bci, ExitInterceptor.class);
        this.methodMonitor = new InterceptorConfig(bci, ReturnValueWarner.class);
        // Passes this service as the AttributeListener, whose setField method fills instanceNames.
        this.instanceMonitor = new ProbeScheduler(bci, context.getConfiguration(), this);

        this.instanceMonitor.parseProbes(properties.get(strings[14]));

        LoggerAdapter loggerAdapter = new LoggerAdapter(Logger.getLogger(strings[6]));

        MemoryLogWriter memoryLogWriter = new MemoryLogWriter(loggerAdapter, context.getKernel().getLogsDir());

        this.memoryCalculators = new MemoryAccessor(((AgentRuntime)context).getInstrumentation(), loggerAdapter, MemoryCalculatorFactory.CalculatorType.ADVANCED);

        // Must come before applyMemoryLimit and applyMemoryLevel, which call setLimit and setLevel
        // on this calculator.
        this.memoryCalculator = this.memoryCalculators.getCalculator();

        AgentState.setInstrumentationActive(Boolean.parseBoolean(properties.get(strings[13])));
        AgentState.setCurrentName(properties.get(strings[5]));
        applyMemoryLimit(properties.get(strings[4]));
        applyMemoryLevel(properties.get(strings[9]));

        // One writer receives both memory events and statistics.
        this.memoryCalculator.addEventListener((MemoryEventListener) memoryLogWriter);
        this.memoryCalculator.addStatsListener((MemoryStatsListener) memoryLogWriter);

        // cleanupTask gets references to the same maps that this class fills and clears, so it
        // sees every later change.
        this.cleanupTask = new MemoryMetricReporter(context, objectNames, classObjectNames, this.instanceNames, includedMethodNames, this.memoryCalculators);

        this.samplingTask = new StatsCollector();

        // Besides storing the filter, this clears any classObjectNames entries and gives their
        // slots back to pendingCount.
        setIncludedClasses(properties.get(strings[12]));

        // The thirteen property names whose changes reach onConfigChanged.
        String[] props = { strings[13], strings[8], strings[4], strings[9], strings[17], strings[14], strings[12], strings[15], strings[11], strings[16], strings[7], strings[5], strings[3] };

        context.getKernel().getConfigManager().registerConfigPropertyChangeListener(strings[10], props, this);

        // Submits an ApiOrder bound to this service, with 60 and 60 seconds as its timing
        // arguments.
        context.getConfiguration().getSlice(new ApiOrder(this), 60L, 60L, AgentTimeUnit.SECONDS);
        if (loaderFlag)
            BciEngineState.flag = !BciEngineState.flag; 
    }

    /**
     * Call after construction; scheduleCleanup sets the count from the config before submitting
     * cleanupTask, and only then are the registries reset.
     */
    public void start()
    {
        scheduleCleanup();

        resetMethodRegistry(this.config.get(strings[17]));

        resetObjectRegistry(this.config.get(strings[15]));

        setIncludedMethods(this.config.get(strings[16]));

        logger.info(strings[22] + AgentState.isInstrumentationActive() + strings[21] + AgentState.getCount() + "");
    }

    /**
     * Builds the new set before touching the shared one, so an empty or absent value gives an
     * empty filter, which registerClassObject treats as accept-all. Changing the filter also drops
     * every class object already tracked.
     */
    private void setIncludedClasses(String value)
    {
        boolean loaderFlag = ServiceConfigLoader.flag;
        Set newClasses = new HashSet();
        if (!StringUtils.isEmpty(value))
        {
            StringTokenizer st = new StringTokenizer(value, "");
            while (st.hasMoreTokens()) {
                String className = st.nextToken().trim();
                if (!StringUtils.isEmpty(className)) {
                    newClasses.add(className);
                }

                if (loaderFlag)
                    break; 
            }
        }
        includedClassNames.clear();
        includedClassNames.addAll(newClasses);
        // Subtract before clearing; the other order would subtract zero and leave the counter too
        // high for good.
        pendingCount.getAndAdd(classObjectNames.size() * -1);
        classObjectNames.clear();
        logger.info(strings[32] + includedClassNames + strings[31]);
    }

    /**
     * Stores each non-empty trimmed token in decorated form, so it matches names built by
     * decorateName; objects already tracked are left alone.
     */
    private void setIncludedMethods(String value)
    {
        boolean loaderFlag = ServiceConfigLoader.flag;
        Set newMethods = new HashSet();
        if (!StringUtils.isEmpty(value))
        {
            StringTokenizer st = new StringTokenizer(value, "");
            while (st.hasMoreTokens()) {
                String methodName = st.nextToken().trim();
                if (!StringUtils.isEmpty(methodName)) {
                    newMethods.add(decorateName(methodName));
                }

                if (loaderFlag)
                    break; 
            }
        }
        includedMethodNames.clear();
        includedMethodNames.addAll(newMethods);
        logger.info(strings[29] + includedMethodNames);
    }

    private void applyMemoryLimit(String value)
    {
        // 500000 is the fallback given to toIntDefault, and the resulting number goes to both
        // AgentState and the calculator.
        int memLimit = StringUtils.toIntDefault(value, 500000);
        AgentState.setLimit(memLimit);

        this.memoryCalculator.setLimit(memLimit);
    }

    private void applyMemoryLevel(String value)
    {
        // Same 500000 fallback as the limit, applied to AgentState and the calculator alike.
        int memLevel = StringUtils.toIntDefault(value, 500000);
        AgentState.setLevel(memLevel);

        this.memoryCalculator.setLevel(memLevel);
    }

    /**
     * Drops all objects from registerObject and returns their slots, then passes the value to
     * classMonitor.register. An exception is logged as a warning and swallowed; if register threw,
     * the map has already been cleared.
     */
    private void resetObjectRegistry(String value)
    {
        try
        {
            logger.info(strings[27] + value + "");
            if (objectNames.size() > 0) {
                logger.info(strings[28] + objectNames);
                pendingCount.getAndAdd(objectNames.size() * -1);
                objectNames.clear();
            }
            this.classMonitor.register(value);
        } catch (Exception err) {
            logger.warn(strings[0], err);
        }
    }

    /**
     * Static entry point; does nothing for an object already present (compared by identity) or
     * when pendingCount has reached 25. Example: with 24 entries in total the object is added and
     * the counter becomes 25, and the next new object is ignored until a reset frees slots.
     */
    public static void registerObject(Object obj)
    {
        String objName = (String)objectNames.get(obj);
        if (objName == null)
        {
            if (pendingCount.get() >= 25) {
                return;
            }

            logger.info(strings[30] + obj.getClass().getName() + "" + System.identityHashCode(obj) + "");

            objectNames.put(obj, decorateName(obj.getClass().getSimpleName()));
            pendingCount.incrementAndGet();
        }
    }

    /**
     * configure runs first, so if it throws, classObjectNames is not cleared and the counter is
     * left as it was.
     */
    private void resetMethodRegistry(String value)
    {
        try {
            logger.info(strings[1] + value + "");

            this.methodMonitor.configure(value);

            logger.info(strings[2] + classObjectNames);

            pendingCount.getAndAdd(classObjectNames.size() * -1);
            classObjectNames.clear();
        }
        catch (Exception err) {
            logger.warn(strings[0], err);
        }
    }

    /**
     * Only the object's exact runtime class name is tested, so a subclass of an included class is
     * not admitted unless it is listed too.
     */
    public static void registerClassObject(Object obj)
    {
        if (classObjectNames.get(obj) == null) {
            if ((includedClassNames.size() == 0) || (includedClassNames.contains(obj.getClass().getName())))
            {
                if (pendingCount.get() >= 25) {
                    return;
                }

                logger.info(strings[23] + obj.getClass().getName() + "" + System.identityHashCode(obj) + "");

                classObjectNames.put(obj, decorateName(obj.getClass().getSimpleName()));
                pendingCount.incrementAndGet();
            }
        }
    }

    /**
     * Clears this instance's instanceNames and returns their slots before parsing the new probes;
     * failures are logged at info level and swallowed.
     */
    private void resetProbes(String value)
    {
        try
        {
            logger.info(strings[19] + value);
            logger.info(strings[18] + classObjectNames);
            pendingCount.getAndAdd(this.instanceNames.size() * -1);
            this.instanceNames.clear();
            this.instanceMonitor.parseProbes(value);
        } catch (Exception err) {
            logger.info(strings[20], err);
        }
    }

    /**
     * Keyed by identity like the static maps; a new object is skipped once pendingCount reaches
     * 25, the same cap the static registries share.
     */
    public void setField(Object obj, String scheduleId, String methodName)
    {
        String objName = (String)this.instanceNames.get(obj);
        if (objName == null)
        {
            if (pendingCount.get() >= 25) {
                return;
            }

            logger.info(strings[33] + scheduleId + "" + methodName + "" + System.identityHashCode(obj) + "");

            StringBuilder buf = new StringBuilder();
            // lastIndexOf('.') is -1 when scheduleId has no dot, so the substring starts at 0 and
            // keeps the whole id. Example: scheduleId "a.b.Cart" with methodName "save" gives
            // "Cart.save" before decoration.
            buf.append(scheduleId.substring(scheduleId.lastIndexOf(46) + 1, scheduleId.length())).append('.')
                    .append(methodName);

            this.instanceNames.put(obj, decorateName(buf.toString()));
            pendingCount.incrementAndGet();
        }
    }

    /**
     * Wraps the given name as prefix + name + suffix; the include list and all three maps store
     * names in this form.
     */
    private static String decorateName(String className) {
        StringBuilder buf = new StringBuilder(prefix);
        buf.append(className).append(suffix);
        return buf.toString();
    }

    /**
     * Called only from start, so the count is set before cleanupTask is first submitted; 10 is the
     * fallback.
     */
    private void scheduleCleanup()
    {
        AgentState.setCount(StringUtils.toIntDefault(this.config.get(strings[8]), 10));
        this.kernelContext.getConfiguration().getSlice(this.cleanupTask, 60L, 60L, AgentTimeUnit.SECONDS);
    }

    private void scheduleSampling()
    {
        // Uses StatsCollector.intervalSeconds for both timing arguments and replaces any earlier
        // handle in samplingFuture.
        this.samplingFuture = this.kernelContext.getConfiguration().getSlice(this.samplingTask, StatsCollector.intervalSeconds, StatsCollector.intervalSeconds, AgentTimeUnit.SECONDS);
    }

    /**
     * Empty values are ignored. An unknown type name makes valueOf throw IllegalArgumentException,
     * which is swallowed, leaving both the type and AgentState unchanged. The lookup uses the
     * trimmed value, but AgentState gets it untrimmed.
     */
    private void setCalculatorType(String value)
    {
        if (!(StringUtils.isEmpty(value))) {
            try {
                MemoryCalculatorFactory.CalculatorType newType = MemoryCalculatorFactory.CalculatorType.valueOf(value.trim());
                AgentState.setCurrentName(value);
                this.memoryCalculators.setCalculatorType(newType);
            }
            catch (IllegalArgumentException ignore)
            {
            }
        }
    }

    /**
     * Each block compares propName with one registered name; unless ServiceConfigLoader.flag is
     * set, the first match returns, so one property runs one handler.
     */
    public void onConfigChanged(String instanceName, String propName, String propValue) {
        boolean loaderFlag = ServiceConfigLoader.flag;
        logger.info(strings[24] + instanceName + strings[26] + propName + strings[25] + propValue);

        if (propName.equals(strings[13])) {
            AgentState.setInstrumentationActive(Boolean.parseBoolean(propValue));
            if (!loaderFlag) {
                return;
            }
        }

        if (propName.equals(strings[8])) {
            AgentState.setCount(StringUtils.toIntDefault(propValue, 10));
            if (!loaderFlag) {
                return;
            }
        }

        if (propName.equals(strings[15])) {
            resetObjectRegistry(propValue);
            if (!loaderFlag) {
                return;
            }
        }

        if (propName.equals(strings[17])) {
            resetMethodRegistry(propValue);
            if (!loaderFlag) {
                return;
            }
        }

        if (propName.equals(strings[14])) {
            resetProbes(propValue);
            if (!loaderFlag) {
                return;
            }
        }

        if (propName.equals(strings[4])) {
            applyMemoryLimit(propValue);
            if (!loaderFlag) {
                return;
            }
        }

        if (propName.equals(strings[12])) {
            setIncludedClasses(propValue);
            if (!loaderFlag) {
                return;
            }
        }

        if (propName.equals(strings[5])) {
            setCalculatorType(propValue);
            if (!loaderFlag) {
                return;
            }
        }

        if (propName.equals(strings[9])) {
            applyMemoryLevel(propValue);
            if (!loaderFlag) {
                return;
            }
        }

        if (propName.equals(strings[16])) {
            setIncludedMethods(propValue);
            if (!loaderFlag) {
                return;
            }
        }

        if (propName.equals(strings[11])) {
            AgentState.setErrorReporting(Boolean.parseBoolean(propValue));
            // The same parsed flag goes to AgentState and to the calculator.
            this.memoryCalculator.setErrorReporting(Boolean.parseBoolean(propValue));
            if (!loaderFlag) {
                return;
            }
        }

        if (propName.equals(strings[7])) {
            AgentState.setShutdownRequested(Boolean.parseBoolean(propValue));
            // As with error reporting, AgentState and the calculator receive the same parsed
            // value.
            this.memoryCalculator.setShutdownRequested(Boolean.parseBoolean(propValue));
            if (!loaderFlag) {
                return;
            }
        }

        if (propName.equals(strings[3])) {
            // A value toBoolean cannot parse falls back to StatsCollector.enabled. True schedules
            // a new sampling run and returns. False cancels the last scheduled run, if there is
            // one.
            this.enabled = StringUtils.toBoolean(propValue, StatsCollector.enabled);
            if (this.enabled) {
                scheduleSampling();
                if (!loaderFlag) {
                    return;
                }
            }
            if (this.samplingFuture != null)
                this.samplingFuture.cancel(false); 
        }
    }

    /**
     * These accessors return the live shared objects rather than copies, so callers that change
     * them affect this class's bookkeeping.
     */
    static Map getObjectNames() {
        return objectNames;
    }

    static Map getClassObjectNames() {
        return classObjectNames;
    }

    static Map getInstanceNames(ConfigurableMonitorService service) {
        return service.instanceNames;
    }

    static AtomicInteger getPendingCount() {
        return pendingCount;
    }

    /**
     * Strings of exactly one character get an extra XOR before decodeString; other lengths pass
     * through unchanged.
     */
    private static char[] scrambleChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
          chars[0] = (char)(chars[0] ^ 'p');
        }
        return chars;
    }
    
    /**
     * XORs each character in place with a key chosen by its position modulo 5, so the five keys
     * repeat every five characters. It then interns the result, so equal texts share one String
     * instance.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
          char c = chars[i];
          int key;
          switch (i % 5) {
            case 0:
              key = 53;
              break;
            case 1:
              key = 42;
              break;
            case 2:
              key = 45;
              break;
            case 3:
              key = 33;
              break;
            default:
              key = 112;
              break;
          }
          chars[i] = ((char)(c ^ key));
        }
        return new String(chars).intern();
    }
}
