/*
 * Adds a correlation header, through reflection, to the header map of an intercepted call's first
 * parameter. When the agent context is enabled, beginInterception calls startSnapshot with a null
 * context, so the default header is written. It then returns early unless
 * JBossRemotingCorrelationInterceptor.count is nonzero. When the agent context is disabled, the
 * header step is skipped and only the base handling runs. Every concrete class whose reflective
 * access throws AgentException is stored in a shared cache and skipped on later calls.
 * findCallContext and reportCall throw UnsupportedOperationException.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaders;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointProvider;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap;
import com.fenvetra.ee.util.collections.BoundedCache;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Injects the correlation header into the header map of the outgoing call,
 * creating and setting that map when the call has none yet.
 */
public class RmiMetadataInjector extends AbstractExitCallInterceptor2 {
  static Logger log;
  private static final String name;
  private static final String description;
  // Classes whose header access failed; they are skipped afterwards.
  private static final Map<Class, Object> seenClasses;
  private static final String[] strings;

  static {
    String[] values = new String[9];
    name = decode(toKeyedChars(""));
    description = decode(toKeyedChars(""));
    values[0] = decode(toKeyedChars(""));
    values[1] = decode(toKeyedChars(""));
    values[2] = decode(toKeyedChars(""));
    values[3] = decode(toKeyedChars(""));
    values[4] = decode(toKeyedChars(""));
    values[5] = decode(toKeyedChars(""));
    values[6] = decode(toKeyedChars(""));
    values[7] = decode(toKeyedChars(""));
    values[8] = decode(toKeyedChars(""));
    strings = values;
    log = Logger.getLogger(decode(toKeyedChars("")));
    // Keys are compared by identity, as the option requests, so each Class object is its own
    // entry.
    seenClasses = new BoundedCache(ConcurrentReferenceHashMap.Option.IDENTITY_COMPARISONS);
  }
  
  @Override
  public void beginInterception(MethodExecutionEnvironment env) {
    if (TransactionMonitorService8.getAgentContext().isEnabled()) {
      // Because the context passed is null, startSnapshot takes its default-header branch on this
      // path.
      startSnapshot(env, (TransactionContext)null);
      // With a zero count, the base class never sees this call; with a nonzero count it runs after
      // the header is written.
      if (JBossRemotingCorrelationInterceptor.count == 0) return;
      
    }
    super.beginInterception(env);
  }


  @Override
  protected boolean isExitCallEnabled() {
    return false;
  }

  @Override
  protected boolean isSnapshotEnabled() {
    return false;
  }

  @Override
  protected ExitPointProvider findCallContext(MethodExecutionEnvironment env, TransactionContext3 response) {
    throw new UnsupportedOperationException(strings[8]);
  }

  @Override
  protected boolean isInterceptEnabled() {
    return true;
  }

  @Override
  protected void startSnapshot(MethodExecutionEnvironment env, TransactionContext ctx) {
    // These two lines run outside the try, so a missing or null first parameter raises its
    // exception to the caller instead of being logged.
    Object object = env.getParamValues()[0];
    Class invocationClass = object.getClass();
    // The check is made per concrete class, so a class that failed once is never tried again while
    // it stays in the cache.
    if (seenClasses.containsKey(invocationClass)) {
      return;
    }
    try {
      Map headers = null;
      // The getter is called first; a new HashMap is created and passed to the Map-typed setter
      // only when the getter returns null.
      headers = (Map)ReflectionHelper.invokeNoArg(object, strings[7]);
      if (headers == null) {
        headers = new HashMap();
        ReflectionHelper.invokeMethodSafe(object, strings[2], new Class[] {Map.class}, new Object[] { headers });
      }
      
      // With a context, the header carries the entry's id and level; without one, a default header
      // is built.
      String contextHeader = ctx != null ? 
          CorrelationHeaders.createHeaderWithId(ctx, ctx.getEntry().getId(), ctx.getEntry().getLevel()) :
            CorrelationHeaders.createDefaultHeader();
     
      // The put goes to the same map object that was handed to the setter, so a newly created map
      // is filled after it is installed.
      headers.put(strings[5], contextHeader);
      
      if (log.isDebugEnabled()) {
        log.debug(strings[6]+contextHeader+"");
      }
    } catch (AgentException e1) {
      // Caching the class here makes later calls return at the containsKey check without repeating
      // the failing reflection.
      seenClasses.put(invocationClass, name);
      // The info line is written only for AgentExceptions that are not suppressed, while the debug
      // line also carries the stack trace.
      if (!e1.isSuppressed()) {
        log.info(strings[1]+invocationClass.getName()+strings[0]+invocationClass.getName()+ strings[3] + e1);
      }
      if (log.isDebugEnabled()) {
        log.debug(strings[1]+invocationClass.getName(), e1);
      }
    } catch (Exception e1) {
      // Other exceptions are logged as errors and the class is not cached, so the same class is
      // tried again on the next call.
      log.error(strings[4]+env, e1);
    }
  }

  @Override
  protected void reportCall(MethodExecutionEnvironment env, SnapshotExitCall exitCall) {
    throw new UnsupportedOperationException(strings[8]);
   
  }

  @Override
  protected TransactionExitPointType getExitPointType() {
    return TransactionExitPointType.RMI;
  }

  @Override
  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  // A single-character literal gets its character pre-masked before decoding.
  private static char[] toKeyedChars(String s) {
    char[] ac = s.toCharArray();
    if (ac.length == 1) {
      // The single character's net mask with decode's index-0 key 0x1d is 0x3e ^ 0x1d = 0x23.
      ac[0] ^= 0x3e;
    }
    return ac;
  }

  // Reverses the rotating five-key XOR applied to this class's string literals.
  private static String decode(char[] ac) {
    // The key is picked by i % 5; for example index 7 uses key 0x5b.
    for (int i = 0; i < ac.length; i++) {
      char c = ac[i];
      switch (i % 5) {
        case 0:
          c = (char)(c ^ 0x1d);
          break;

        case 1:
          c = (char)(c ^ 0x3c);
          break;

        case 2:
          c = (char)(c ^ 0x5b);
          break;

        case 3:
          c = (char)(c ^ 0x0c);
          break;

        default:
          c = (char)(c ^ 0x3e);
          break;
      }
      ac[i] = c;
    }
    return (new String(ac)).intern();
  }
}
