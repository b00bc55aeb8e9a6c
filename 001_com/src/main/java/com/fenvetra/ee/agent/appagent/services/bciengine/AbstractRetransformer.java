/*
 * Re-runs bytecode instrumentation on classes already loaded in the JVM when interceptor rules
 * change. updateRules walks every loaded class reported by Instrumentation and collects the added
 * and removed bindings that match it. It then either hands fully paired add/remove bindings
 * straight to the engine, or gathers the class for one batched call to the abstract
 * instrumentClasses. Subclasses supply transformer registration, queueing, dispatch and the
 * shouldInstrument veto used while matching. setRuntime must be called before either public scan,
 * because it provides both the component lookup and the Instrumentation, and both scans return at
 * once while the enabled flag is false.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.monitoring.agent.AgentInfo;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.TimeUtil;
import org.apache.log4j.Logger;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractRetransformer
    implements Instrumenter
{
    private static final Logger logger = Logger.getLogger(decode(toChars("")));

    /**
     * Message texts read by fixed index in the log calls below; index 3 is the warning written
     * when the runtime has no BciEngine component.
     */
    private static final String[] STRINGS = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    /**
     * Same value as the count that selectClasses uses for its info-level skip messages.
     */
    protected static final int LOG_LIMIT = 10;
    /**
     * Engine that pairBindings hands in-place replacements to; it stays null after the no-argument
     * constructor until setEngine is called, while the scans look up their own engine through the
     * runtime.
     */
    private BciEngine engine;
    private AgentRuntime runtime;
    private Instrumentation instrumentation;
    private boolean enabled;
    /**
     * Built with a reference to this retransformer as soon as the object is constructed, before
     * runtime or engine are set.
     */
    protected RetransformQueueTask retransformTask = new RetransformQueueTask(this);
    /**
     * Number of skip messages counted by selectClasses across all its calls; it only grows.
     */
    protected volatile int loggedCount;

    public AbstractRetransformer()
    {
        this(null);
    }

    public AbstractRetransformer(BciEngine engine)
    {
        this.engine = engine;
    }

    /**
     * Also takes the Instrumentation from the runtime, so a later setInstrumentation call replaces
     * it; agentRuntime must not be null.
     */
    public void setRuntime(AgentRuntime agentRuntime)
    {
        this.runtime = agentRuntime;
        setInstrumentation(agentRuntime.getInstrumentation());
    }

    public void setEngine(BciEngine bciEngine)
    {
        this.engine = bciEngine;
    }

    public AgentRuntime getRuntime()
    {
        return this.runtime;
    }

    public void setInstrumentation(Instrumentation instrumentation)
    {
        this.instrumentation = instrumentation;
    }

    public Instrumentation getInstrumentation()
    {
        return this.instrumentation;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public void setEnabled(boolean flag)
    {
        this.enabled = flag;
    }

    public abstract void addTransformer(ClassFileTransformer transformer);

    /**
     * Retransforms the given loaded classes; both scans below call it with the classes they
     * picked.
     */
    public abstract void instrumentClasses(NameMatcher matcher, Class<?>... classes)
        throws ReportingException;

    public abstract void enqueue(NameMatcher matcher, Class[] classes)
        throws ReportingException;

    public abstract void dispatch(MatcherBinding[] toRetransform)
        throws ReportingException;

    /**
     * Instruments loaded classes by binary name: the names are collected into a set, then each
     * loaded class whose Class.getName value is in the set is passed to instrumentClasses, one
     * class per call. Names must be in dotted form with $ for nested classes, for example
     * "java.util.HashMap" or "a.Outer$Inner". Nothing is instrumented when the runtime has no
     * BciEngine.
     */
    public void instrumentClassesByName(NameMatcher nm, String... na)
        throws ReportingException
    {
        if (!this.enabled)
            return;
        // The set removes duplicate names, so each matching class is instrumented once per call.
        Set<String> classNames = new HashSet<String>();
        for (int i = na.length - 1; i >= 0; i--)
        {
            classNames.add(na[i]);

            if (AbstractBciInterceptor.stopOnFirst)
                break;
        }

        // Only the presence of an engine is required here; without one the method warns and
        // returns.
        BciEngine bciEngine = (BciEngine)this.runtime.getComponentFor(BciEngine.class);
        if (bciEngine == null)
        {
            logger.warn(STRINGS[3]);
            return;
        }

        // A snapshot of the classes loaded at this moment; classes loaded later are not seen by
        // this call.
        Class<?> arrayOfClass[] = this.instrumentation.getAllLoadedClasses();
        for (int i = 0; i < arrayOfClass.length; i++)
        {
          Class ldclass = arrayOfClass[i];
          if (classNames.contains(ldclass.getName()))
            instrumentClasses(nm, new Class[] { ldclass });
          if (AbstractBciInterceptor.stopOnFirst) {
            break;
          }
        }
    }

    /**
     * Brings already loaded classes up to date after a rule change, where set holds bindings being
     * added and set2 bindings being removed. Every matching class is either handled by
     * pairBindings or collected, and all collected classes go to instrumentClasses in a single
     * call.
     */
    public void updateRules(NameMatcher nm, Set<InterceptorBinding2> set, Set<InterceptorBinding2> set2, boolean b)
        throws ReportingException
    {
        if (!this.enabled)
            return;
        // Nothing to do when neither set has a binding.
        if ((set.isEmpty()) && (set2.isEmpty()))
            return;
        BciEngine bciEngine = (BciEngine)this.runtime.getComponentFor(BciEngine.class);
        if (bciEngine == null)
        {
            logger.warn(STRINGS[3]);
            return;
        }
        // Unless b is true, the method does nothing while the AgentManager instance reports itself
        // enabled.
        if ((AgentManager.getInstance().isEnabled()) && (!b))
            return;
        try
        {
            // A set, so each class is retransformed at most once.
            Set<Class<?>> classesToRetransform = new HashSet<Class<?>>();
            Class[] clazz = this.instrumentation.getAllLoadedClasses();
            for (Class<?> cls : clazz)
            {
                List<InterceptorBinding2> addedMatches = null;
                List<InterceptorBinding2> removedMatches = null;
                if ((!ClassExclusions.isExcluded(cls)) || (AbstractBciInterceptor.stopOnFirst))
                {
                    // Internal slashed form used by the registry and by recorded class lists, for
                    // example "java.util.HashMap" becomes "java/util/HashMap".
                    String str = cls.getName().replace('.', '/');
                    ClassLoader classLoader = cls.getClassLoader();
                    if ((!bciEngine.getRegistry().matchesClass(str, classLoader)) || (AbstractBciInterceptor.stopOnFirst))
                    {
                        for (InterceptorBinding2 ib : set)
                        {
                            if (matches(cls, classLoader, ib))
                            {
                                if (addedMatches == null)
                                    addedMatches = new ArrayList<InterceptorBinding2>();
                                addedMatches.add(ib);
                            }
                            if (AbstractBciInterceptor.stopOnFirst)
                                break;
                        }

                        for (InterceptorBinding2 binding : set2)
                        {
                            // Bindings with an explicit class list match by name only
                            if (binding.hasRecorder())
                            {
                                // Recorded names are compared with the slashed name, so they must
                                // be stored in that form.
                                if (binding.getRecorded().contains(str))
                                {
                                    if (removedMatches == null)
                                        removedMatches = new ArrayList<InterceptorBinding2>();
                                    removedMatches.add(binding);
                                }
                            }
                            else if (matches(cls, classLoader, binding))
                            {
                                if (removedMatches == null)
                                    removedMatches = new ArrayList<InterceptorBinding2>();
                                removedMatches.add(binding);
                            }
                            if (AbstractBciInterceptor.stopOnFirst)
                                break;
                        }

                        // Classes that no added or removed binding matches are left as they are.
                        if ((addedMatches != null) || (removedMatches != null))
                        {
                            // When every added binding has a removed counterpart, the engine swaps
                            // them in place and no retransform is needed; otherwise the class is
                            // queued and its bindings are logged.
                            if (!pairBindings(cls, addedMatches, removedMatches))
                            {
                                classesToRetransform.add(cls);
                                logBindings(cls, addedMatches, removedMatches);
                            }
                            else if (logger.isTraceEnabled())
                                logger.trace(String.format(STRINGS[2], cls.getName()));
                        }
                    }
                }
                if (AbstractBciInterceptor.stopOnFirst)
                    break;
            }
            if (classesToRetransform.size() > 0)
            {
                logger.info(STRINGS[0] + classesToRetransform.size() + STRINGS[4]);
                Class[] clazz2 = classesToRetransform.toArray(new Class[classesToRetransform.size()]);
                instrumentClasses(nm, clazz2);
            }
        }
        catch (ReportingException e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            logger.warn(STRINGS[1] + set, e);
        }
    }

    /**
     * A binding whose matcher is a MatchAllFilter2 never counts as a match here. Otherwise the
     * class must pass the binding's match filter on its ClassRef, then its type matcher on a
     * ClassHolder, then the subclass veto in shouldInstrument; a vetoed class is logged at info.
     * Any exception is logged and treated as no match.
     */
    private boolean matches(Class clazz, ClassLoader classLoader, InterceptorBinding2 binding)
    {
        try
        {
            RuleMatcher rulematcher = binding.getTarget2();

            if ((rulematcher.getMatcher2() instanceof MatchAllFilter2)) {
              return false;
            }

            ClassRef classref = new ClassRef(classLoader, clazz.getName().replace('.', '/'));

            BciEngine bcirngine = (BciEngine)this.runtime.getComponentFor(BciEngine.class);

            // The holder carries the engine's own exclusion verdict for the class name along with
            // the class.
            ClassHolder classHolder = new ClassHolder(clazz, bcirngine.isExcluded(clazz.getName()));
            if ((rulematcher.getMatchFilter().matches(classref)) &&
              (rulematcher.getMatcher2().matchesType(classref, classHolder)))
            {
                if (shouldInstrument(clazz)) {
                    return true;
                }

                logger.info(clazz + STRINGS[13]);
                return false;
            }

            return false;
        }
        catch (Throwable e)
        {
            logger.warn(STRINGS[11] + clazz + STRINGS[12] + binding, e);
        }
        return false;
    }

    /**
     * Returns true only when both lists exist, have equal sizes and every added binding finds a
     * distinct removed binding for which added.isSameBinding holds; the engine then gets the pairs
     * to swap in place. Example: added [A2, B2] and removed [A1, B1], with A2 same as A1 and B2
     * same as B1, gives two pairs and true; removed [A1, C1] leaves B2 unpaired and returns false
     * without calling the engine.
     */
    private boolean pairBindings(Class<?> clazz, List<InterceptorBinding2> addedBindings, List<InterceptorBinding2> removedBindings)
    {
        boolean bool1 = false;

        if ((addedBindings != null) && (removedBindings != null) && (addedBindings.size() == removedBindings.size()))
        {
            // Copies, so removing paired entries does not change the caller's lists.
            List<InterceptorBinding2> unpairedAdded = new ArrayList<InterceptorBinding2>(addedBindings);
            List<InterceptorBinding2> unpairedRemoved = new ArrayList<InterceptorBinding2>(removedBindings);

            List<InterceptorBinding2[]> replacements = new ArrayList<InterceptorBinding2[]>(unpairedAdded.size());

            Iterator<InterceptorBinding2> iterator1 = unpairedAdded.iterator();
            while (iterator1.hasNext())
            {
                InterceptorBinding2 added = iterator1.next();
                Iterator<InterceptorBinding2> removedIterator = unpairedRemoved.iterator();
                while (removedIterator.hasNext())
                {
                    InterceptorBinding2 interceptorbinding2 = removedIterator.next();
                    if (added.isSameBinding(interceptorbinding2))
                    {
                        // Removing both entries ensures each removed binding is paired with at
                        // most one added binding.
                        iterator1.remove();
                        removedIterator.remove();
                        // Each pair is ordered as removed first, added second.
                        replacements.add(new InterceptorBinding2[] { interceptorbinding2, added });
                        break;
                    }
                }
            }

            // Every binding found a counterpart, so the class need not be retransformed
            if (unpairedAdded.size() == 0)
            {
                if (logger.isTraceEnabled())
                    logger.trace(String.format(STRINGS[5], clazz.getName()));

                this.engine.addInterceptors(clazz, replacements);
                bool1 = true;
            }
            return bool1;
        }
        return bool1;
    }

    /**
     * Logs at info each added and each removed binding for the class, except bindings that carry a
     * recorded class list.
     */
    private void logBindings(Class<?> clazz, List<InterceptorBinding2> addedBindings, List<InterceptorBinding2> removedBindings)
    {
        if (addedBindings != null)
        {
            Iterator<InterceptorBinding2> i = addedBindings.iterator();
            while (i.hasNext())
            {
                InterceptorBinding2 binding = i.next();
                if (!binding.hasRecorder())
                    logger.info(STRINGS[8] + clazz.getName() + STRINGS[6] + binding + "");
                if (AbstractBciInterceptor.stopOnFirst)
                    break;
            }
        }
        if (removedBindings != null)
        {
            Iterator<InterceptorBinding2> j = removedBindings.iterator();
            while (j.hasNext())
            {
                InterceptorBinding2 binding = j.next();
                if (!binding.hasRecorder())
                    logger.info(STRINGS[8] + clazz.getName() + STRINGS[7] + binding + "");
                if (AbstractBciInterceptor.stopOnFirst)
                    break;
            }
        }
    }

    /**
     * Reports an INFO agent event stamped with the current TimeUtil time, whose details hold the
     * agent type and agent name; the runtime must already be set.
     */
    protected final void sendEvent(String subType, String summary)
    {
        Map<String, String> eventDetails = new HashMap<String, String>();

        eventDetails.put(STRINGS[9], String.valueOf(AgentManager.getInstance().getAgentType()));

        eventDetails.put(STRINGS[10], AgentManager.getInstance().getAgentName());

        AgentEventData event = new AgentEventData(TimeUtil.getCurrentTimeMillis(), NotificationSeverity.INFO, EventType.AGENT_EVENT, eventDetails, summary);

        event.setSubType(subType);

        this.runtime.getEventReporter().getServiceHandle().addEvent(event);
    }

    /**
     * Veto applied by matches after a binding's filters accept a class; returning false keeps the
     * class from being retransformed for that binding.
     */
    protected abstract boolean shouldInstrument(Class<?> clazz);

    /**
     * Keeps a subset of the input, in its original order, chosen by the engine's shouldInstrument
     * result for each class; the runtime must already be set.
     */
    protected Class<?>[] selectClasses(Class<?>... classes)
    {
        BciEngine bciEngine = (BciEngine)getRuntime().getComponentFor(BciEngine.class);
        List<Class<?>> selected = new ArrayList<Class<?>>(classes.length);
        for (Class<?> ldclass : classes)
        {
            // Skipped classes are logged at info level only up to a limit, then at debug level
            if (!bciEngine.shouldInstrument(ldclass))
                selected.add(ldclass);
            else if (this.loggedCount++ < 10)
                logger.info(STRINGS[14] + ldclass.getName());
            else if (logger.isDebugEnabled())
                logger.debug(STRINGS[14] + ldclass.getName());
            else if (this.loggedCount == 10)
                logger.info(STRINGS[15]);
            if (AbstractBciInterceptor.stopOnFirst)
                break;
        }

        // Always a new array, empty when no class is kept.
        return (Class[])selected.toArray(new Class[selected.size()]);
    }

    // First decoding step for obfuscated string literals.
    private static char[] toChars(String encoded)
    {
        // Only a one-character input gets an extra XOR before decode; longer inputs pass through
        // unchanged.
        char[] chars = encoded.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x3f;
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a five-character key.
    private static String decode(char[] chars)
    {
        // Changes the given array in place, with the key sequence repeating every five characters.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interning makes equal decoded texts share one String instance.
        return new String(chars).intern();
    }
}
