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

    protected static final int LOG_LIMIT = 10;
    private BciEngine engine;
    private AgentRuntime runtime;
    private Instrumentation instrumentation;
    private boolean enabled;
    protected RetransformQueueTask retransformTask = new RetransformQueueTask(this);
    protected volatile int loggedCount;

    public AbstractRetransformer()
    {
        this(null);
    }

    public AbstractRetransformer(BciEngine engine)
    {
        this.engine = engine;
    }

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

    public abstract void addTransformer(ClassFileTransformer paramClassFileTransformer);

    public abstract void instrumentClasses(NameMatcher paramNameMatcher, Class<?>... paramArrayOfClass)
        throws ReportingException;

    public abstract void enqueue(NameMatcher paramNameMatcher, Class[] paramArrayOfClass)
        throws ReportingException;

    public abstract void dispatch(MatcherBinding[] paramArrayOfRetransformItem)
        throws ReportingException;

    public void instrumentClassesByName(NameMatcher nm, String... na)
        throws ReportingException
    {
        if (!this.enabled)
            return;
        Set<String> localSet = new HashSet<String>();
        for (int i = na.length - 1; i >= 0; i--)
        {
            localSet.add(na[i]);

            if (AbstractBciInterceptor.stopOnFirst)
                break;
        }

        BciEngine localBciEngine = (BciEngine)this.runtime.getComponentFor(BciEngine.class);
        if (localBciEngine == null)
        {
            logger.warn(STRINGS[3]);
            return;
        }

        Class<?> arrayOfClass[] = this.instrumentation.getAllLoadedClasses();
        for (int localClass = 0; localClass < arrayOfClass.length; localClass++)
        {
          Class ldclass = arrayOfClass[localClass];
          if (localSet.contains(ldclass.getName()))
            instrumentClasses(nm, new Class[] { ldclass });
          if (AbstractBciInterceptor.stopOnFirst) {
            break;
          }
        }
    }

    public void updateRules(NameMatcher nm, Set<InterceptorBinding2> set, Set<InterceptorBinding2> set2, boolean b)
        throws ReportingException
    {
        if (!this.enabled)
            return;
        if ((set.isEmpty()) && (set2.isEmpty()))
            return;
        BciEngine localBciEngine = (BciEngine)this.runtime.getComponentFor(BciEngine.class);
        if (localBciEngine == null)
        {
            logger.warn(STRINGS[3]);
            return;
        }
        if ((AgentManager.getInstance().isEnabled()) && (!b))
            return;
        try
        {
            Set<Class<?>> localHashSet = new HashSet<Class<?>>();
            Class[] clazz = this.instrumentation.getAllLoadedClasses();
            for (Class<?> cls : clazz)
            {
                List<InterceptorBinding2> localList1 = null;
                List<InterceptorBinding2> localList2 = null;
                if ((!ClassExclusions.isExcluded(cls)) || (AbstractBciInterceptor.stopOnFirst))
                {
                    String str = cls.getName().replace('.', '/');
                    ClassLoader localClassLoader = cls.getClassLoader();
                    if ((!localBciEngine.getRegistry().matchesClass(str, localClassLoader)) || (AbstractBciInterceptor.stopOnFirst))
                    {
                        for (InterceptorBinding2 ib : set)
                        {
                            if (matches(cls, localClassLoader, ib))
                            {
                                if (localList1 == null)
                                    localList1 = new ArrayList<InterceptorBinding2>();
                                localList1.add(ib);
                            }
                            if (AbstractBciInterceptor.stopOnFirst)
                                break;
                        }

                        for (InterceptorBinding2 localInterceptorBinding2 : set2)
                        {
                            // Bindings with an explicit class list match by name only
                            if (localInterceptorBinding2.hasRecorder())
                            {
                                if (localInterceptorBinding2.getRecorded().contains(str))
                                {
                                    if (localList2 == null)
                                        localList2 = new ArrayList<InterceptorBinding2>();
                                    localList2.add(localInterceptorBinding2);
                                }
                            }
                            else if (matches(cls, localClassLoader, localInterceptorBinding2))
                            {
                                if (localList2 == null)
                                    localList2 = new ArrayList<InterceptorBinding2>();
                                localList2.add(localInterceptorBinding2);
                            }
                            if (AbstractBciInterceptor.stopOnFirst)
                                break;
                        }

                        if ((localList1 != null) || (localList2 != null))
                        {
                            if (!pairBindings(cls, localList1, localList2))
                            {
                                localHashSet.add(cls);
                                logBindings(cls, localList1, localList2);
                            }
                            else if (logger.isTraceEnabled())
                                logger.trace(String.format(STRINGS[2], cls.getName()));
                        }
                    }
                }
                if (AbstractBciInterceptor.stopOnFirst)
                    break;
            }
            if (localHashSet.size() > 0)
            {
                logger.info(STRINGS[0] + localHashSet.size() + STRINGS[4]);
                Class[] clazz2 = localHashSet.toArray(new Class[localHashSet.size()]);
                instrumentClasses(nm, clazz2);
            }
        }
        catch (ReportingException localReportingException)
        {
            throw localReportingException;
        }
        catch (Throwable localThrowable)
        {
            logger.warn(STRINGS[1] + set, localThrowable);
        }
    }

    private boolean matches(Class clazz, ClassLoader paramClassLoader, InterceptorBinding2 paramInterceptorBinding2)
    {
        try
        {
            RuleMatcher rulematcher = paramInterceptorBinding2.getTarget2();

            if ((rulematcher.getMatcher2() instanceof MatchAllFilter2)) {
              return false;
            }

            ClassRef classref = new ClassRef(paramClassLoader, clazz.getName().replace('.', '/'));

            BciEngine bcirngine = (BciEngine)this.runtime.getComponentFor(BciEngine.class);

            ClassHolder localClassHolder = new ClassHolder(clazz, bcirngine.isExcluded(clazz.getName()));
            if ((rulematcher.getMatchFilter().matches(classref)) &&
              (rulematcher.getMatcher2().matchesType(classref, localClassHolder)))
            {
                if (shouldInstrument(clazz)) {
                    return true;
                }

                logger.info(clazz + STRINGS[13]);
                return false;
            }

            return false;
        }
        catch (Throwable localThrowable)
        {
            logger.warn(STRINGS[11] + clazz + STRINGS[12] + paramInterceptorBinding2, localThrowable);
        }
        return false;
    }

    private boolean pairBindings(Class<?> paramClass, List<InterceptorBinding2> paramList1, List<InterceptorBinding2> paramList2)
    {
        boolean bool1 = false;

        if ((paramList1 != null) && (paramList2 != null) && (paramList1.size() == paramList2.size()))
        {
            List<InterceptorBinding2> localObject1 = new ArrayList<InterceptorBinding2>(paramList1);
            List<InterceptorBinding2> localObject2 = new ArrayList<InterceptorBinding2>(paramList2);

            List<InterceptorBinding2[]> localArrayList = new ArrayList<InterceptorBinding2[]>(localObject1.size());

            Iterator<InterceptorBinding2> iterator1 = localObject1.iterator();
            while (iterator1.hasNext())
            {
                InterceptorBinding2 localObject3 = iterator1.next();
                Iterator<InterceptorBinding2> localIterator2 = localObject2.iterator();
                while (localIterator2.hasNext())
                {
                    InterceptorBinding2 interceptorbinding2 = localIterator2.next();
                    if (localObject3.isSameBinding(interceptorbinding2))
                    {
                        iterator1.remove();
                        localIterator2.remove();
                        localArrayList.add(new InterceptorBinding2[] { interceptorbinding2, localObject3 });
                        break;
                    }
                }
            }

            // Every binding found a counterpart, so the class need not be retransformed
            if (localObject1.size() == 0)
            {
                if (logger.isTraceEnabled())
                    logger.trace(String.format(STRINGS[5], paramClass.getName()));

                this.engine.addInterceptors(paramClass, localArrayList);
                bool1 = true;
            }
            return bool1;
        }
        return bool1;
    }

    private void logBindings(Class<?> paramClass, List<InterceptorBinding2> paramList1, List<InterceptorBinding2> paramList2)
    {
        if (paramList1 != null)
        {
            Iterator<InterceptorBinding2> i = paramList1.iterator();
            while (i.hasNext())
            {
                InterceptorBinding2 localInterceptorBinding2 = i.next();
                if (!localInterceptorBinding2.hasRecorder())
                    logger.info(STRINGS[8] + paramClass.getName() + STRINGS[6] + localInterceptorBinding2 + "");
                if (AbstractBciInterceptor.stopOnFirst)
                    break;
            }
        }
        if (paramList2 != null)
        {
            Iterator<InterceptorBinding2> j = paramList2.iterator();
            while (j.hasNext())
            {
                InterceptorBinding2 localInterceptorBinding2 = j.next();
                if (!localInterceptorBinding2.hasRecorder())
                    logger.info(STRINGS[8] + paramClass.getName() + STRINGS[7] + localInterceptorBinding2 + "");
                if (AbstractBciInterceptor.stopOnFirst)
                    break;
            }
        }
    }

    protected final void sendEvent(String paramString1, String paramString2)
    {
        Map<String, String> localHashMap = new HashMap<String, String>();

        localHashMap.put(STRINGS[9], String.valueOf(AgentManager.getInstance().getAgentType()));

        localHashMap.put(STRINGS[10], AgentManager.getInstance().getAgentName());

        AgentEventData localAgentEventData = new AgentEventData(TimeUtil.getCurrentTimeMillis(), NotificationSeverity.INFO, EventType.AGENT_EVENT, localHashMap, paramString2);

        localAgentEventData.setSubType(paramString1);

        this.runtime.getEventReporter().getServiceHandle().addEvent(localAgentEventData);
    }

    protected abstract boolean shouldInstrument(Class<?> paramClass);

    protected Class<?>[] selectClasses(Class<?>... paramArrayOfClass)
    {
        BciEngine localBciEngine = (BciEngine)getRuntime().getComponentFor(BciEngine.class);
        List<Class<?>> localList = new ArrayList<Class<?>>(paramArrayOfClass.length);
        for (Class<?> ldclass : paramArrayOfClass)
        {
            // Skipped classes are logged at info level only up to a limit, then at debug level
            if (!localBciEngine.shouldInstrument(ldclass))
                localList.add(ldclass);
            else if (this.loggedCount++ < 10)
                logger.info(STRINGS[14] + ldclass.getName());
            else if (logger.isDebugEnabled())
                logger.debug(STRINGS[14] + ldclass.getName());
            else if (this.loggedCount == 10)
                logger.info(STRINGS[15]);
            if (AbstractBciInterceptor.stopOnFirst)
                break;
        }

        return (Class[])localList.toArray(new Class[localList.size()]);
    }

    // First decoding step for obfuscated string literals.
    private static char[] toChars(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x3f;
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a five-character key.
    private static String decode(char[] chars)
    {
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
        return new String(chars).intern();
    }
}
