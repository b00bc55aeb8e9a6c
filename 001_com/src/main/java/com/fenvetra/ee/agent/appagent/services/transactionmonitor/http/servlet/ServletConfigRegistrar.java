/*
 * Installs HttpErrorCodeInterceptor through the bytecode engine and keeps one configuration
 * property in the shared ConfigData in step with configuration changes. The constructor binds the
 * interceptor class by name. initConfig stores the ConfigData, subscribes this object as a
 * listener for one property and writes the default value. setBciEngine must be called before
 * registerInterceptors, which publishes two bindings inside one manager transaction. Later changes
 * arrive through onConfigChanged, which writes either the new value or the default.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.AgentModule;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

public class ServletConfigRegistrar
  extends AgentModule
  implements ConfigChangeListener
{
  private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));
  public static final String DEFAULT_VALUE = decodeString(toXorChars(""));

  public static final String RULE_NAME = decodeString(toXorChars(""));
  public static final String CONFIG_KEY = decodeString(toXorChars(""));
  public static final String RULE_GROUP = decodeString(toXorChars(""));

  private static final String[] STRINGS = new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };
  private BciEngine bciEngine;
  /**
   * Set by initConfig. Because applySetting writes into it, initConfig must run before any
   * onConfigChanged call.
   */
  private ConfigData dataStore;

  public void registerInterceptors() {
    logger.info(STRINGS[3]);

    // Both rules below share this group name and property list.
    NamedStrings ruleProps = new NamedStrings(RULE_GROUP, new String[] { RULE_NAME });

    InterceptorManager manager = new InterceptorManager(logger, this.bciEngine);
    // Rules published between begin and commit take effect together. A ReportingException from
    // commit is logged and reported rather than rethrown, so startup continues without the
    // bindings.
    manager.begin();

    ClassPatternMatcher pattern = new ClassPatternMatcher(CONFIG_KEY, ruleProps);
    manager.publishRule(new InterceptorBinding2(pattern,
          HttpErrorCodeInterceptor.class));

    // The same interceptor is bound a second time under a class-match rule with the same key,
    // alongside the pattern matcher above.
    ClassMatchRule classMatchRule = new ClassMatchRule(CONFIG_KEY, ruleProps);
    manager.publishRule(new InterceptorBinding2(classMatchRule,
          HttpErrorCodeInterceptor.class));

    try { manager.commit();
    } catch (ReportingException e)
    { e.logAndReport(logger, STRINGS[4]); }

  }

  public ServletConfigRegistrar() {
    // The class is registered by name when the object is constructed, so it can be resolved by
    // name before any rule referencing it is committed.
    InterceptorClassRegistry.bindClass(HttpErrorCodeInterceptor.class
        .getName(), HttpErrorCodeInterceptor.class);
  }

  public void initConfig(ConfigData data, IConfigManager configManager) {
    this.dataStore = data;

    // The listener watches the single property STRINGS[0] under configuration STRINGS[2].
    // onConfigChanged filters on that same key, and it is also the key applySetting writes.
    String[] args = new String[1];
    args[0] = STRINGS[0];
    configManager.registerConfigPropertyChangeListener(STRINGS[2], args, this);

    applySetting(DEFAULT_VALUE);
  }

  public void setBciEngine(BciEngine bciEngine) {
    this.bciEngine = bciEngine;
  }

  public void onConfigChanged(String configName, String propertyName, String propertyValue) {
    // Changes to any other property name are ignored.
    if (propertyName.equals(STRINGS[0])) {
      String value = null;
      // A null or empty value falls back to DEFAULT_VALUE. A non-empty value is also replaced by
      // the default while PropertyPath.flag is nonzero.
      if (StringUtils.isNotEmpty(propertyValue)) {
        value = propertyValue;
        if (PropertyPath.flag != 0) {
          value = DEFAULT_VALUE;
        }
      } else {
        value = DEFAULT_VALUE;
      }

      applySetting(value);
    }
  }

  private void applySetting(String setting) {
    logger.info(String.valueOf(STRINGS[1]) + setting);

    // The previous value under this key is overwritten in the shared properties map.
    this.dataStore.getProperties().put(STRINGS[0], setting);
  }

  private static char[] toXorChars(String str) {
    // Only a single-character input is masked, here with 0x60, and longer inputs pass through
    // unchanged.
    char[] ca = str.toCharArray();
    if (ca.length == 1) ca[0] = (char) (ca[0] ^ 0x60);
    return ca;
  }

  // Undoes the repeating five-character XOR mask on a string constant.
  private static String decodeString(char[] ca) {
    for (int i = 0; i < ca.length; ++i) {
      char ch1;
      switch (i % 5) {
        case 0: ch1 = 'F'; break;
        case 1: ch1 = '7'; break;
        case 2: ch1 = '('; break;
        case 3: ch1 = '$'; break;
        default: ch1 = '`'; break;
      }
      ca[i] = (char) (ca[i] ^ ch1);
    }
    return (new String(ca)).intern();
  }
}
