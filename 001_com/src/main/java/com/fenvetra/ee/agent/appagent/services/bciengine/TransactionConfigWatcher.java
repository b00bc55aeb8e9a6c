/*
 * Watches a transaction-interceptor XML configuration file and loads its rules into the BCI
 * engine. The constructor binds a PauseClockInterceptor instance, resolves the config directory
 * under the kernel install directory, and picks the file name from the ConfigData properties,
 * using a default when the property is absent. It then registers itself with the kernel's config
 * manager for change notifications on that file. recordDuration triggers reload, which parses the
 * file, adapts the scope of three special interceptor classes, and publishes every rule within one
 * begin/commit batch. recordEvent only opens and commits an empty batch.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.kernel.spi.EventRecorder;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DebugDataInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMInstrumentationRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMJspServiceInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PauseClockInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoMonitoringConfig;
import org.apache.log4j.Logger;

import java.io.File;
import java.util.List;
import java.util.Map;

public class TransactionConfigWatcher implements EventRecorder {

    private final BciEngine config;
    private static final Logger logger = Logger.getLogger(decode(toChars("")));
    private final ConfigData dataStore;
    private final String configDirPath;
    private final InterceptorManager interceptorManager;
    private final String currentConfigFile;
    private final AgentRuntime kernel;

    private static final String[] strings = new String[4];


    static {
        configKey = decode(toChars(""));
        defaultConfigFile = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
    }



    public TransactionConfigWatcher(BciEngine config, ConfigData dataStore, AgentRuntime kernel) {
        int count = BootCounter.count;
        // Runs on every construction, so each new watcher binds another PauseClockInterceptor
        // instance.
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new PauseClockInterceptor());
        this.config = config;
        this.dataStore = dataStore;
        this.configDirPath = kernel.getKernel().getInstallDir() + File.separator + strings[0];
        this.interceptorManager = new InterceptorManager(logger, config);
        this.currentConfigFile = this.currentConfigFileName();
        this.kernel = kernel;
        // Must come after the kernel assignment above, because watchConfigFile reads this.kernel
        // and configDirPath.
        this.watchConfigFile(this.currentConfigFile);

        if (BciEngineState.flag) {
            count++;
            BootCounter.count = count;
        }
    }

    /**
     * Both fields are assigned in the static block above; Java permits a simple assignment to a
     * static field before its textual declaration.
     */
    public static final String configKey;
    public static final String defaultConfigFile;


    public void reload() {
        String fileName = this.currentConfigFileName();
        // currentConfigFile is final, so the name is always compared with the one chosen in the
        // constructor.
        if (!this.currentConfigFile.equals(fileName)) {
            this.watchConfigFile(fileName);
        }

        // The rules are reloaded even when the name is unchanged, so every call re-reads the file.
        this.loadInterceptorsFrom(this.configDirPath + File.separator + fileName);
    }


    private void loadInterceptorsFrom(String path) {
        int count = BootCounter.count;
        // The file is parsed outside the try block, so a failure in XmlInterceptorRuleLoader
        // propagates instead of being logged.
        XmlInterceptorRuleLoader interceptorLoader = new XmlInterceptorRuleLoader(path);
        List<InterceptorBinding2> monitoringSpecs = interceptorLoader.getRules();
        try {
            this.interceptorManager.begin();
            int total = monitoringSpecs.size();
            for (int i = 0; i < total; ++i) {
                InterceptorBinding2 monitoringSpec = monitoringSpecs.get(i);

                // The class is compared with ==, so subclasses do not match. Only one of these
                // three checks can hold for a given rule.
                if (monitoringSpec.getInterceptorClass() ==
                        DebugDataInterceptor.class) {
                    DebugDataInterceptor debugInterceptor = new DebugDataInterceptor();
                    // The loader leaves the raw InterceptorConfigNode as the scope. A scope of any
                    // other type throws ClassCastException here, and the catch below does not
                    // handle it.
                    InterceptorConfigNode configNode = (InterceptorConfigNode) monitoringSpec.getScope();
                    monitoringSpec.setScope(debugInterceptor.parseGatherer(configNode.getElement()));
                }

                if (monitoringSpec.getInterceptorClass() ==
                        PojoInterceptor.class) {
                    InterceptorConfigNode configNode = (InterceptorConfigNode) monitoringSpec.getScope();
                    // The raw node is wrapped in a PojoMonitoringConfig, which replaces the XML
                    // scope.
                    monitoringSpec.setScope(new PojoMonitoringConfig(configNode));
                }

                if (monitoringSpec.getInterceptorClass() ==
                        EUMJspServiceInterceptor.class) {
                    InterceptorConfigNode configNode = (InterceptorConfigNode) monitoringSpec.getScope();
                    EUMInstrumentationRule rule = EUMInstrumentationRule.fromXml(configNode.getElement(), monitoringSpec
                            .getTarget2());
                    // The rule object itself is replaced by the one built from the EUM XML and the
                    // original rule's getTarget2, so the rebuilt rule is what gets published and
                    // logged.
                    monitoringSpec = rule.buildAccessor();
                    logger.info(strings[3] + monitoringSpec);
                }
                // Published rules take effect only at commit, so the whole file applies as one
                // batch.
                this.interceptorManager.publishRule(monitoringSpec);
                if (count != 0) break;
            }
            this.interceptorManager.commit();
        } catch (ReportingException e) {
            e.logAndReport(logger, this.getClass().getSimpleName() + strings[2]);
        }
    }


    private void watchConfigFile(String fileName) {
        this.kernel.getKernel().getConfigManager().registerConfigFileChange(this.configDirPath + File.separator
                + fileName, this);
    }


    private String currentConfigFileName() {
        // For example, when the properties lack configKey, the watcher uses defaultConfigFile.
        Map values = this.dataStore.getProperties();
        String fileName = (String) values.get(configKey);
        if (fileName == null) {
            fileName = defaultConfigFile;
        }

        return fileName;
    }

    public void recordDuration(String name, long start, long end) {
        this.reload();
    }

    public void recordEvent(String name) {
        try {
            this.refreshRegistry();
        } catch (ReportingException e) {
            e.logAndReport(logger, this.getClass().getSimpleName() + strings[1]);
        }
    }

    /**
     * Commits without publishing any rules, so the only effects are those of begin and commit
     * themselves.
     */
    private void refreshRegistry() throws ReportingException {
        this.interceptorManager.begin();
        this.interceptorManager.commit();
    }

    //<editor-fold desc="some crypt functions">
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 98);
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '\u0053' : (i % 5 == 1 ? 'i' : (i % 5 == 2 ? 'E' :
                    (i % 5 == 3 ? 'n' : 'b')))));
        }

        return (new String(chars)).intern();
    }
    //</editor-fold>
}
