/*
 * Transaction monitor interceptor for the ASP.NET entry point type. It gives the base class its
 * config name, a new DefaultRuleResolver and a TransactionConfigProvider, and binds a
 * ReflectionUtil over the monitor context when config is initialized. A naming scheme can be
 * chosen at any time through the static applyNamingScheme. If the monitor has no discovery config
 * yet, the scheme is parked in a static field and addConfig sets it once the next config has been
 * added.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.DefaultRuleResolver;
import com.fenvetra.ee.RuleResolver;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.apache.log4j.Logger;

public class AspDotNetTransactionMonitor
        extends AbstractTransactionMonitorInterceptor {

    /**
     * Filled once at class load: index 0 is the config name, and 1 and 2 are the scheme names that
     * applyNamingScheme chooses between.
     */
    private static final String[] strings = new String[3];
    static {
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
    }

    private static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));
    /**
     * Scheme waiting to be set by addConfig. It is static, so every instance shares it, and
     * addConfig does not clear it, so each later config also receives it.
     */
    private static NamingScheme namingScheme = null;

    @Override
    protected String getConfigName() {
        return strings[0];
    }

    @Override
    protected RuleResolver getConfigSource() {
        return new DefaultRuleResolver();
    }

    @Override
    protected ClassNamerFactory getEntryPointSettings() {
        return new TransactionConfigProvider();
    }

    @Override
    protected void initializeConfig() {
        boolean flag;

        flag = NamingSchemeRegistry.flag;
        this.entryPointHolder.setValue(new ReflectionUtil(this.monitorContext));
        if (flag) {
            BciEngineState.flag = !BciEngineState.flag;
        }
    }

    @Override
    public void addConfig(final TransactionConfig c) throws ConfigException {
        // Base processing runs first, then the parked scheme goes onto the discovery config, so a
        // scheme chosen before any config existed is not lost.
        super.addConfig(c);
        if ((namingScheme) != null) {
            this.getMatchPointConfig().getDiscoveryConfig()
                    .setNamingScheme(namingScheme);
        }
    }

    /**
     * Finds the live ASP.NET monitor and sets the named scheme on it. It returns quietly when no
     * monitor is registered or when no scheme has the chosen name.
     */
    public static void applyNamingScheme(final boolean alternate) {
        boolean flag;
        NamingScheme scheme;

        flag = NamingSchemeRegistry.flag;
        final AspDotNetTransactionMonitor monitor = (AspDotNetTransactionMonitor) AgentRuntime
                .getEntryPointService(TransactionEntryPointType.ASP_DOTNET);
        if (null == monitor) {
            return;
        }
        // Cleared before the lookup, so a failed lookup leaves no stale scheme for addConfig to
        // apply.
        namingScheme = null;
        // True selects strings[1] and false selects strings[2].
        final String schemeName = alternate ? strings[1] : strings[2];
        scheme = AspNamingSchemeRegistry.findScheme(schemeName);
        if (null == scheme) {
            return;
        }
        // Without a discovery config yet, keep the scheme until addConfig applies it
        if ((monitor.getMatchPointConfig() == null)
                || (monitor.getMatchPointConfig().getDiscoveryConfig() == null)) {
            namingScheme = scheme;
        } else {
            monitor.getMatchPointConfig().getDiscoveryConfig()
                    .setNamingScheme(scheme);
            if (flag) {
                namingScheme = scheme;
            }
        }
        if (BciEngineState.flag) {
            NamingSchemeRegistry.flag = !flag;
        }
    }
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            char c = chars[0];
            c = (char) (c ^ 87);
            chars[0] = c;
        }
        return chars;
    }
    /**
     * XORs each char with a key picked by its index mod 5 (index 7 uses the case 2 key), then
     * interns the result.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        int i = 0;
        char[] cArray = chars;
        while (i < (length = cArray.length)) {
            char c = cArray[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 12);
                    break;
                case 1:
                    c = (char) (c ^ 97);
                    break;
                case 2:
                    c = (char) (c ^ 120);
                    break;
                case 3:
                    c = (char) (c ^ 34);
                    break;
                default:
                    c = (char) (c ^ 87);
            }
            cArray[i] = c;
            i++;
        }
        String s = new String(cArray);
        s = s.intern();
        return s;
    }
}
