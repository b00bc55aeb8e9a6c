/*
 * Transaction monitor that drives two configurers: a ThreadScopedContext for service entry points
 * and an RmiMatchPointRegistry for remote calls. initialize passes the agent config to both.
 * doInitialize sets up and starts the RMI registry, then starts the thread-scoped configurer with
 * the current match-point config and service endpoints, and installs it. Later removals of config
 * or endpoints refresh and reinstall only the thread-scoped configurer, and only while the monitor
 * is active. reset is not supported.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.DefaultRuleResolver;
import com.fenvetra.ee.RuleResolver;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi.RmiMatchPointRegistry;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;
import org.apache.log4j.Logger;

import java.util.List;

public class ServiceTransactionMonitor extends AbstractTransactionMonitor {
    private final ThreadScopedContext serviceConfigurer = new ThreadScopedContext();
    private final RmiMatchPointRegistry remoteConfigurer = new RmiMatchPointRegistry();
    private static final Logger logger;

    static {
        // The logger name is decoded with decodeChars and then decodeString, the same way as the
        // entries of strings.
        logger = Logger.getLogger(decodeString(decodeChars("")));
    }

    @Override
    public void initialize(ConfigData config, IConfigManager configManager) {
        serviceConfigurer.initialize(config, configManager);
        remoteConfigurer.configure(config, configManager);
    }

    @Override
    protected RuleResolver getConfigSource() {
        return new DefaultRuleResolver();
    }

    @Override
    protected ClassNamerFactory getEntryPointSettings() {
        return new ConfigEntryFactory();
    }

    @Override
    protected String getConfigName() {
        // strings is filled by the static block at the end of the class; that block has run before
        // any instance method can be called.
        return strings[1];
    }

    @Override
    public void doInitialize(BciEngine bciEngine, SnapshotService snapshotService) {
        // strings[0] holds the startup message.
        logger.info(strings[0]);
        // The RMI side is set up and started before the service side; both read the parent's
        // current match-point config and service endpoints at this moment.
        remoteConfigurer.setup(bciEngine, snapshotService, getMatchPointConfig(), getServiceEndpoints());
        remoteConfigurer.start();
        serviceConfigurer.start(bciEngine, snapshotService, getMatchPointConfig(), getServiceEndpoints());
        serviceConfigurer.install();
    }

    @Override
    public void removeConfig(TransactionConfig config) throws ConfigException {
        // The parent's removal runs first; the configurer is then refreshed from
        // getMatchPointConfig.
        super.removeConfig(config);
        // While inactive, nothing is reinstalled here; doInitialize reads the current config
        // whenever it runs.
        if (isActive()) {
            serviceConfigurer.setMatchPointConfig(getMatchPointConfig());
            serviceConfigurer.install();
        }
    }

    @Override
    public void removeEndpoints(List<ServiceEndpointDefinition> endpoints) {
        super.removeEndpoints(endpoints);
        if (isActive()) {
            // Only the thread-scoped configurer is refreshed; the RMI registry keeps the endpoints
            // it was given in doInitialize.
            serviceConfigurer.setEndpointHandle(getServiceEndpoints());
            serviceConfigurer.install();
        }
    }

    @Override
    protected void initializeConfig() {
        // Stores a new EjbTransactionDetector, built on monitorContext, in the parent's
        // entryPointHolder.
        entryPointHolder.setValue(new EjbTransactionDetector(monitorContext));
    }

    @Override
    public void reset() {
        // This always throws, so this monitor cannot be reset.
        throw new UnsupportedOperationException();
    }

    /**
     * XORs each char in place with the key 115, 119, 30, 107, 66, chosen by index modulo 5, and
     * returns the interned String.
     */
    private static String decodeString(char[] obfChars) {
        int i = 0;
        int charTotal = obfChars.length;
        char[] dChars = obfChars;
        String plainChars;
        while ((charTotal = charTotal) > i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 66;
            }
            dChars[i] = (char) (dChars[i] ^ key);
            i += 1;
        }
        plainChars = new String(dChars);
        return plainChars.intern();
    }

    private static char[] decodeChars(String obfChars) {
        char[] toDecode = obfChars.toCharArray();
        // A one-char input is XORed with 66 first; the index 0 key is 115, so the net XOR is 115 ^
        // 66 = 49.
        if (toDecode.length == 1) {
            toDecode[0] ^= 66;
        }
        return toDecode;
    }

    /**
     * Declared after the first static block, but it is only read from instance methods, which
     * cannot run until class initialization has finished.
     */
    private static final String[] strings;

    static {
        String[] v = new String[2];
        v[0] = decodeString(decodeChars(""));
        v[1] = decodeString(decodeChars(""));
        strings = v;
    }
}
