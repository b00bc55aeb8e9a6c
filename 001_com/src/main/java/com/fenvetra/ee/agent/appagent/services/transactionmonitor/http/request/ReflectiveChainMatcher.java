/*
 * Decides whether a request object satisfies one of four reflective access chains keyed by class
 * name. matches first looks up a chain for the request's own class. If there is none, it loads a
 * named class through the request's class loader and asks ReflectionHelper to find an object among
 * the request's fields that KnownClassPredicate accepts, caching the field path per class. The
 * chosen chain then evaluates that object, and a match or any thrown failure is remembered so
 * later calls return at once. Loaded classes per loader and field paths per class sit in static
 * caches shared by all instances.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ClassFilter;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.util.collections.BoundedCache;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import org.apache.log4j.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

class ReflectiveChainMatcher
{

  /**
   * Raw request under test, fixed for the matcher's life.
   */
  private final Object target;

  /**
   * Object the chain is evaluated on: the target itself or one reached through its fields.
   */
  private Object resolvedObject;

  private AccessPathChain currentChain;

  /**
   * matched and failed are terminal; once either is set, matches returns the stored result without
   * further reflection.
   */
  private boolean matched;

  private boolean failed;

  private Class<?> resolvedClass;

  private final Class<?> targetClass;          // outer object's class

  /**
   * Field path from the target to the resolved object, taken from fieldCache.
   */
  private List<Field> targetFields;

  private static final String targetClassName = fromMaskedChars(toMaskedChars(""));

  private static final String[] decodedStrings = new String[]{
    fromMaskedChars(toMaskedChars("")), fromMaskedChars(toMaskedChars("")), fromMaskedChars(toMaskedChars("")),
    fromMaskedChars(toMaskedChars("")), fromMaskedChars(toMaskedChars("")), fromMaskedChars(toMaskedChars(""))
  };

  private static Logger loggerField = Logger.getLogger(fromMaskedChars(toMaskedChars("")));

  /**
   * Class names paired by index with accessChains in buildChainMap, so both arrays must keep the
   * same length and order.
   */
  private static final String[] typeNames = new String[]{
    fromMaskedChars(toMaskedChars("")), fromMaskedChars(toMaskedChars("")), fromMaskedChars(toMaskedChars("")),
    fromMaskedChars(toMaskedChars(""))
  };

  /**
   * Two single-field chains, then a method-then-field chain and a two-field chain.
   */
  private static final AccessPathChain[] accessChains = new AccessPathChain[]{
    new AccessPathChain(new String[][]{{ WrappedServletRequestParamSafetyTester$AccessType.FIELD.toString(), decodedStrings[5]}}),
    new AccessPathChain(new String[][]{{ WrappedServletRequestParamSafetyTester$AccessType.FIELD.toString(), decodedStrings[3]}}),
    new AccessPathChain(new String[]{ WrappedServletRequestParamSafetyTester$AccessType.METHOD.toString(), decodedStrings[4]},
                        new String[]{ WrappedServletRequestParamSafetyTester$AccessType.FIELD.toString(), decodedStrings[1]}),
    new AccessPathChain(new String[]{ WrappedServletRequestParamSafetyTester$AccessType.FIELD.toString(), decodedStrings[2]},
                        new String[]{ WrappedServletRequestParamSafetyTester$AccessType.FIELD.toString(), decodedStrings[0]})
  };

  private static final TrackedConcurrentMap<Class, List<Field>> fieldCache = new TrackedConcurrentMap<Class, List<Field>>();

  /**
   * Must stay below typeNames and accessChains, because static fields initialize in text order and
   * buildChainMap would otherwise read null arrays.
   */
  private static final Map<String, AccessPathChain> chainsByClass = buildChainMap();

  /**
   * One loaded class per loader; missingClass is stored on failure so the load is not retried.
   */
  private static final ConcurrentMap<ClassLoader, Class<?>> loaderClassCache = new BoundedCache<ClassLoader, Class<?>>();

  /**
   * Sentinel for a failed load, compared by identity in matches.
   */
  private static final Class<?> missingClass = ReflectiveChainMatcher.class;

  /**
   * Used when the target's class has a null loader, as bootstrap classes do.
   */
  private static ClassLoader fallbackLoader = new ExitInterceptor();

  private static final ReflectionHelper reflectionHelper = new ReflectionHelper();

  private static final ClassFilter knownClassFilter = new KnownClassPredicate();

  /**
   * Routes ReflectionHelper logging into this class's logger.
   */
  static
  {
    reflectionHelper.setLogger(new LoggerAdapter(loggerField));
  }

  /**
   * Pairs typeNames[i] with accessChains[i]; a repeated name would keep only the later chain.
   */
  private static Map<String, AccessPathChain> buildChainMap()
  {
    final Map<String, AccessPathChain> map = new HashMap<String, AccessPathChain>(4);
    for (int i = 0; i < typeNames.length; i++)
      map.put(typeNames[i], accessChains[i]);
    return map;
  }

  /**
   * target must be non-null, because its class is read here.
   */
  ReflectiveChainMatcher(Object target)
  {
    this.target = target;
    this.targetClass = target.getClass();
  }

  /**
   * Uses the target's class loader, or fallbackLoader when that is null, and caches the loaded
   * class per loader; a ClassNotFoundException is logged and cached as missingClass.
   */
  private Class<?> loadTargetClass()
  {
    ClassLoader effectiveLoader = targetClass.getClassLoader();
    if (effectiveLoader == null)
      effectiveLoader = fallbackLoader;
    Class clz = loaderClassCache.get(effectiveLoader);
    if (clz == null)
    {
      try
      {
        clz = effectiveLoader.loadClass(targetClassName);
      }
      catch (ClassNotFoundException e)
      {
        loggerField.error(e.toString(), e);
        clz = missingClass;
      }
      loaderClassCache.put(effectiveLoader, clz);
    }
    return clz;
  }

  /**
   * The first call uses the chain for the target's own class if one exists. When none exists, or
   * flowCounter is nonzero, it loads the named class and, unless that failed, replaces the
   * resolved object with one found through the target's fields. Any Throwable is logged and sets
   * failed, so that request is not reflected on again, while a plain false is retried on the next
   * call.
   */
  boolean matches()
  {
    if (!matched && !failed)
    {
      try
      {
        if (resolvedObject == null)
        {
          currentChain = chainsByClass.get(targetClass.getName());
          if (currentChain != null)
            resolvedObject = target;
          if (currentChain == null || HttpRequestInfo2.flowCounter != 0)
          {
            if (resolvedClass == null)
              resolvedClass = loadTargetClass();
            if (resolvedClass != missingClass)
              resolvedObject = extractTarget();
          }
        }
        if (resolvedObject != null)
        {
          matched = evaluateChain();
        }
      }
      catch (Throwable e)
      {
        loggerField.error(e.toString(), e);
        failed = true;
      }
    }
    return matched;
  }

  /**
   * Reuses the cached field path for the target's class when present; otherwise it searches with
   * the loaded class, the known-class filter and fieldCache, passing 3 as the limit. The result
   * may be null.
   */
  private Object extractTarget() throws IllegalAccessException
  {
    Object result = null;
    if (targetFields == null)
      targetFields = fieldCache.get(targetClass);
    if (targetFields != null)
    {
      result = reflectionHelper.readFieldChain(target, targetFields);
    }
    else
    {
      result = reflectionHelper.searchFieldChain(target, 3, resolvedClass, knownClassFilter, fieldCache);
    }
    return result;
  }

  /**
   * When the object was found through fields, the chain is chosen by that object's class name; a
   * class without a chain yields false.
   */
  private boolean evaluateChain() throws AgentException
  {
    boolean result = false;
    if (currentChain == null)
      currentChain = chainsByClass.get(this.resolvedObject.getClass().getName());
    if (currentChain != null)
    {
      result = currentChain.evaluate(resolvedObject);
    }
    return result;
  }

  /**
   * Read by KnownClassPredicate to test class names.
   */
  static Map getChainMap()
  {
    return chainsByClass;
  }

  /**
   * XORs a one-character string with 98; other lengths pass through unchanged.
   */
  private static char[] toMaskedChars(String standardString)
  {
    char[] chars = standardString.toCharArray();
    if (chars.length == 1)
      chars[0] = (char)(chars[0] ^ 98);
    return chars;

  }

  /**
   * XORs in place with the five-value key from getKeyByte and interns the result.
   */
  private static String fromMaskedChars(char[] maskedChars)
  {
    int len = maskedChars.length;
    for (int pos = 0; len > pos; pos++)
    {
      maskedChars[pos] = (char)(maskedChars[pos] ^ getKeyByte(pos));
    }
    return (new String(maskedChars)).intern();
  }

  /**
   * Key value chosen by position modulo 5.
   */
  private static int getKeyByte(int position)
  {
    switch (position % 5)
    {
      case 0: return 125;
      case 1: return 86;
      case 2: return 114;
      case 3: return 93;
      default: return 98;
    }
  }

}
