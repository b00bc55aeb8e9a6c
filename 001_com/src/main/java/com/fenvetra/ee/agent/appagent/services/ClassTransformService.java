/*
 * Connects the agent's class transformation to java.lang.instrument by registering a
 * ClassFileTransformer and retransforming classes that are already loaded. When the JVM reports
 * support, the transformer is registered in its retransform-capable form. instrumentClasses is the
 * entry point for a batch of classes. It stops early when the service is disabled, the batch is
 * empty or no BciEngine component exists. Otherwise it either hands the batch to the inherited
 * retransformTask or retransforms it directly through enqueue, and after a successful retransform
 * the classes are recorded with the supplied NameMatcher. The static retransformCount is shared by
 * instrumentClasses, addTransformer and dispatch, and all message texts come from a table filled
 * once in the static initializer.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.NameMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatcherBinding;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ThresholdListener;
import org.apache.log4j.Logger;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.UnmodifiableClassException;
import java.util.Arrays;

/**
 * Agent service that registers class file transformers with the JVM instrumentation
 * and retransforms classes where the JVM supports it.
 */
public class ClassTransformService extends com.fenvetra.ee.agent.appagent.services.bciengine.AbstractRetransformer implements
        AgentService
{
    private static final Logger logger;
    private com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData configuration;
    /**
     * Static and public, so every instance shares it. dispatch raises it while
     * BciEngineState.toggled is set, and instrumentClasses and addTransformer read whether it is
     * still zero.
     */
    public static int retransformCount;

    /**
     * Texts looked up by fixed index throughout the class. The static initializer fills twelve
     * entries, so every index used must lie between 0 and 11.
     */
    private static final String[] strings;

    @Override
    public String getName()
    {
        return strings[6];
    }

    @Override
    public void setServiceContext(com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext context)
    {
        // The context passed in must be an AgentRuntime, or this cast throws ClassCastException.
        // The stored runtime is what instrumentClasses later asks for the BciEngine component.
        setRuntime((com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime) context);
    }

    @Override
    public void configure(com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData config)
            throws com.fenvetra.ee.agent.appagent.kernel.spi.ServiceConfigException
    {
        this.configuration = config;
    }

    @Override
    public void start() throws com.fenvetra.ee.agent.appagent.kernel.spi.ServiceStartException
    {
    }

    @Override
    public void allServicesStarted()
    {
    }

    /**
     * Stopping is not supported.
     */
    @Override
    public void stop() throws com.fenvetra.ee.agent.appagent.kernel.spi.ServiceStopException
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBciEngine(BciEngine engine)
    {
        setEngine(engine);
    }

    @Override
    public void hotDisable()
    {
    }

    @Override
    public void hotEnable()
    {
    }

    @Override
    protected boolean shouldInstrument(Class<?> cls)
    {
        // Answers whether the JVM allows this class to be retransformed. Instrumentation reports
        // primitive and array classes, for example, as not modifiable.
        return getInstrumentation().isModifiableClass(cls);
    }

    @Override
    public void instrumentClasses(NameMatcher definitionNameMatcher, Class<?>... classes)
            throws com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException
    {
        if (logger.isDebugEnabled())
            logger.debug(strings[11]);

        // addTransformer enables the service only when retransformation is supported, so a
        // disabled service returns here, before any engine lookup or retransform.
        if (!isEnabled())
            return;

        if (classes.length == 0)
        {
            return;
        }

        // The engine is looked up from the runtime on every call rather than taken from
        // setBciEngine. A runtime without a BciEngine component therefore only produces a warning
        // and no work.
        BciEngine engine = (BciEngine) getRuntime().getComponentFor(BciEngine.class);
        if (engine == null)
        {
            logger.warn(strings[7]);
            return;
        }

        // Only this selected subset is passed on; both the queued path and the direct path below
        // use this array, not the raw argument.
        Class<?>[] toRetransform = selectClasses(classes);

        if (engine.isRegistered())
        {
            if (logger.isDebugEnabled())
                logger.debug(strings[9]);

            // With a registered engine, the batch is queued on the shared retransform task and run
            // once at once. While retransformCount is zero the method ends there; otherwise it
            // continues and also retransforms the same classes directly through enqueue.
            retransformTask.enqueue(definitionNameMatcher, toRetransform);
            retransformTask.runOnce();
            if (retransformCount == 0)
                return;
        }

        if (logger.isDebugEnabled())
            logger.debug(strings[10]);

        // enqueue retransforms synchronously on this thread, so the classes have already been
        // transformed when the debug line lists them.
        enqueue(definitionNameMatcher, toRetransform);
        if (logger.isDebugEnabled())
            logger.debug(strings[8] + Arrays.toString(toRetransform) + "");
    }

    public boolean supportsRetransform()
    {
        try
        {
            // Any exception from this query is logged and treated as no support, so addTransformer
            // falls back to the registration that is not retransform-capable.
            return getInstrumentation().isRetransformClassesSupported();
        }
        catch (Exception e)
        {
            String s = strings[5] + e;
            logger.warn(s);
            return false;
        }
    }

    @Override
    public com.fenvetra.ee.agent.appagent.services.logmonitoring.LogMonitor createLogMonitor(
            com.fenvetra.ee.util.logging.AgentLogger logger, String busName, String serviceName, String logName,
            String applicationName, String serviceId)
    {
        // Creates a new monitor on every call. The constructor takes serviceId before
        // applicationName, the reverse of this method's parameter order.
        return new ThreadDumpMonitor(logger, busName, serviceName, logName, serviceId, applicationName);
    }

    @Override
    public ThresholdListener createThresholdListener(com.fenvetra.ee.agent.commonservices.EventService eventService,
                                                      IConfigurationChannel configChannel,
                                                      com.fenvetra.ee.util.spi.SliceProvider backendSliceProvider)
    {
        return new DeadlockDetectionService(eventService, configChannel, backendSliceProvider);
    }

    @Override
    public void addTransformer(ClassFileTransformer dt)
    {
        boolean hasRetransformCount = ClassTransformService.retransformCount != 0;

        String sStarted;
        if (supportsRetransform())
        {
            // The true flag lets the transformer take part in Instrumentation.retransformClasses,
            // which dispatch and enqueue call. Only this branch enables the service.
            getInstrumentation().addTransformer(dt, true);
            super.setEnabled(true);
            sStarted = strings[2];
            if (hasRetransformCount)
            {
                BciEngineState.toggled = !BciEngineState.toggled;
                getInstrumentation().addTransformer(dt, false);
                sStarted = strings[3];
            }
        }
        else
        {
            // Without retransform support the transformer sees classes only as they are loaded or
            // redefined, and the enabled state is left as it was.
            getInstrumentation().addTransformer(dt, false);
            sStarted = strings[3];
        }
        logger.info(sStarted);
        // The same status text that was logged is also sent as an event together with strings[4].
        sendEvent(strings[4], sStarted);
    }

    @Override
    public void dispatch(MatcherBinding[] classes)
    {
        boolean hasRetransformCount = ClassTransformService.retransformCount != 0;

        Class<?>[] rawClasses = new Class<?>[classes.length];

        try
        {
            for (int i = 0; i < classes.length; i++)
            {
                rawClasses[i] = classes[i].getTargetClass();
                if (hasRetransformCount)
                    break;
            }
            // All target classes go to the JVM in one retransformClasses call. A single
            // unmodifiable class therefore aborts the whole batch, and no matcher is updated.
            getInstrumentation().retransformClasses(rawClasses);

            for (MatcherBinding definition : classes)
            {
                Class<?> rawClass = definition.getTargetClass();
                NameMatcher matcher = definition.getMatcher();
                if (matcher != null)
                {
                    try
                    {
                        // Each binding is handled separately: a Throwable from one addClass is
                        // logged and the remaining bindings are still processed. Bindings with a
                        // null matcher are retransformed but not recorded.
                        matcher.addClass(rawClass);
                    }
                    catch (Throwable th)
                    {
                        logger.warn(strings[1], th);
                    }
                }
                if (hasRetransformCount)
                    break;
            }
        }
        catch (UnmodifiableClassException ucea)
        {
            logger.warn(strings[0] + Arrays.toString(rawClasses), ucea);
        }

        if (BciEngineState.toggled)
            ClassTransformService.retransformCount++;
    }

    @Override
    public void enqueue(NameMatcher definitionNameMatcher, Class[] classes)
    {
        try
        {

            // Classes are recorded with the matcher only after the retransform returns normally.
            // On UnmodifiableClassException nothing is recorded and the whole array is logged; a
            // null matcher just skips recording.
            getInstrumentation().retransformClasses(classes);
            if (definitionNameMatcher != null)
                definitionNameMatcher.addClasses(classes);
        }
        catch (UnmodifiableClassException e)
        {
            logger.warn(strings[0] + Arrays.toString(classes), e);
        }

    }

    // Decoding of the stored string constants
    private static char[] toKeyedChars(String s)
    {
        // toCharArray returns a new array, which decode then overwrites in place. One-character
        // inputs get one extra XOR first.
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x25;
        }
        return chars;
    }

    private static String decode(char[] chars)
    {
        // Each character is XORed with a key chosen by its position modulo 5, so the five keys
        // repeat; index 7 gives 7 % 5 = 2 and uses 90. Interning makes equal results share one
        // String instance.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static
    {
        // Runs once when the class is initialized. strings is filled before the logger is created,
        // and both must be assigned here because they are static final.
        String[] decoded =
                {
                        decode(toKeyedChars("")),
                        decode(toKeyedChars("")),
                        decode(toKeyedChars("")),
                        decode(toKeyedChars("")),
                        decode(toKeyedChars("")),
                        decode(toKeyedChars("")),
                        decode(toKeyedChars("")),
                        decode(toKeyedChars("")),
                        decode(toKeyedChars("")),
                        decode(toKeyedChars("")),
                        decode(toKeyedChars("")),
                        decode(toKeyedChars("")) };
        strings = decoded;
        logger = Logger.getLogger(decode(toKeyedChars("")));
    }
}
