/*
 * Installs bytecode interception rules that send matched classes to the StrutsActionInterceptor
 * variants, Struts2ResultMonitorInterceptor and DispatcherServletInterceptor, and registers three
 * POJO call names with the snapshot service. Calls must come in order. First the config and
 * endpoints are supplied, directly or through the setters. Then initialize stores them along with
 * the BciEngine and SnapshotService and creates one InterceptorManager per rule group. Finally
 * start installs every group. Each group runs its own begin, publish, commit sequence, so a
 * ReportingException in one group is logged and reported without stopping the groups after it.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher2;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorLifecycle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.DispatcherServletInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.MatchPointDefinitionList;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import org.apache.log4j.Logger;

public class TransactionMonitorConfigurator
  implements TransactionMonitorLifecycle
{
  public static final String TRANSACTION_KEY_B;
  public static final String CLASS_NAME_C;
  public static final String CLASS_NAME_D;
  public static final String POJO_NAME_E;
  public static final String POJO_NAME_F;
  public static final String CLASS_NAME_G;
  public static final String POJO_NAME_H;
  public static final String SERVLET_NAME_I;
  public static final String FILTER_NAME_J;
  public static final String CLASS_KEY_A;
  public static final String POJO_METHOD_L;
  public static final String POJO_METHOD_M;
  public static final String KEY_N;
  public static final String SERVLET_CLASS_NAME;
  public static final String HANDLER_NAME_P;
  public static final String KEY_Q;
  public static final String CATEGORY_R;
  public static final String TAG_S;
  public static final String KEY_T;
  public static final String TAG_U;
  public static final String TAG_V;
  public static final String TAG_W;
  public static final NamedStrings ecMatcher;
  public static final NamedStrings servletMatcher;

  static
  {
    // The public names are filled first because the two matchers built at the end of this block
    // read them. messages holds nine entries used by position: install-failure suffixes and
    // matcher arguments.
    String[] stringTable = new String[9];
    CLASS_KEY_A = decodeString(decodeChars(""));
    KEY_T = decodeString(decodeChars(""));
    KEY_Q = decodeString(decodeChars(""));
    SERVLET_CLASS_NAME = decodeString(decodeChars(""));
    KEY_N = decodeString(decodeChars(""));
    POJO_NAME_H = decodeString(decodeChars(""));
    SERVLET_NAME_I = decodeString(decodeChars(""));
    FILTER_NAME_J = decodeString(decodeChars(""));
    POJO_NAME_E = decodeString(decodeChars(""));
    POJO_NAME_F = decodeString(decodeChars(""));
    HANDLER_NAME_P = decodeString(decodeChars(""));
    TAG_W = decodeString(decodeChars(""));
    CLASS_NAME_C = decodeString(decodeChars(""));
    TRANSACTION_KEY_B = decodeString(decodeChars(""));
    TAG_V = decodeString(decodeChars(""));
    POJO_METHOD_M = decodeString(decodeChars(""));
    CLASS_NAME_D = decodeString(decodeChars(""));
    CLASS_NAME_G = decodeString(decodeChars(""));
    POJO_METHOD_L = decodeString(decodeChars(""));
    TAG_U = decodeString(decodeChars(""));
    CATEGORY_R = decodeString(decodeChars(""));
    TAG_S = decodeString(decodeChars(""));
    stringTable[0] = decodeString(decodeChars(""));
    stringTable[1] = decodeString(decodeChars(""));
    stringTable[2] = decodeString(decodeChars(""));
    stringTable[3] = decodeString(decodeChars(""));
    stringTable[4] = decodeString(decodeChars(""));
    stringTable[5] = decodeString(decodeChars(""));
    stringTable[6] = decodeString(decodeChars(""));
    stringTable[7] = decodeString(decodeChars(""));
    stringTable[8] = decodeString(decodeChars(""));
    messages = stringTable;
    LOG = Logger.getLogger(decodeString(decodeChars("")));

    // ecMatcher starts with two names and gets four more added below, while servletMatcher
    // receives its list whole at construction.
    ecMatcher = new NamedStrings(SERVLET_CLASS_NAME, CATEGORY_R);
    servletMatcher = new NamedStrings(stringTable[8], stringTable[3],
            new String[] { TAG_U, TAG_V, TAG_W, stringTable[7] });

    ecMatcher.add(TAG_S);
    ecMatcher.add(KEY_T);
    ecMatcher.add(TAG_U);
    ecMatcher.add(TAG_V);
  }

  private static final Logger LOG;
  private BciEngine bindingContext;
  private SnapshotService snapshotService;
  /**
   * Volatile so that values set through setConfig or setEndpoints on another thread are seen by
   * initialize and start.
   */
  private volatile TransactionMatchPointConfig matchPointConfig;
  private volatile MatchPointDefinitionList endpoints;
  /**
   * One manager per rule group, each created in initialize. start needs initialize to have run
   * first, since every install method dereferences these managers.
   */
  private InterceptorManager ecRule;
  private InterceptorManager wcRule;
  private InterceptorManager servletRule;
  private InterceptorManager dcRule;
  private InterceptorManager headerRules;
  private InterceptorManager fcRule;
  private static final String[] messages;

  public void configure(ConfigData configData, IConfigManager configManager)
  {
  }

  /**
   * Binds to the engine with the match point configuration and endpoints already set.
   */
  public void initialize(BciEngine bciEngine, SnapshotService snapshotService)
  {
    // Fields never set beforehand are passed on as null, and start then fails on a null
    // matchPointConfig.
    initialize(bciEngine, snapshotService, this.matchPointConfig, this.endpoints);
  }

  /**
   * Overwrites any earlier engine, service, config and endpoints, and replaces all six managers
   * with new ones.
   */
  public void initialize(BciEngine mrBCI, SnapshotService transactionDefs, TransactionMatchPointConfig config, MatchPointDefinitionList defs)
  {
    int mode = StrutsActionInterceptor2.mode;

    this.bindingContext = mrBCI;
    this.snapshotService = transactionDefs;
    this.matchPointConfig = config;
    this.endpoints = defs;
    this.dcRule = new InterceptorManager(LOG, mrBCI);
    this.fcRule = new InterceptorManager(LOG, mrBCI);
    this.servletRule = new InterceptorManager(LOG, mrBCI);
    this.ecRule = new InterceptorManager(LOG, mrBCI);
    this.headerRules = new InterceptorManager(LOG, mrBCI);
    this.wcRule = new InterceptorManager(LOG, mrBCI);
    // The three action interceptor classes are registered by class name. The result monitor goes
    // to the fast registry as an already built instance instead.
    InterceptorClassRegistry.bindClass(StrutsActionInterceptor.class.getName(), StrutsActionInterceptor.class);

    InterceptorClassRegistry.bindClass(StrutsActionInterceptor3.class.getName(), StrutsActionInterceptor3.class);

    InterceptorClassRegistry.bindClass(StrutsActionInterceptor2.class.getName(), StrutsActionInterceptor2.class);

    FastInterceptorClassRegistry.bindFastInterceptorInstance(new Struts2ResultMonitorInterceptor());
    if (mode != 0)
    {
      BciEngineState.stateFlag = !BciEngineState.stateFlag;
    }
  }

  public void start()
  {
    // Nothing is installed unless the config is enabled or at least one endpoint rule is enabled.
    // matchPointConfig must be non-null here, or the isEnabled call throws.
    if ((this.matchPointConfig.isEnabled()) || (hasActiveEndpoints())) {
      installDcRule();

      installDcHeaderRules();

      installFcRule();

      // This step has no try block, so an exception from the snapshot service skips the three rule
      // groups installed after it.
      registerPojoCallTypes();

      installServletRule();

      installEcRule();

      installWcRule();
    }
  }

  /**
   * Affects start only when called before it; the no-argument initialize also picks it up.
   */
  public void setConfig(TransactionMatchPointConfig config) {
    this.matchPointConfig = config;
  }

  public void setEndpoints(MatchPointDefinitionList endpoints) {
    this.endpoints = endpoints;
  }

  private void installEcRule()
  {
    try {
      this.ecRule.begin();

      // Builds its own NamedStrings from SERVLET_CLASS_NAME, a message entry and no extra names,
      // and matches classes through the FILTER_NAME_J pattern for StrutsActionInterceptor2.
      ClassPatternMatcher ecMatcher = new ClassPatternMatcher(FILTER_NAME_J, new NamedStrings(SERVLET_CLASS_NAME, messages[3], new String[0]));

      InterceptorBinding2 binding = new InterceptorBinding2(ecMatcher, StrutsActionInterceptor2.class);

      // A ReportingException from begin or publishRule skips commit. The catch adds this group's
      // own message to the class name so the failing group can be told apart in the log.
      this.ecRule.publishRule(binding);
      this.ecRule.commit();
    } catch (ReportingException ex) {
      ex.logAndReport(LOG, getClass().getSimpleName() + messages[2]);
    }
  }

  private void installWcRule()
  {
    try {
      this.wcRule.begin();
      // Uses a ClassNameMatcher2 with an exact EQUALS match on SERVLET_CLASS_NAME under
      // CLASS_KEY_A, not a pattern matcher.
      ClassNameMatcher2 baseMatcher = new ClassNameMatcher2(CLASS_KEY_A, new StringMatch(StringMatchType.EQUALS, SERVLET_CLASS_NAME));

      InterceptorBinding2 resultMonitorBinding = new InterceptorBinding2(baseMatcher, Struts2ResultMonitorInterceptor.class);

      this.wcRule.publishRule(resultMonitorBinding);
      this.wcRule.commit();
    } catch (ReportingException ex) {
      ex.logAndReport(LOG, getClass().getSimpleName() + messages[0]);
    }
  }

  private void installServletRule()
  {
    try {
      this.servletRule.begin();

      // Uses the static servletMatcher built once at class load and routes matches to
      // DispatcherServletInterceptor.
      ClassPatternMatcher servletActionMatcher = new ClassPatternMatcher(SERVLET_NAME_I, servletMatcher);

      InterceptorBinding2 servletDispatchBinding = new InterceptorBinding2(servletActionMatcher, DispatcherServletInterceptor.class);

      this.servletRule.publishRule(servletDispatchBinding);
      this.servletRule.commit();
    } catch (ReportingException ex) {
      ex.logAndReport(LOG, getClass().getSimpleName() + messages[4]);
    }
  }

  private void installDcRule()
  {
    try {
      this.dcRule.begin();

      // Pairs the POJO_NAME_E pattern with an exact match on SERVLET_CLASS_NAME.
      ClassPatternMatcher dcServletMatcher = new ClassPatternMatcher(POJO_NAME_E, new StringMatch(StringMatchType.EQUALS, SERVLET_CLASS_NAME));

      InterceptorBinding2 dcBinding = new InterceptorBinding2(dcServletMatcher, StrutsActionInterceptor.class);

      this.dcRule.publishRule(dcBinding);
      this.dcRule.commit();
    } catch (ReportingException ex) {
      ex.logAndReport(LOG, getClass().getSimpleName() + messages[5]);
    }
  }

  private void installDcHeaderRules()
  {
    try {
      this.headerRules.begin();

      // Two bindings with identical arguments go to the same interceptor, one through
      // ClassPatternMatcher and one through ClassMatchRule. They are committed together, so both
      // belong to one group.
      ClassPatternMatcher dcPatternMatcher = new ClassPatternMatcher(POJO_NAME_F, new StringMatch(StringMatchType.EQUALS, KEY_Q));

      InterceptorBinding2 dcHeaderBinding1 = new InterceptorBinding2(dcPatternMatcher, StrutsActionInterceptor.class);

      this.headerRules.publishRule(dcHeaderBinding1);

      ClassMatchRule dcClassMatcher = new ClassMatchRule(POJO_NAME_F, new StringMatch(StringMatchType.EQUALS, KEY_Q));

      InterceptorBinding2 dcHeaderBinding2 = new InterceptorBinding2(dcClassMatcher, StrutsActionInterceptor.class);

      this.headerRules.publishRule(dcHeaderBinding2);

      this.headerRules.commit();
    } catch (ReportingException ex) {
      ex.logAndReport(LOG, getClass().getSimpleName() + messages[6]);
    }
  }

  private void installFcRule()
  {
    try {
      this.fcRule.begin();

      // Pairs the POJO_NAME_H pattern with an exact match on HANDLER_NAME_P, for
      // StrutsActionInterceptor3.
      ClassPatternMatcher fcPatternMatcher = new ClassPatternMatcher(POJO_NAME_H, new StringMatch(StringMatchType.EQUALS, HANDLER_NAME_P));

      InterceptorBinding2 fcBinding = new InterceptorBinding2(fcPatternMatcher, StrutsActionInterceptor3.class);

      this.fcRule.publishRule(fcBinding);
      this.fcRule.commit();
    } catch (ReportingException ex) {
      ex.logAndReport(LOG, getClass().getSimpleName() + messages[1]);
    }
  }

  private void registerPojoCallTypes()
  {
    // Each POJO name registered here is also used by one rule group: E by the dc rule, F by the
    // header rules, and H by the fc rule. Each name is paired with its own method name.
    this.snapshotService.startNamedCall(POJO_NAME_E, CallType.POJO, POJO_METHOD_L);

    this.snapshotService.startNamedCall(POJO_NAME_F, CallType.POJO, POJO_METHOD_M);

    this.snapshotService.startNamedCall(POJO_NAME_H, CallType.POJO, KEY_N);
  }

  private boolean hasActiveEndpoints()
  {
    // Null-safe: with no endpoints set this returns false, leaving the decision in start to the
    // config flag alone.
    return (null != this.endpoints) && (this.endpoints.hasEnabledRule());
  }

  // Single-character literals get an extra XOR before the main decoding pass.
  private static char[] decodeChars(String encoded)
  {
    // The array from toCharArray is handed to decodeString, which overwrites it in place. So a
    // one-character literal is XORed with '1' here and then with the index-0 key there.
    char[] chars = encoded.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ '1');
    }
    return chars;
  }

  // Decodes an obfuscated literal with a repeating five-character XOR key.
  private static String decodeString(char[] encoded) {
    char[] chars = encoded; for (int i = 0; i < chars.length; i++) {
      char xKey;
      // The key position is the index modulo 5; for example, index 12 gives 12 % 5 = 2. Interning
      // lets equal results share one String instance.
      switch (i % 5) {
      case 0:
        xKey = '\035';
        break;
      case 1:
        xKey = '\032';
        break;
      case 2:
        xKey = 'M';
        break;
      case 3:
        xKey = 'b';
        break;
      default:
        xKey = '1';
      }

      encoded[i] = (char)(encoded[i] ^ xKey);
    }

    return new String(encoded).intern();
  }
}
