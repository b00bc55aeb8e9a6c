/*
 * Connects the transaction monitor's POJO data gathering to the bytecode instrumentation engine.
 * The constructor creates an InterceptorManager, stores the engine's interceptor registry in a
 * static field and binds a PojoDataGatheringInterceptor instance. configureGatherers turns each
 * gatherer config into a rule scoped to a GathererConfig and commits the batch. findHandler looks
 * up interceptors by id through the static registry.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.BootCounter;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorDescriptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJODataGathererConfig;
import org.apache.log4j.Logger;

import java.util.Collection;

public class TransactionMonitorBootstrap {
    private static final Logger LOG;
    private final InterceptorManager engine;
    /**
     * This field is shared by all instances and overwritten by each constructor, so findHandler
     * sees the registry of the last engine passed in.
     */
    private static InterceptorRegistry registry;
    public static boolean debugMode;
    private static final String suffix;

    public TransactionMonitorBootstrap(BciEngine bciEngine) {
        boolean bl = debugMode;
        this.engine = new InterceptorManager(LOG, bciEngine);
        registry = bciEngine.getRegistry();
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new PojoDataGatheringInterceptor());
        // With debugMode set, each construction flips BciEngineState.stateFlag.
        if (bl) {
            BciEngineState.stateFlag = !BciEngineState.stateFlag;
        }
    }

    public void configureGatherers(Collection<POJODataGathererConfig> collection) {
        boolean bl = debugMode;
        try {
            // The snapshot is taken before any rule is added, and commit runs only after the whole
            // loop has finished.
            this.engine.saveSnapshot();
            for (POJODataGathererConfig pOJODataGathererConfig : collection) {
                GathererConfig gathererConfig = new GathererConfig(pOJODataGathererConfig.getId(), pOJODataGathererConfig.getMethodDataGathererConfigs(), pOJODataGathererConfig.getDefinition());
                BootCounter bootCounter = BootCounter.create(pOJODataGathererConfig.getDefinition(), PojoDataGatheringInterceptor.class.getName());
                // The rule's scope carries the config id, the method gatherer settings and the
                // definition for PojoDataGatheringInterceptor.
                bootCounter.setScope(gathererConfig);
                this.engine.addRule(bootCounter);
                // When debugMode is true, the loop stops after the first config, so only one rule
                // is added.
                if (!bl) continue;
                break;
            }
            this.engine.commit();
        }
        catch (ReportingException reportingException) {
            // Any ReportingException raised in the try block skips the remaining steps, commit
            // included, and is logged with the class name plus suffix.
            reportingException.logAndReport(LOG, this.getClass().getSimpleName() + suffix);
        }
    }

    public static InterceptorDescriptor findHandler(int n) {
        if (registry == null) {
            // Returns null until a TransactionMonitorBootstrap has been constructed.
            return null;
        }
        return registry.getInterceptorById(n);
    }

    static {
        debugMode = false;
        suffix = decryptString(toCharsXor(""));
        LOG = Logger.getLogger(decryptString(toCharsXor("")));
    }

    private static char[] toCharsXor(String s) {

        char[] cc = s.toCharArray();
        if (cc.length == 1) cc[0] ^= 0x1a;
        return cc;
    }

    // 字符异或解密
    private static String decryptString(char[] cc) {
        for (int t = 0, len = cc.length; len > t; t++) {
            cc[t] ^= (t % 5 == 0) ? 0x63 : (t % 5 == 1) ? 0xa : (t % 5 == 2) ? 0x1f : (t % 5 == 3) ? 0x64 : 0x1a;
        }
        return new String(cc).intern();
    }
}
