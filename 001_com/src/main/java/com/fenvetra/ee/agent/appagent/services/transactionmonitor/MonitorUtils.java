/*
 * Holds shared static helpers and state for the transaction monitor: a per-thread in-progress
 * flag, a volatile tracing switch, a lookup of interceptor scopes by id, and reflective routines
 * that describe or log objects from intercepted calls. Constants, the formatter map and the string
 * table are built once in the static initializer. There the name decodes must run before the
 * arrays that reference them are built. describeObjectSafely feeds a reflectively obtained value
 * into describeWithFormatter, which picks a NameResolver by exact class name or falls back to the
 * default DebugInfoPopulator. When stopOnFirst is set, both loops stop after their first element.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.controller.api.dto.NameValuePair;
import org.apache.log4j.Logger;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MonitorUtils
{
    public static boolean active;
    public static boolean enabled;
    public static boolean flag;
    public static boolean pendingFlag;
    public static boolean singlePass;
    public static boolean CONTROL_FLAG;
  /**
   * Package-visible class-name constants, filled in the static initializer; isExcludedType
   * compares against classNameu and classNamek.
   */
  static final String classNameA;
  private static final String classNameb;
  static final String[] classNamesAB;
  static final String classNamed;
  static final String classNamee;
  static final String classNamef;
  static final String classNameg;
  static final String[] classNamesDEF;
  static final String classNamei;
  static final String classNamej;
  static final String classNamek;
  static final String classNamel;
  static final String classNamem;
  static final String classNamen;
  static final String classNameo;
  static final String classNamep;
  static final String classNameq;
  static final String classNamer;
  static final String[] classNamesO;
  static final String[] classNamesSmallP;
  static final String classNameu;
  static final String classNamev;
  static final String classNamew;
  static final String classNamex;
  static final String classNamey;
  static final String classNamez;
  static final String classNameAA;
  static final String classNameBB;
  static final String classNameCC;
  static final String classNameDD;
  static final String classNameEE;
  static final String classNameFF;
  static final String classNameGG;
  static final String classNameHH;
  static final String classNameII;
  static final String classNameJJ;
  static final String classNameKK;
  static final String classNameLL;
  static final String classNameMM;
  static final String classNameNN;
  static final String classNameOO;
  static final String classNameP;
  static final String[] classNamesBigP;
  public static final String charsetName;
  static final String classNameS;
  static final int seed = -1091568946;
  /**
   * Per-thread, so markInProgress on one thread does not change what isInProgress returns on
   * another.
   */
  private static final ThreadLocal<Boolean> inProgressFlag;
  /**
   * Volatile, so a change made on one thread is seen by later reads on any other thread.
   */
  static volatile boolean tracingEnabled;
  /**
   * Keyed by fully qualified class name; filled once in the static initializer and only read
   * afterwards, by describeWithFormatter.
   */
  private static final Map<String, NameResolver> formatterByClassName;
  private static final DebugInfoPopulator defaultFormatter;
  public static boolean stopOnFirst;
  private static final String[] strings;

  static ContextHolder findInterceptorOfType(int interceptorId, Class type)
  {
    boolean stop = stopOnFirst;

    // Matching uses the exact runtime class of each binding's scope, so a scope whose class is a
    // subclass of type is not returned. With stopOnFirst set, only the first binding is examined,
    // and null means no match.
    InterceptorBinding2[] bindings = TransactionMonitorService8.getInstance().getBciEngine().getRegistry().getInterceptorById(interceptorId).getInterceptors();
    for (InterceptorBinding2 binding : bindings)
    {
      ContextHolder scope = binding.getScope();
      if (scope.getClass().equals(type)) {
        return scope;
      }
      if (stop)
        break;
    }

    return null;
  }

  static void markInProgress()
  {
    inProgressFlag.set(Boolean.TRUE);
  }

  static void clearInProgress() {
    inProgressFlag.set(Boolean.FALSE);
  }

  static boolean isInProgress() {
    return inProgressFlag.get().booleanValue();
  }

  static boolean isTracingEnabled() {
    return tracingEnabled;
  }

  public static boolean isExcludedType(Object object)
  {
    // Compares exact class names, so subclasses of the two excluded types are not excluded; a null
    // object throws NullPointerException.
    return (object.getClass().getName().equals(classNameu)) || (object.getClass().getName().equals(classNamek));
  }

  static void addPropertyPairs(List<NameValuePair> pairs)
  {
    boolean stop = stopOnFirst;

    // The current call node is cast to TransactionInfo; when it is null nothing is added, and keys
    // and values are cast to String as they are copied.
    TransactionInfo transactionInfo = (TransactionInfo)TransactionMonitorService8.getInstance().getCurrentCallNode();
    if (transactionInfo != null)
    {
      for (Map.Entry entry : transactionInfo.getProperties().entrySet())
      {
        pairs.add(new NameValuePair((String)entry.getKey(), (String)entry.getValue()));

        if (stop)
          break;
      }
    }
  }

  static String describeObjectSafely(Object object, boolean verbose, Logger logger, Map<String, String> properties)
  {
    // Starts from the fallback text in strings[7], which is returned unchanged if the reflective
    // call fails.
    String description = strings[7];
    try {
      // Calls the no-arg method named by strings[6] and describes that method's result rather than
      // the object itself.
      Object value = ReflectionHelper.invokeNoArgMethod(object, strings[6]);

      description = describeWithFormatter(value, properties, verbose, logger);
    } catch (AgentException exception) {
      // Only AgentException is caught; suppressed ones are dropped silently, and others are logged
      // at error and again with a stack trace at debug.
      if (!exception.isSuppressed()) {
        logger.error(strings[4] + exception);
        logger.debug(strings[5], exception);
      }
    }
    return description;
  }

  public static String describeWithFormatter(Object object, Map<String, String> properties, boolean verbose, Logger logger)
  {
    // Lookup is by exact class name: an InetSocketAddress gets the HostAddressFormatter, while a
    // class with no entry falls back to the default formatter. A null object throws
    // NullPointerException.
    NameResolver resolver = (NameResolver)formatterByClassName.get(object.getClass().getName());
    if (resolver == null) resolver = defaultFormatter;
    return resolver.resolveName(object, properties, verbose, logger);
  }

  static void logBufferContents(Logger logger, Object buffer) {
    try {
      // The size comes from the no-arg method named strings[1] and sets the length of the byte
      // array that the four-argument method named strings[3] fills from offset 0.
      int size = ((Integer)ReflectionHelper.invokeNoArgMethod(buffer, strings[1])).intValue();
      byte[] bytes = new byte[size + 1];

      ReflectionHelper.invokeMethodSafe(buffer, strings[3], new Class[] { Integer.TYPE, byte[].class, Integer.TYPE, Integer.TYPE }, new Object[] { Integer.valueOf(0), bytes, Integer.valueOf(0), Integer.valueOf(size - 1) });

      // Bytes are decoded with the charset named by charsetName; any failure here or above is
      // logged at error and never thrown to the caller.
      String text = new String(bytes, charsetName);
      logger.debug(strings[2] + text);
    } catch (Exception exception) {
      logger.error(strings[0], exception);
    }
  }

  private static char[] toXorChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      // Only a one-char input is XORed here; others go straight to decodeXorString.
      chars[0] = (char)(chars[0] ^ 0xB);
    }
    return chars;
  }

  // Reverses the XOR obfuscation applied to the string constants.
  private static String decodeXorString(char[] encoded)
  {
    char[] chars = encoded;
    int length = encoded.length;
    // Each char is XORed in place with the key at index mod 5 of a five-entry cycle before the
    // result is interned.
    for (int index = 0; length > index; index++)
    {
      int position = index;
      char[] target = chars; target[position] = (char)(target[position] ^ (index % 5 == 0 ? 94 : index % 5 == 1 ? 84 : index % 5 == 2 ? 69 : index % 5 == 3 ? 126 : 11));
    }

    return new String(chars).intern();
  }

  static
  {
    classNamer = decodeXorString(toXorChars(""));
    classNameOO = decodeXorString(toXorChars(""));
    classNameGG = decodeXorString(toXorChars(""));
    classNamek = decodeXorString(toXorChars(""));
    classNameJJ = decodeXorString(toXorChars(""));
    classNameCC = decodeXorString(toXorChars(""));
    classNamed = decodeXorString(toXorChars(""));
    classNameLL = decodeXorString(toXorChars(""));
    classNameAA = decodeXorString(toXorChars(""));
    classNamep = decodeXorString(toXorChars(""));
    classNameA = decodeXorString(toXorChars(""));
    classNamez = decodeXorString(toXorChars(""));
    classNameHH = decodeXorString(toXorChars(""));
    classNameNN = decodeXorString(toXorChars(""));
    classNameII = decodeXorString(toXorChars(""));
    classNamem = decodeXorString(toXorChars(""));
    classNameo = decodeXorString(toXorChars(""));
    classNameb = decodeXorString(toXorChars(""));
    classNamex = decodeXorString(toXorChars(""));
    classNamei = decodeXorString(toXorChars(""));
    classNameMM = decodeXorString(toXorChars(""));
    classNameu = decodeXorString(toXorChars(""));
    classNamej = decodeXorString(toXorChars(""));
    classNameS = decodeXorString(toXorChars(""));
    classNameP = decodeXorString(toXorChars(""));
    classNameFF = decodeXorString(toXorChars(""));
    classNameDD = decodeXorString(toXorChars(""));
    charsetName = decodeXorString(toXorChars(""));
    classNamef = decodeXorString(toXorChars(""));
    classNamev = decodeXorString(toXorChars(""));
    classNameBB = decodeXorString(toXorChars(""));
    classNameEE = decodeXorString(toXorChars(""));
    classNamee = decodeXorString(toXorChars(""));
    classNameg = decodeXorString(toXorChars(""));
    classNamel = decodeXorString(toXorChars(""));
    classNamey = decodeXorString(toXorChars(""));
    classNamew = decodeXorString(toXorChars(""));
    classNamen = decodeXorString(toXorChars(""));
    classNameKK = decodeXorString(toXorChars(""));
    classNameq = decodeXorString(toXorChars(""));

    // These grouped arrays read the name constants, so they must be built after the decodes above.
    classNamesAB = new String[] { classNameA, classNameb };

    classNamesDEF = new String[] { classNamed, classNamee, classNamef };

    classNamesO = new String[] { classNameo };

    classNamesSmallP = new String[] { classNamep };

    classNamesBigP = new String[] { classNameP };

    inProgressFlag = new ThreadLocalFlag();

    defaultFormatter = new DebugInfoPopulator();

    // Gets three entries: the InetSocketAddress class name and two decoded class names, each
    // mapped to its own resolver.
    formatterByClassName = new HashMap();

    formatterByClassName.put(InetSocketAddress.class.getName(), new HostAddressFormatter());

    formatterByClassName.put(decodeXorString(toXorChars("")), new CacheListener(null));

    formatterByClassName.put(decodeXorString(toXorChars("")), new AgentNameResolver(null));

    // Eight strings used by fixed index in the helpers above, so their order must stay in step
    // with those reads.
    strings = new String[8];
    strings[0] = decodeXorString(toXorChars(""));
    strings[1] = decodeXorString(toXorChars(""));
    strings[2] = decodeXorString(toXorChars(""));
    strings[3] = decodeXorString(toXorChars(""));
    strings[4] = decodeXorString(toXorChars(""));
    strings[5] = decodeXorString(toXorChars(""));
    strings[6] = decodeXorString(toXorChars(""));
    strings[7] = decodeXorString(toXorChars(""));
  }
}
