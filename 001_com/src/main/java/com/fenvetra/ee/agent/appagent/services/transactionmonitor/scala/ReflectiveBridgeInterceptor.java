/*
 * Intercepts a call and, while a transaction is active, passes a correlation tag for the current
 * transaction into the intercepted object through reflection. The tag goes through classes and
 * methods found by name in the caller's own class loader. onMethodBegin chooses between the
 * superclass's exit-call handling and a shared sentinel, and onMethodEnd checks that same
 * sentinel. captureSnapshot loads the classes through a per-thread, per-loader cache of weak class
 * references and reuses per-thread argument arrays, so its reflective calls must run in the order
 * written.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallHandler;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.ExitCallDefinition;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Exit-call interceptor whose hook overrides mostly return null, false or empty results, so its
 * work sits in captureSnapshot and the begin/end gating.
 */
public class ReflectiveBridgeInterceptor
  extends AbstractExitCallInterceptor
{
  private static final String name;
  private static final String description;
  private static final int interceptorId;
  private static Logger log;
  private static final String targetClassNameKey;
  private static final String contextClassNameKey;
  private static final String loaderClassNameKey;
  private static final String bridgeClassNameKey;
  private static final String bridgeClassName;
  private static final String helperClassName;
  private static final String wrapperClassName;
  private static final String factoryMethodName;
  private static final String setupMethodName;
  private static final String getterMethodName;
  private static final String attachMethodName;
  private static final String wrapMethodName;
  private static final String dispatchMethodName;
  private static final Class<?>[] noArgTypes;
  private static final Object[] noArgs;
  private static final Class<?>[] stringArgTypes;
  private static final Object[] stringArgs;
  /**
   * Per-thread reusable argument and parameter-type arrays, filled just before each reflective
   * call so captureSnapshot allocates no new arrays.
   */
  private static final ThreadLocal<Object[]> argsCache;
  private static final ThreadLocal<Class<?>[]> typesCache;
  /**
   * Per thread, maps a class loader to its own name-to-class cache so classes of the same name
   * from different loaders are kept apart.
   */
  private static final ThreadLocal<Map<ClassLoader, Map<String, WeakReference<Class<?>>>>> loaderClassCache;
  private static final String[] messages;

  @Override
  public Object onMethodBegin(Object caller, String callerClass, String callerMethod, Object[] args, int lineNumber)
  {
    // With no current transaction there is nothing to tag, so the superclass is skipped and the
    // sentinel is returned as the state.
    if (TransactionMonitorService8.getInstance().getCurrentTransaction() != null)
    {
      return super.onMethodBegin(caller, callerClass, callerMethod, args, lineNumber);
    }

    return ScalaInstrumentationDisablingInterceptor.pendingSentinel;
  }

  @Override
  public void onMethodEnd(Object state, Object caller, String callerClass, String callerMethod, Object[] args, Throwable throwable, Object returnValue, int lineNumber)
  {
    // The sentinel from onMethodBegin means no superclass handling began, so the superclass end
    // hook is called only for real state.
    if (state != ScalaInstrumentationDisablingInterceptor.pendingSentinel)
    {
      log.debug(messages[4]);

      super.onMethodEnd(state, caller, callerClass, callerMethod, args, throwable, returnValue, lineNumber);
      // When CorrelationTagRegistry.trace is zero the method returns here; otherwise, and always
      // for the sentinel, it falls through to the final debug message.
      if (CorrelationTagRegistry.trace == 0) {
        return;
      }
    }

    log.debug(messages[3]);
  }

  @Override
  public int getInterceptorId()
  {
    return interceptorId;
  }

  @Override
  public String getName()
  {
    return name;
  }

  @Override
  public String getDescription()
  {
    return description;
  }

  @Override
  public boolean shouldPassReturnValueToOnMethodEnd()
  {
    // Returning true tells the base class to pass the intercepted method's return value on to
    // onMethodEnd.
    return true;
  }

  @Override
  protected CallNode createInterceptorState(TransactionMonitorHandle nodeHandle, AbstractExitCallInterceptor parent, Object caller, String callerClass, String callerMethod, Object[] args, int lineNumber)
  {
    return null;
  }

  @Override
  protected boolean isBeginHookEnabled()
  {
    return false;
  }

  @Override
  protected void captureSnapshotWithCall(Object caller, String callerClass, String callerMethod, Object[] args, Throwable throwable, Object returnValue, SnapshotExitCall exitCall)
  {
  }

  @Override
  protected ExitCallHandler createAdditionalInterceptor(Object caller, String callerClass, String callerMethod, Object[] args, Throwable throwable, Object returnValue, TransactionContext3 context, CallNode state)
  {
    return null;
  }

  protected ExitCallDefinition createHttpContext(Object caller, String callerClass, String callerMethod, Object[] args)
  {
    return null;
  }

  @Override
  protected TransactionExitPointType getExitPointType()
  {
    return TransactionExitPointType.CUSTOM;
  }

  @Override
  protected boolean shouldCaptureOnBegin()
  {
    // Together with shouldCaptureOnEnd returning false, these flags tell the base class to capture
    // on begin and not on end.
    return true;
  }

  @Override
  protected boolean shouldCaptureOnEnd()
  {
    return false;
  }

  @Override
  protected boolean isTimingEnabled()
  {
    return false;
  }

  @Override
  protected boolean shouldRecordTimeTaken()
  {
    return false;
  }

  protected boolean isReflectiveBridgeEnabled()
  {
    return true;
  }

  @Override
  protected void captureSnapshot(Object caller, String callerClass, String callerMethod, Object[] args, Throwable throwable, Object returnValue, TransactionContext trxContext)
  {
    // A null tag means no correlation data for this context, so no classes are loaded and no
    // reflective calls are made.
    String tag = CorrelationTagRegistry.computeTag(trxContext);
    if (tag == null) {
      return;
    }
    Map cache = loadClassCache(caller.getClass().getClassLoader());

    ClassLoader loader = caller.getClass().getClassLoader();
    if (log.isDebugEnabled()) {
      log.debug(messages[10] + loader);
    }
    // Both the bridge and the helper class must resolve in the caller's loader; if either is null,
    // only the closing debug message is logged.
    Class bridgeClass = loadClass(cache, bridgeClassName, loader);
    Class helperClass = loadClass(cache, helperClassName, loader);
    if ((bridgeClass != null) && (helperClass != null))
    {
      try
      {
        // The factory method is invoked statically on the bridge class with no arguments; a null
        // result ends the attempt quietly.
        Object bridge = ReflectionHelper.invokeMethodOfSafe(bridgeClass, bridgeClass, factoryMethodName, noArgTypes, noArgs);
        if (bridge != null) {
          ReflectionHelper.invokeMethodSafe(bridge, setupMethodName, stringArgTypes, stringArgs);

          Class wrapperClass = loadClass(cache, wrapperClassName, loader);

          // args0 now holds the tag for the static wrap call; the same array is then reused, so
          // slot 0 is overwritten with the wrapper before attach.
          Object[] args0 = argsCache.get();
          args0[0] = tag;
          Object wrapper = ReflectionHelper.invokeMethodOf(wrapperClass, wrapperClass, wrapMethodName, stringArgTypes, args0);

          Class[] types0 = typesCache.get();
          types0[0] = wrapperClass;
          args0[0] = wrapper;

          // The parameter type is set to wrapperClass so the attach method is looked up by the
          // wrapper's declared class and not by the wrapper object's runtime class.
          ReflectionHelper.invokeMethodSafe(bridge, attachMethodName, types0, args0);

          final Object getter = ReflectionHelper.invokeMethodSafe(bridge, getterMethodName, noArgTypes, noArgs);
          if (getter != null) {
            types0[0] = getter.getClass();
            // argsCache.get() on the same thread returns the same array as args0, so this
            // overwrites the wrapper with the getter result before dispatch.
            Object[] args1 = argsCache.get();
            args1[0] = getter;
            // The dispatch method is looked up on the intercepted caller with the getter's runtime
            // class as its single parameter type.
            ReflectionHelper.invokeMethodSafe(caller, dispatchMethodName, types0, args1);
            if (log.isDebugEnabled()) {
              log.debug(messages[7] + tag + messages[6] + TransactionMonitorService8.getInstance().getCurrentContext());
            }
            // Returning here after a dispatch means the closing debug message is logged only when
            // some step failed or returned null.
            return;
          }
        }
      }
      catch (AgentException e) {
        // AgentExceptions marked as suppressed are swallowed without logging; all other exceptions
        // are logged as errors with the stack trace at debug level.
        if (!e.isSuppressed()) {
          log.error(messages[5] + e);
          log.debug(messages[8], e);
        }
      } catch (Exception e) {
        log.error(messages[5] + e);
        log.debug(messages[8], e);
      }
    }
    log.debug(messages[9]);
  }

  private Class<?> loadClass(Map<String, WeakReference<Class<?>>> cache, String className, ClassLoader loader)
  {
    // Resolves a class by name through the weak cache, so classes can still be unloaded; a cleared
    // or missing entry triggers a new lookup.
    Class klass = null;
    WeakReference ref = (WeakReference)cache.get(className);
    if (ref != null) {
      klass = (Class)ref.get();
    }
    if (klass == null)
      try {
        // Initializes the class on load; on failure the error is logged and null is returned, and
        // the caller treats that as not available.
        klass = Class.forName(className, true, loader);
        cache.put(klass.getName(), new WeakReference(klass));
      } catch (Exception ex) {
        log.error(messages[1] + className + messages[2] + ex);
        log.debug(messages[0], ex);
      }
    return klass;
  }

  private Map<String, WeakReference<Class<?>>> loadClassCache(ClassLoader caller)
  {
    // Creates the per-loader name cache on first use for this thread and loader and stores it, so
    // later calls reuse it.
    Map loaderCache = (Map)loaderClassCache.get();
    Map cache = (Map)loaderCache.get(caller);
    if (cache == null) {
      cache = new WeakHashMap();
      loaderCache.put(caller, cache);
    }
    return cache;
  }

  private static char[] toXorChars(String value)
  {
    // Only single-character values are changed here, with their one char XORed with 0x7F; longer
    // values pass through to decodeString as they are.
    char[] chars = value.toCharArray();
    if (chars.length == 1)
      chars[0] = (char)(chars[0] ^ 0x7F);
    return chars;
  }

  // Decodes an obfuscated string constant with a repeating five-value XOR key.
  private static String decodeString(char[] chars)
  {
    int i = chars.length;
    for (int j = 0; j < i; j++)
    {
      int key;
      // The key cycles by index modulo 5, so index 7 gives 7 % 5 = 2 and key 49.
      switch (j % 5)
      {
        case 0:
          key = 79;
          break;
        case 1:
          key = 99;
          break;
        case 2:
          key = 49;
          break;
        case 3:
          key = 66;
          break;
        default:
          key = 127;
          break;
      }
      chars[j] = (char)(chars[j] ^ key);
    }
    // Interning makes repeated values share one String instance.
    return new String(chars).intern();
  }

  static
  {
    factoryMethodName = decodeString(toXorChars(""));

    wrapperClassName = decodeString(toXorChars(""));
    targetClassNameKey = decodeString(toXorChars(""));
    contextClassNameKey = decodeString(toXorChars(""));
    name = decodeString(toXorChars(""));
    bridgeClassNameKey = decodeString(toXorChars(""));

    description = decodeString(toXorChars(""));
    dispatchMethodName = decodeString(toXorChars(""));
    wrapMethodName = decodeString(toXorChars(""));
    getterMethodName = decodeString(toXorChars(""));
    bridgeClassName = decodeString(toXorChars(""));

    setupMethodName = decodeString(toXorChars(""));
    loaderClassNameKey = decodeString(toXorChars(""));
    helperClassName = decodeString(toXorChars(""));
    attachMethodName = decodeString(toXorChars(""));

    messages = new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };

    // The interceptor id is the ordinal of a registry enum constant, so it depends on that enum's
    // declaration order.
    interceptorId = FastInterceptorClassRegistry.Id.Akka210RemoteProtocolTransactionDecorator.ordinal();
    log = Logger.getLogger(decodeString(toXorChars("")));
    noArgTypes = new Class[0];
    noArgs = new Object[0];
    // A single String parameter type and its one argument, used for the setup call; the wrap call
    // reuses the type array with the tag as its argument.
    stringArgTypes = new Class[] { String.class };
    stringArgs = new Object[] { decodeString(toXorChars("") ) };

    argsCache = new ObjectArrayThreadLocal();
    typesCache = new ClassArrayThreadLocal();
    loaderClassCache = new ClassLoaderCacheThreadLocal();
  }
}
