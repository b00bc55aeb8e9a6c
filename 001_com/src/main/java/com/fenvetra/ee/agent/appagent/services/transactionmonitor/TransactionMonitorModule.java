/*
 * A lazily created singleton agent module that installs the socket and stream interceptors.
 * configure decides whether the module is enabled, first from a config property and then from a
 * process property. attach keeps the engine and, the first time it is called while the module is
 * enabled, calls install. install adds exact-name match rules, builds interceptor bindings and
 * publishes them in one begin/commit batch on a shared InterceptorManager. onInputStreamLoaded and
 * onOutputStreamLoaded add bindings later for stream classes loaded afterwards, with the name sets
 * preventing a second binding for the same class. Loading the class binds one instance of each of
 * seven interceptors into FastInterceptorClassRegistry.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher3;
import com.fenvetra.ee.agent.appagent.services.bciengine.OrCondition;
import com.fenvetra.ee.agent.appagent.services.bciengine.ExactNameMatch;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchAllFilter;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchAllPolicy;
import com.fenvetra.ee.agent.appagent.services.bciengine.MatchPatternWrapper;
import com.fenvetra.ee.agent.appagent.services.bciengine.MethodKeyMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.MethodSignature;
import com.fenvetra.ee.agent.appagent.services.bciengine.MethodSpecConverter;
import com.fenvetra.ee.agent.appagent.services.bciengine.NameMapper;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleMatcher;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionListener;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import org.apache.log4j.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransactionMonitorModule extends com.fenvetra.ee.AgentModule
  implements TransactionListener
{
  private static final Logger logger;
  private static final String ruleClassPattern;

  private static final String socketInputStreamClass;

  private static final String streamClassPattern;

  private static final String encodedRuleName;
  private static final String outputStreamClass;

  private static final String extraClassName;

  private static final String configKey;
  private static final String propertyKey;
  private static final String encodedPattern;
  private static final String[] monitoredNames;
  private static final MatchAllPolicy matchAllPolicy;

  /**
   * These sets hold the input and output stream class names that already have bindings. Every
   * check-and-add is done while holding the set's lock, so concurrent loads of one class produce a
   * single binding.
   */
  private final Set<String> registeredClassNames = new HashSet();
  private final Set<String> registeredOutputClassNames = new HashSet();

  /**
   * Set by attach. install and addMatch need it, so attach must run before install.
   */
  private BciEngine engine;
  private InterceptorManager manager;
  /**
   * True from createManager until the first batch is committed; it chooses which begin path
   * applyBindings takes.
   */
  private boolean freshManager;
  /**
   * Every match rule added to the engine registry is kept here.
   */
  final Set<MatchPatternWrapper> addedMatches = Collections.synchronizedSet(new HashSet());

  /**
   * volatile, so the unsynchronized null check in getInstance sees an instance only after it is
   * fully built; createInstance checks again under the class lock.
   */
  private static volatile TransactionMonitorModule instance = null;
  /**
   * Set after the first install, so later attach calls do not publish the bindings again.
   */
  private boolean started;
  private boolean enabled;
  public static boolean singleStep;
  private static final String[] messages;

  public static TransactionMonitorModule getInstance()
  {
    if (instance == null) {
      createInstance();
    }
    return instance;
  }

  private static synchronized TransactionMonitorModule createInstance()
  {
    if (instance == null) {
      instance = new TransactionMonitorModule();
    }

    return instance;
  }

  private TransactionMonitorModule()
  {
  }

  public void configure(ConfigData config)
  {
    configure(config, null);
  }

  /**
   * A null property map leaves everything unchanged. A missing config value keeps the previous
   * enabled state. Example: a config value of "false" and a process property of "true" end with
   * enabled set to true, because the property is read whenever the config value leaves the module
   * disabled.
   */
  public void configure(ConfigData config, IConfigManager iConfigManager)
  {
    Map map = config.getProperties();
    if (map != null) {
      String enabledText = (String)map.get(configKey);
      if (enabledText != null) {
        enabled = com.fenvetra.ee.util.StringUtils.toBoolean(enabledText, false);
      }

      if (!enabled) {
        enabledText = com.fenvetra.ee.util.PropertyReader.getProperty(propertyKey);
        if (enabledText != null) {
          enabled = com.fenvetra.ee.util.StringUtils.toBoolean(enabledText, false);
        }
      }
      // With singleStep set, the method falls through to the debug log instead of returning;
      // enabled stays false either way.
      if (!enabled) {
        logger.info(messages[8]);
        if (!singleStep)
          return;
      }
      if (logger.isDebugEnabled()) {
        logger.debug(messages[7]);
      }
    }
  }

  /**
   * The engine is stored on every call, but install runs only once and only when enabled. A
   * configure that enables the module needs a later attach before anything is installed.
   */
  public void attach(BciEngine engine, SnapshotService snapshotService)
  {
    this.engine = engine;
    if (!started && enabled) {
      install();
      started = true;
    }
  }

  public void initialize(BciEngine engine) {
    attach(engine, null);
  }

  private void createManager()
  {
    // One manager serves both the first install and later per-class additions, and all of them are
    // serialized by applyBindings' lock.
    manager = new InterceptorManager(logger, engine, true);
    freshManager = true;
  }

  /**
   * It first registers an EQUALS match for each monitored name, then publishes the bindings in
   * this order: init, socket output, socket input read, output stream writes and socket channel
   * reads and writes.
   */
  public void install()
  {
    boolean flag = singleStep;

    String[] names = monitoredNames;
    int count = names.length;
    for (int i = 0; i < count; ++i) {
      String name = names[i];
      addMatch(new MatchPatternWrapper(new StringMatch(StringMatchType.EQUALS, name)));

      // With singleStep set, only the first name is added and BciEngineState.toggled is flipped
      // once.
      if (!flag) {
        continue;
      }
      BciEngineState.toggled = !BciEngineState.toggled;
      break;
    }

    List bindings = new ArrayList();
    bindings.add(initBinding());
    bindings.add(socketOutputBinding());
    bindings.add(bindingForClass(socketInputStreamClass));
    bindings.addAll(bindingsForOutputClass(outputStreamClass));
    bindings.addAll(socketBindings());
    applyBindings(bindings);

    if (logger.isDebugEnabled())
      logger.debug(messages[2]);
  }

  /**
   * Binds InitInterceptor to the method of messages[13] and the decoded rule name, taking no
   * parameters, in any class that ruleClassPattern matches.
   */
  private InterceptorBinding2 initBinding()
  {
    MethodKeyMatcher matcher = new MethodKeyMatcher(new MethodSignature(messages[13], NameMapper.decodeName(encodedRuleName), new String[0]));

    ClassNameMatcher3 matchRule = new ClassNameMatcher3(ruleClassPattern);
    RuleMatcher ruleMatch = new RuleMatcher(new MatchAllFilter(), matchRule, matchAllPolicy, matcher);
    InterceptorBinding2 result = new InterceptorBinding2(ruleMatch, InitInterceptor.class);
    if (logger.isTraceEnabled())
      logger.trace(messages[12]);
    return result;
  }

  /**
   * The same shape as initBinding, but for SocketOutputStreamInterceptor on the method of
   * messages[0] and encodedPattern.
   */
  private InterceptorBinding2 socketOutputBinding()
  {
    MethodKeyMatcher matcher = new MethodKeyMatcher(new MethodSignature(messages[0], NameMapper.decodeName(encodedPattern), new String[0]));

    ClassNameMatcher3 matchRule = new ClassNameMatcher3(ruleClassPattern);
    RuleMatcher ruleMatch = new RuleMatcher(new MatchAllFilter(), matchRule, matchAllPolicy, matcher);
    InterceptorBinding2 result = new InterceptorBinding2(ruleMatch, SocketOutputStreamInterceptor.class);
    if (logger.isTraceEnabled())
      logger.trace(messages[1]);
    return result;
  }

  /**
   * Returns null when the class name is already registered, so each input stream class gets at
   * most one binding. The name is recorded before the binding is built, so a concurrent caller
   * sees it as taken.
   */
  private InterceptorBinding2 bindingForClass(String name)
  {
    InterceptorBinding2 result = null;

    boolean register = false;
    synchronized (registeredClassNames) {
      if (!registeredClassNames.contains(name)) {
        registeredClassNames.add(name);
        register = true;
      }
    }
    if (register) {
      MethodKeyMatcher readMatcher = new MethodKeyMatcher(MethodSpecConverter.toMethodSpec(new NamedStrings(messages[4], messages[5], new String[] { messages[6], messages[5], messages[5] })));

      MethodKeyMatcher classRead = new MethodKeyMatcher(MethodSpecConverter.toMethodSpec(new NamedStrings(messages[4], messages[5], new String[] { messages[6] })));

      MethodKeyMatcher arrayRead = new MethodKeyMatcher(MethodSpecConverter.toMethodSpec(new NamedStrings(messages[4], messages[5], new String[] { messages[6], messages[5], messages[5], messages[5] })));

      // Matches any one of three signatures of the same method: one, three or four parameters.
      OrCondition match = new OrCondition(readMatcher, new OrCondition(classRead, arrayRead));

      // The class is matched by exact name, so the dotted Java name is turned into its internal
      // slash form, for example a.b.C to a/b/C.
      ExactNameMatch nameMatch = new ExactNameMatch(name.replace('.', '/'));
      ClassNameMatcher3 matchRule = new ClassNameMatcher3(encodedRuleName);
      RuleMatcher ruleMatch = new RuleMatcher(nameMatch, matchRule, matchAllPolicy, match);
      result = new InterceptorBinding2(ruleMatch, SocketInputStreamReadInterceptor.class);
    }

    if (logger.isTraceEnabled())
      logger.trace(messages[3]);
    return result;
  }

  /**
   * Returns an empty collection, not null, when the name is already registered. Otherwise it
   * returns two bindings for the same class: the three-parameter write goes to
   * OutputStreamWriteInterceptor and the one-parameter write goes to
   * SocketWriteInterceptorDefinition.
   */
  private Collection<InterceptorBinding2> bindingsForOutputClass(String name)
  {
    Collection bindings = new ArrayList(2);

    boolean add = false;
    synchronized (registeredOutputClassNames) {
      if (!registeredOutputClassNames.contains(name)) {
        registeredOutputClassNames.add(name);
        add = true;
      }
    }
    if (add) {
      MethodKeyMatcher threeArg = new MethodKeyMatcher(MethodSpecConverter.toMethodSpec(new NamedStrings(messages[11], messages[10], new String[] { messages[6], messages[5], messages[5] })));

      ExactNameMatch nameMatch = new ExactNameMatch(name.replace('.', '/'));
      ClassNameMatcher3 matchRule = new ClassNameMatcher3(encodedPattern);
      RuleMatcher ruleMatch = new RuleMatcher(nameMatch, matchRule, matchAllPolicy, threeArg);
      bindings.add(new InterceptorBinding2(ruleMatch, OutputStreamWriteInterceptor.class));

      MethodKeyMatcher oneArg = new MethodKeyMatcher(MethodSpecConverter.toMethodSpec(new NamedStrings(messages[11], messages[10], new String[] { messages[6] })));

      ExactNameMatch nameMatch2 = new ExactNameMatch(name.replace('.', '/'));
      ClassNameMatcher3 matchRule2 = new ClassNameMatcher3(encodedPattern);
      RuleMatcher ruleMatch2 = new RuleMatcher(nameMatch2, matchRule2, matchAllPolicy, oneArg);
      bindings.add(new InterceptorBinding2(ruleMatch2, SocketWriteInterceptorDefinition.class));
    }

    if (logger.isTraceEnabled())
      logger.trace(messages[9]);
    return bindings;
  }

  /**
   * Four bindings, each on classes that streamClassPattern matches: single read to
   * SocketInputStreamReadInterceptor, one- or three-parameter multi read to
   * StreamCloseInterceptor, single write to NioSocketWriteInterceptor, and one- or three-parameter
   * multi write to NioSocketWriteInterceptor2.
   */
  private Collection<InterceptorBinding2> socketBindings() {
    Collection bindings = new ArrayList(2);

    MethodKeyMatcher singleReadMatcher = new MethodKeyMatcher(MethodSpecConverter.toMethodSpec(new NamedStrings(messages[4], messages[5], new String[] { messages[17] })));

    RuleMatcher singleReadMatch = new RuleMatcher(new MatchAllFilter(), new ClassNameMatcher3(streamClassPattern), matchAllPolicy, singleReadMatcher);
    bindings.add(new InterceptorBinding2(singleReadMatch, SocketInputStreamReadInterceptor.class));

    MethodKeyMatcher oneArg = new MethodKeyMatcher(MethodSpecConverter.toMethodSpec(new NamedStrings(messages[4], messages[19], new String[] { messages[18] })));

    MethodKeyMatcher threeArg = new MethodKeyMatcher(MethodSpecConverter.toMethodSpec(new NamedStrings(messages[4], messages[19], new String[] { messages[18], messages[5], messages[5] })));

    OrCondition multiReadMatcher = new OrCondition(oneArg, threeArg);
    RuleMatcher multiReadMatch = new RuleMatcher(new MatchAllFilter(), new ClassNameMatcher3(streamClassPattern), matchAllPolicy, multiReadMatcher);

    bindings.add(new InterceptorBinding2(multiReadMatch, StreamCloseInterceptor.class));

    MethodKeyMatcher javaChannelWriteOne = new MethodKeyMatcher(MethodSpecConverter.toMethodSpec(new NamedStrings(messages[11], messages[5], new String[] { messages[17] })));

    RuleMatcher javaChannelMatch = new RuleMatcher(new MatchAllFilter(), new ClassNameMatcher3(streamClassPattern), matchAllPolicy, javaChannelWriteOne);

    bindings.add(new InterceptorBinding2(javaChannelMatch, NioSocketWriteInterceptor.class));

    MethodKeyMatcher scatterOne = new MethodKeyMatcher(MethodSpecConverter.toMethodSpec(new NamedStrings(messages[11], messages[19], new String[] { messages[18] })));

    MethodKeyMatcher scatterThreeMatcher = new MethodKeyMatcher(MethodSpecConverter.toMethodSpec(new NamedStrings(messages[11], messages[19], new String[] { messages[18], messages[5], messages[5] })));

    OrCondition multiWriteMatcher = new OrCondition(scatterOne, scatterThreeMatcher);

    RuleMatcher multiWriteMatch = new RuleMatcher(new MatchAllFilter(), new ClassNameMatcher3(streamClassPattern), matchAllPolicy, multiWriteMatcher);

    bindings.add(new InterceptorBinding2(multiWriteMatch, NioSocketWriteInterceptor2.class));

    if (logger.isTraceEnabled()) {
      logger.trace(messages[16]);
    }

    return (Collection<InterceptorBinding2>)bindings;
  }

  /**
   * Publishes a batch atomically with respect to other batches, because it holds this object's
   * lock from begin to commit. It returns true after a commit. A ReportingException is logged and
   * reported, and the method returns false.
   */
  private boolean applyBindings(Collection<InterceptorBinding2> bindings) {
    boolean flag = singleStep;
    boolean result = false;
    try {
      synchronized (this) {
        if (manager == null) {
          createManager();
        }
        if (freshManager) {
          manager.begin();
          if (flag)
            manager.begin();
        }
        else
        {
          manager.begin();
        }

        // Every binding in the list is published, unless singleStep is set, in which case only the
        // first one is.
        for (InterceptorBinding2 binding : bindings) {
          manager.publishRule(binding);
          if (flag)
            break;
        }
        // This is cleared before commit, so every batch after the first takes the single-begin
        // path.
        freshManager = false;

        manager.commit();
        result = true;
      }
    } catch (ReportingException e) {
      e.logAndReport(logger, getClass().getSimpleName() + messages[15]);
    }

    if (logger.isTraceEnabled()) {
      logger.trace(messages[14]);
    }
    return result;
  }

  /**
   * The rule goes to the engine registry and is also kept in addedMatches.
   */
  private void addMatch(MatchPatternWrapper match) {
    engine.getRegistry().addRule(match);
    addedMatches.add(match);
  }

  /**
   * The base socket input stream class is skipped because install already binds it. The
   * unlocked-result check here is only a quick filter; bindingForClass checks again while holding
   * the lock and returns null if another thread won, in which case nothing is applied.
   */
  void onInputStreamLoaded(Class<? extends InputStream> clazz)
  {
    if (!clazz.getName().equals(socketInputStreamClass)) {
      boolean bind = false;
      synchronized (registeredClassNames) {
        bind = !registeredClassNames.contains(clazz.getName());
      }
      if (bind) {
        List bindings = new ArrayList(1);
        InterceptorBinding2 inputStreamBinding = bindingForClass(clazz.getName());
        if (inputStreamBinding != null) {
          bindings.add(inputStreamBinding);
          applyBindings(bindings);
        }
      }
    }
  }

  /**
   * Mirrors onInputStreamLoaded for output streams, leaving out the base output stream class that
   * install binds.
   */
  void onOutputStreamLoaded(Class<? extends OutputStream> clazz)
  {
    if (!clazz.getName().equals(outputStreamClass)) {
      boolean bind = false;
      synchronized (registeredOutputClassNames) {
        bind = !registeredOutputClassNames.contains(clazz.getName());
      }
      if (bind) {
        List bindings = new ArrayList(1);
        Collection outputStreamBinding = bindingsForOutputClass(clazz.getName());
        if (outputStreamBinding != null) {
          bindings.addAll(outputStreamBinding);
          applyBindings(bindings);
        }
      }
    }
  }

  /**
   * A one-char input is first XORed with 'a'; longer inputs pass through unchanged, as a new array
   * from toCharArray.
   */
  private static char[] toXorChars(String input)
  {
    char[] cArray = input.toCharArray();
    if (cArray.length == 1) {
      cArray[0] = (char)(cArray[0] ^ 'a');
    }
    return cArray;
  }

  // Decodes an obfuscated string by XOR-ing it with a repeating five-value key.
  private static String xorDecode(char[] encrypted) {
    // The array is changed in place. Each char is XORed with the key for its index mod 5; for
    // example, index 6 uses the second key, 89, because 6 % 5 = 1. The result is interned.
    char[] cArray = encrypted;
    int size = cArray.length;

    for (int i = 0; i < size; ++i) {
      int key;
      switch (i % 5) { case 0:
        key = 82; break;
      case 1:
        key = 89; break;
      case 2:
        key = 80; break;
      case 3:
        key = 36; break;
      default:
        key = 97;
      }
      cArray[i] = (char)(cArray[i] ^ key);
    }

    return new String(cArray).intern();
  }

  /**
   * The order matters: the names and messages must be set before monitoredNames and the logger use
   * them.
   */
  static
  {
    encodedRuleName = xorDecode(toXorChars(""));
    extraClassName = xorDecode(toXorChars(""));
    configKey = xorDecode(toXorChars(""));
    socketInputStreamClass = xorDecode(toXorChars(""));
    ruleClassPattern = xorDecode(toXorChars(""));
    encodedPattern = xorDecode(toXorChars(""));
    outputStreamClass = xorDecode(toXorChars(""));
    propertyKey = xorDecode(toXorChars(""));
    streamClassPattern = xorDecode(toXorChars(""));

    messages = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

    logger = Logger.getLogger(xorDecode(toXorChars("")));
    // These are the five names that install registers as exact-match rules, in this order.
    monitoredNames = new String[] { ruleClassPattern, socketInputStreamClass, outputStreamClass, streamClassPattern, extraClassName };
    matchAllPolicy = new MatchAllPolicy();

    // One instance of each of the seven interceptors is bound when this class is loaded, before
    // getInstance can return.
    FastInterceptorClassRegistry.bindFastInterceptorInstance(new InitInterceptor());
    FastInterceptorClassRegistry.bindFastInterceptorInstance(new SocketOutputStreamInterceptor());
    FastInterceptorClassRegistry.bindFastInterceptorInstance(new SocketInputStreamReadInterceptor());
    FastInterceptorClassRegistry.bindFastInterceptorInstance(new OutputStreamWriteInterceptor());
    FastInterceptorClassRegistry.bindFastInterceptorInstance(new StreamCloseInterceptor());
    FastInterceptorClassRegistry.bindFastInterceptorInstance(new NioSocketWriteInterceptor());
    FastInterceptorClassRegistry.bindFastInterceptorInstance(new NioSocketWriteInterceptor2());
  }
}
