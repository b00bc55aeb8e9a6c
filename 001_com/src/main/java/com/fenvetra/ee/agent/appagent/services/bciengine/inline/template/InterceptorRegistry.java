/*
 * Gates template instrumentation on one configuration property, collects the classes that ask for
 * it, and caches the interceptor objects the delegator path uses. TemplateAdvice calls recordClass
 * to queue a class and learn whether the feature is on. When the flag flips while the engine is
 * attached, flushPending sends the queued names to a FlushTask on the shared scheduler.
 * getInterceptor loads each interceptor class once and caches a marker for failures. State changes
 * synchronize on the single instance.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.inline.template;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.IInlineInterceptor;
import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfig;
import com.fenvetra.ee.agent.appagent.services.bciengine.AgentContext;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.util.AgentLogger2;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class InterceptorRegistry
implements ConfigChangeListener {
    /**
     * Lazily built. getInstance checks it without a lock and falls back to the synchronized
     * createInstance, which checks again so only one instance is built.
     */
    private static InterceptorRegistry instance;
    /**
     * Changed only through setEnabled, driven by the value read in the constructor and by later
     * change notifications.
     */
    private boolean enabled = false;
    /**
     * Field initializers run before the constructor body, which reads the agent logger from this
     * straight away, so the handler lookup must succeed.
     */
    final BciEngine component = this.lookupLifeCycle();
    /**
     * Dotted names queued since the last flush. A set, so a class recorded for several methods is
     * queued once.
     */
    private final Set<String> pendingClasses;
    /**
     * Maps an interceptor class name to its loaded instance, or to noOpInterceptor when loading
     * failed.
     */
    private final Map<String, IInlineInterceptor> interceptors;
    final AgentLogger2 agentLogger;
    private static final String[] stringTable;
    private static final IInlineInterceptor noOpInterceptor;
    private static final Logger logger;

    public static InterceptorRegistry getInstance() {
        if (instance == null) {
            InterceptorRegistry.createInstance();
        }
        return instance;
    }

    private static synchronized InterceptorRegistry createInstance() {
        if (instance == null) {
            instance = new InterceptorRegistry();
        }
        return instance;
    }

    private InterceptorRegistry() {
        this.agentLogger = ((AgentContext)this.component.getRegistry()).getAgentLogger();
        this.pendingClasses = new HashSet<String>();
        this.interceptors = new HashMap<String, IInlineInterceptor>();
        // Registers for changes to one property of one service, then applies the value already
        // present through the same onConfigChanged path.
        JavaAgent.getInstance().getKernelHandle().getConfigManager().registerConfigPropertyChangeListener(stringTable[1], stringTable[0], this);
        String string = InterceptorRegistry.getConfigValue(stringTable[0]);
        // A missing or empty value leaves enabled at false.
        if (!StringUtils.isEmpty(string)) {
            this.onConfigChanged(stringTable[1], stringTable[0], string);
        }
        this.agentLogger.info(stringTable[2] + Boolean.toString(this.enabled));
    }

    /**
     * Walks service config, descriptor and properties map in turn; returns null if any link is
     * null or the key is absent.
     */
    private static final String getConfigValue(String string) {
        String string2 = null;
        ServiceConfig serviceConfig = JavaAgent.getInstance().getKernelHandle().getConfigManager().getServiceConfig(stringTable[1]);
        if (serviceConfig != null) {
            ConfigData configData = serviceConfig.getDescriptor();
            if (configData != null) {
                Map map = configData.getProperties();
                if (map != null) {
                    string2 = (String) map.get(string);
                }
            }
        }
        return string2;
    }

    @Override
    public void onConfigChanged(String string, String string2, String string3) {
        // Notifications for any other service or property are ignored.
        if (stringTable[1].equals(string) && stringTable[0].equals(string2)) {
            // The current state is the default passed to StringUtils.toBoolean.
            this.setEnabled(StringUtils.toBoolean(string3, this.enabled));
        }
    }

    private synchronized void setEnabled(boolean bl) {
        // Only a real change logs and flushes, so setting the same value twice does nothing.
        if (bl != this.enabled) {
            this.enabled = bl;
            this.agentLogger.info(stringTable[3] + Boolean.toString(this.enabled));
            // Flushes on both transitions, off to on and on to off, but only once the engine
            // reports it is attached; until then the names stay queued.
            if (this.component.isAttached()) {
                this.flushPending();
            }
        }
    }

    private synchronized void flushPending() {
        // Copy and clear happen under one lock, so a name recorded at the same time goes into the
        // next batch rather than being lost or sent twice.
        String[] stringArray = this.pendingClasses.toArray(new String[this.pendingClasses.size()]);
        this.pendingClasses.clear();
        if (stringArray.length > 0) {
            // Instrumentation runs on the scheduler with zero delay, not on the caller's thread.
            ConfigurationRegistry.getScheduler().schedule(new FlushTask(this, stringArray), 0L, AgentTimeUnit.MILLISECONDS);
        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Queues the class whatever the flag says, so classes seen while disabled are flushed on a
     * later change. Slashes become dots, so a/b/C is queued as a.b.C.
     */
    synchronized boolean recordClass(String string, String string2, String string3, int n) {
        this.pendingClasses.add(string.replace('/', '.'));
        return this.enabled;
    }

    private BciEngine lookupLifeCycle() {
        return (BciEngine)JavaAgent.getInstance().getKernelHandle().getLifeCycleManager().getHandlersByName().get(stringTable[1]);
    }

    /**
     * On first request loads the class through the given loader and creates it with newInstance. A
     * failed load is logged and cached as noOpInterceptor, so it is not tried again, and this call
     * and every later call for that name return null.
     */
    synchronized IInlineInterceptor getInterceptor(String string, ClassLoader classLoader) {
        IInlineInterceptor iInlineInterceptor = this.interceptors.get(string);
        if (iInlineInterceptor == null) {
            try {
                iInlineInterceptor = (IInlineInterceptor)classLoader.loadClass(string).newInstance();
                this.interceptors.put(string, iInlineInterceptor);
                return iInlineInterceptor;
            }
            catch (Throwable throwable) {
                this.agentLogger.logException(throwable);
                this.interceptors.put(string, noOpInterceptor);
                if (TemplateAdvice.guard == 0) return iInlineInterceptor;
            }
        }
        if (iInlineInterceptor != noOpInterceptor) return iInlineInterceptor;
        iInlineInterceptor = null;
        return iInlineInterceptor;
    }

    static Logger getLogger() {
        return logger;
    }

    /**
     * A one-character string gets an extra XOR with 45 before xorToString; longer strings pass
     * through unchanged.
     */
    private static char[] xorChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length == 1) {
            cArray[0] = (char)(cArray[0] ^ 45);
        }
        return cArray;
    }

    /**
     * XORs every character in place with a key chosen by position modulo 5, then interns the
     * result.
     */
    private static String xorToString(char[] cArray) {
        for (int n = 0; n < cArray.length; ++n) {
            int n2;
            switch (n % 5) {
                case 0: {
                    n2 = 59;
                    break;
                }
                case 1: {
                    n2 = 97;
                    break;
                }
                case 2: {
                    n2 = 115;
                    break;
                }
                case 3: {
                    n2 = 116;
                    break;
                }
                default: {
                    n2 = 45;
                }
            }
            cArray[n] = (char)(cArray[n] ^ n2);
        }
        return new String(cArray).intern();
    }

    static {
        String[] stringArray = new String[4];
        stringArray[0] = InterceptorRegistry.xorToString(InterceptorRegistry.xorChars(""));
        stringArray[1] = InterceptorRegistry.xorToString(InterceptorRegistry.xorChars(""));
        stringArray[2] = InterceptorRegistry.xorToString(InterceptorRegistry.xorChars(""));
        stringArray[3] = InterceptorRegistry.xorToString(InterceptorRegistry.xorChars(""));
        stringTable = stringArray;
        // Shared marker that getInterceptor caches for interceptor classes that failed to load.
        noOpInterceptor = new NoOpInterceptor();
        logger = Logger.getLogger(InterceptorRegistry.xorToString(InterceptorRegistry.xorChars("")));
    }
}
