/*
 * Keeps two process-wide flags that decide whether raw SQL is captured. rawSqlEnabled comes from
 * the application configuration in controller responses, and rawSqlOverride comes from a config
 * property. isRawSqlEnabled returns true if either flag is set. The constructor registers this
 * instance for property and config-data changes, then replays the current properties through
 * onConfigChanged. When a flag changes, reloadConfig may ask the owning JdbcInterceptionManager to
 * reload.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentComponent;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.controller.api.dto.ApplicationConfiguration;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.Map;

public class JdbcRawSqlConfigListener
        implements ConfigChangeListener, AgentComponent
{
    private static final Logger LOG = Logger.getLogger(xorDecode(xorChars("")));

    /**
     * Volatile, so a value written on a config or response thread is seen by threads calling
     * isRawSqlEnabled. The two flags are read one after the other, not as a pair.
     */
    private static volatile boolean rawSqlEnabled = false;
    private static volatile boolean rawSqlOverride = false;

    /**
     * When this property is set to true, the JDBC connection cache is enabled.
     */
    private String configPropertyName = strings[6];

    private JdbcInterceptionManager owner;

    public JdbcRawSqlConfigListener(ConfigData configData, IConfigManager configManager, JdbcInterceptionManager owner)
    {
        this.owner = owner;

        // Listens for two properties under component strings[7]: configPropertyName and the
        // override property at strings[1].
        configManager.registerConfigPropertyChangeListener(
                JdbcRawSqlConfigListener.strings[7],
                new String[] { this.configPropertyName, JdbcRawSqlConfigListener.strings[1] },
                this);
        configManager.registerConfigDataChangeListener(ReflectionHelper.getClassName(getClass()), this);

        // Runs after owner has been set, because onConfigChanged can reach reloadConfig, which
        // calls owner.reload.
        applyProperties(configData.getProperties());
    }

    public static boolean isRawSqlEnabled()
    {
        return (rawSqlEnabled) || (rawSqlOverride);
    }

    public void populateRequest(RequestContext requestContext)
    {
    }

    public void applyResponse(RequestContext requestContext) {
        ApplicationConfiguration appConfig = requestContext.getApplicationConfiguration();
        // A response without application configuration leaves both flags as they were.
        if (appConfig == null) {
            return;
        }
        rawSqlEnabled = appConfig.getCallGraphConfiguration().isRawSQL();

        reloadConfig();
    }

    public void onConfigChanged(String component, String propName, String propValue)
    {
        LOG.info(JdbcRawSqlConfigListener.strings[2] + propName + JdbcRawSqlConfigListener.strings[0] + propValue);
        if (this.configPropertyName.equals(propName)) {
            // Boolean.parseBoolean accepts only "true", ignoring case. Any other value leaves the
            // cache as it is, since nothing here disables it.
            if (Boolean.parseBoolean(propValue))
            {
                JdbcHelper.enableConnectionCache();
            }
            if (RabbitMqClientCorrelationInterceptor.logger == 0) {
                return;
            }
        }
        if (propName.equals(JdbcRawSqlConfigListener.strings[1])) {
            // Parsed by StringUtils.toBoolean with false as the fallback, and each change to this
            // property triggers reloadConfig.
            rawSqlOverride = StringUtils.toBoolean(propValue, false);
            reloadConfig();
        }
    }

    private void applyProperties(Map<String, String> pconfig)
    {
        int isCTU = RabbitMqClientCorrelationInterceptor.logger;
        // Replays each entry as if it had just changed, under component strings[7].
        for (String propName : pconfig.keySet()) {
            onConfigChanged(JdbcRawSqlConfigListener.strings[7], propName, pconfig.get(propName));
            if (isCTU != 0) {
                break;
            }
        }
    }

    private void reloadConfig()
    {
        // The owner is reloaded only while AgentManager reports itself not enabled. In either case
        // isRawSqlEnabled already reads the new flag values.
        if (!AgentManager.getInstance().isEnabled()) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(JdbcRawSqlConfigListener.strings[5] + rawSqlOverride + JdbcRawSqlConfigListener.strings[4] + JdbcRawSqlConfigListener.strings[3] + rawSqlEnabled + "");
            }

            this.owner.reload();
        }
    }

    /**
     * Although declared late in the class, static initialisation finishes before any constructor
     * runs, so strings is ready when configPropertyName reads strings[6].
     */
    private static final String[] strings = { xorDecode(xorChars("")), 
        xorDecode(xorChars("")), 
        xorDecode(xorChars("")), 
        xorDecode(xorChars("")), 
        xorDecode(xorChars("")), 
        xorDecode(xorChars("")), 
        xorDecode(xorChars("")), 
        xorDecode(xorChars("")) };

    private static char[] xorChars(String s) {
        // Returns the input's characters. A one-character input first has that character xor-ed
        // with 0x7E.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = ((char)(chars[0] ^ 0x7E));
        }
        return chars;
    }

    // Decodes a constant by xor-ing each char with a key cycling over five values.
    private static String xorDecode(char[] chars) {
        // The keys by i % 5 are 78, 78, 90, 87 and 126, so index 1 and index 5 both use 78.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
