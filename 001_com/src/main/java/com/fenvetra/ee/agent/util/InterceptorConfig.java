/*
 * Turns a text list of class#method entries into interception rules for one interceptor class.
 * configure first parses the list into entries keyed by the trimmed entry text, replacing any
 * earlier set. It then opens a batch on the InterceptorManager, adds one class-matching
 * BootCounter rule per entry and commits the batch. The constructor registers the interceptor
 * class by name with InterceptorClassRegistry and builds the manager from the shared logger and
 * the engine. Entries lacking a '#' are logged as warnings.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.BootCounter;
import com.fenvetra.ee.agent.appagent.services.bciengine.ReportingException;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

public class InterceptorConfig {

  private static final Logger logger;
  /**
   * An entry is split at the first occurrence of this character, so anything after it, including
   * further '#' characters, becomes the method name.
   */
  private static final char DELIMITER = '#';
  private static final String EMPTY = "";
  private final InterceptorManager matcher;
  /**
   * Keyed by the entry text, so a repeated entry produces a single rule.
   */
  private final Map<String,MethodEntry> entries;
  private final Class interceptorClass;
  public static boolean verbose = false;

  /**
   * Message prefixes: index 0 starts the malformed-entry warning and index 1 the summary logged at
   * the end of configure.
   */
  private static final String[] strings = {
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
  };

  static {
    logger = Logger.getLogger(decodeString(decodeChars("")));
  }

  public InterceptorConfig(BciEngine engine, Class<? extends AbstractBciInterceptor> interceptorClass) {
    boolean verbose = InterceptorConfig.verbose;
    this.interceptorClass = interceptorClass;
    this.entries = new ConcurrentHashMap<String,MethodEntry>();
    this.matcher = new InterceptorManager(logger, engine);

    // ensure class is registered
    InterceptorClassRegistry.bindClass(interceptorClass.getName(), interceptorClass);
    if (BciEngineState.stateFlag) {
      InterceptorConfig.verbose = !verbose;
    }
  }

  /**
   * A ReportingException from the matcher propagates and skips the summary log, but the entries
   * have already been replaced by then.
   */
  public void configure(String methodList) throws ReportingException {
    parseEntries(methodList);
    applyMatchers();
    logger.info(strings[1] + entries);
  }

  private void parseEntries(String methodList) {
    boolean verbose = InterceptorConfig.verbose;
    // Cleared first so that an empty or null list leaves no entries, and the following
    // applyMatchers commits an empty rule set.
    entries.clear();
    if (StringUtils.isEmpty(methodList)) {
      return;
    }

    StringTokenizer tokenizer = new StringTokenizer(methodList, EMPTY);
    while (tokenizer.hasMoreTokens()) {
      // Surrounding whitespace is trimmed and blank entries are skipped.
      String line = tokenizer.nextToken().trim();
      if (line.length() == 0) {
        continue;
      }
      int delimIdx = line.indexOf(DELIMITER);
      if (delimIdx == -1) {
        logger.warn(strings[0] + line);
        if (!verbose) {
          continue;
        }
      }
      // For com.x.Foo#bar the delimiter is at index 9, giving class com.x.Foo and method bar.
      String className = line.substring(0, delimIdx);
      String methodName = line.substring(delimIdx + 1, line.length());
      entries.put(line, new MethodEntry(this, className, methodName));
      if (verbose) {
        break;
      }
    }

  }

  private void applyMatchers() throws ReportingException {
    boolean verbose = InterceptorConfig.verbose;
    matcher.begin();
    // ConcurrentHashMap iteration order is unspecified, so rules need not follow the order of the
    // list.
    for (String k : entries.keySet()) {
      MethodEntry eachEntry = entries.get(k);
      BootCounter rule = new BootCounter(POJOMatchType.MATCHES_CLASS, eachEntry.className, eachEntry.methodName, interceptorClass);
      matcher.addRule(rule);
      if (verbose) {
        break;
      }
    }
    matcher.commit();
  }

  /** One class#method entry of the configured list. */
  static final class MethodEntry {
    final String className;
    final String methodName;

    MethodEntry(InterceptorConfig owner, String className, String methodName) {
      this.className = className;
      this.methodName = methodName;
    }

    public String toString() {
      return className + DELIMITER + methodName;
    }
  }

  private static char[] decodeChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) chars[0] ^= 21;
      return chars;
  }

  /**
   * XORs each character with one of five keys, chosen by its position modulo 5, and interns the
   * result; decodeChars first applies an extra XOR when the input is a single character.
   */
  private static String decodeString(char[] chars) {
      for (int i = 0, length = chars.length; i < length; i++) {
          int key;
          switch (i % 5) {
              case 0:
                  key = 67;
                  break;
              case 1:
                  key = 37;
                  break;
              case 2:
                  key = 2;
                  break;
              case 3:
                  key = 96;
                  break;
              default:
                  key = 21;
                  break;
          }
          chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
  }

}
