/*
 * Hooks JMS send and receive calls into the bytecode instrumentation engine, and hands backend
 * rules to the transaction dispatcher. attach registers the producer handlers first, then the
 * consumer handlers. Each side binds its interceptor class by name and then registers two
 * class-pattern matchers, one for strings[0] and one for strings[1]. applySettingsFlagged binds
 * identity options onto the provider's rules and passes them, with the flag, to
 * TransactionDispatcher.configure. The static block fills the rule names, the shared strings table
 * and the logger before any instance method can run.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.DefaultMonitorConfigListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.RuleListProvider;
import com.fenvetra.ee.controller.BackendDiscoveryDefaults;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class JmsInterceptorRegistrar extends DefaultMonitorConfigListener implements TransactionMonitorHook
{
  private static Logger logger;
  public static final String producerRuleName;
  public static final String consumerRuleName;

  /**
   * Shared lookup table: indices 0 and 1 are class patterns used by both sides, 2 and 3 go into
   * every rule, 4 is producer-only, 5 and 6 are consumer-only, and 7 is the message logged after
   * attach.
   */
  private static final String[] strings;

  static
  {
    String[] values = new String[8];
    consumerRuleName = decode(unmask(""));
    producerRuleName = decode(unmask(""));
    values[0] = decode(unmask(""));
    values[1] = decode(unmask(""));
    values[2] = decode(unmask(""));
    values[3] = decode(unmask(""));
    values[4] = decode(unmask(""));
    values[5] = decode(unmask(""));
    values[6] = decode(unmask(""));
    values[7] = decode(unmask(""));
    strings = values;
    // The logger is assigned last, so nothing in this block can log.
    logger = Logger.getLogger(decode(unmask("")));
  }

  @Override
  public void attach(BciEngine engine, SnapshotService snapshotService)
  {
    registerProducerHandlers(engine);
    registerConsumerHandlers(engine);
    logger.info(strings[7]);
  }

  @Override
  public void applySettingsFlagged(RuleListProvider ruleListProvider, boolean buttressMode)
  {
    // When the detector flag is set, only the first rule is bound and forwarded; a provider with
    // three rules then yields a one-element list. An empty provider yields an empty list.
    boolean stopAfterFirst = JmsExitPointDetector.enabled;
    List rules = new ArrayList(ruleListProvider.getRules().size());
    for (BackendRule rule : ruleListProvider.getRules()) {
      // The same rule object that receives the MQ identity options and destination properties is
      // the one added to the list.
      rule.bindIdentityOptions(BackendDiscoveryDefaults.mqIdentityOptions, BackendRule.jmsDestinationProperties);
      rules.add(rule);
      if (stopAfterFirst) break;
    }
    TransactionDispatcher.configure(rules, buttressMode);
  }

  private void registerProducerHandlers(BciEngine engine)
  {
    // The interceptor class is bound by name before any binding that refers to it is registered.
    InterceptorClassRegistry.bindClass(JmsSendInterceptor.class.getName(), JmsSendInterceptor.class);

    // Each matcher gets its own freshly built rule list rather than sharing one list instance.
    ClassPatternMatcher candidateOne = new ClassPatternMatcher(strings[0], buildProducerRules());

    InterceptorBinding2 bindingOne = new InterceptorBinding2(candidateOne, JmsSendInterceptor.class);

    engine.getRegistry().registerInterceptor(bindingOne);

    ClassPatternMatcher candidateTwo = new ClassPatternMatcher(strings[1], buildProducerRules());

    InterceptorBinding2 bindingTwo = new InterceptorBinding2(candidateTwo, JmsSendInterceptor.class);

    engine.getRegistry().registerInterceptor(bindingTwo);
  }

  private List<NamedStrings> buildProducerRules()
  {
    List rules = new ArrayList(2);

    // Producer rules differ only in their array argument: one element, then the same element plus
    // strings[4].
    rules.add(new NamedStrings(producerRuleName, strings[3], new String[] { strings[2] }));

    rules.add(new NamedStrings(producerRuleName, strings[3], new String[] { strings[2], strings[4] }));

    return rules;
  }

  private void registerConsumerHandlers(BciEngine engine)
  {
    InterceptorClassRegistry.bindClass(JmsReceiveInterceptor.class.getName(), JmsReceiveInterceptor.class);

    ClassPatternMatcher candidateOne = new ClassPatternMatcher(strings[0], buildConsumerRules());
    InterceptorBinding2 bindingOne = new InterceptorBinding2(candidateOne, JmsReceiveInterceptor.class);
    engine.getRegistry().registerInterceptor(bindingOne);

    ClassPatternMatcher candidateTwo = new ClassPatternMatcher(strings[1], buildConsumerRules());
    InterceptorBinding2 bindingTwo = new InterceptorBinding2(candidateTwo, JmsReceiveInterceptor.class);
    engine.getRegistry().registerInterceptor(bindingTwo);
  }

  private List<NamedStrings> buildConsumerRules()
  {
    List rules = new ArrayList(2);

    rules.add(new NamedStrings(consumerRuleName, strings[3], new String[] { strings[2] }));

    rules.add(new NamedStrings(consumerRuleName, strings[3], new String[] { strings[2], strings[5] }));

    // Each consumer rule extends the previous array by one element, giving lengths 1, 2 and 3.
    rules.add(new NamedStrings(consumerRuleName, strings[3], new String[] { strings[2], strings[5], strings[6] }));

    return rules;
  }

  // First step of decoding the masked string constants.
  private static char[] unmask(String value)
  {
    char[] chars = value.toCharArray();
    // Only a one-character input is changed here; empty and longer inputs reach decode unchanged.
    if (chars.length == 1) {
      chars[0] ^= 0x32;
    }
    return chars;
  }

  // XORs each character with a repeating five-value key.
  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key cycles with the index modulo 5; for example, index 7 gives 7 % 5 = 2, so the key
      // is 69.
      switch (i % 5) {
        case 0:
          key = 94;
          break;
        case 1:
          key = 83;
          break;
        case 2:
          key = 69;
          break;
        case 3:
          key = 54;
          break;
        default:
          key = 50;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning returns the canonical instance, so equal decoded values share one object.
    return new String(chars).intern();
  }
}
