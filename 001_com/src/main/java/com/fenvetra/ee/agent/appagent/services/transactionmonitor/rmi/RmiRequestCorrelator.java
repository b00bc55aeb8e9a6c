/*
 * Writes a correlation header into a map reached, through reflection, from the second parameter of
 * an intercepted call. beginInterception gates the work the same way as RmiMetadataInjector: when
 * the agent context is enabled it injects a default header, then returns unless
 * JBossRemotingCorrelationInterceptor.count is nonzero. startSnapshot gets the map from a
 * no-argument method named by contextMapField. It then calls the method named by dataField on that
 * map, with key strings[1] and the header as value. Nothing is cached, so a failing class is
 * retried and logged on every call.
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
import org.apache.log4j.Logger;

import java.util.Map;

public class RmiRequestCorrelator extends AbstractExitCallInterceptor2 {
  static Logger log;
  private static final String name;
  private static final String description;
  private static final String dataField;
  private static final String contextMapField;
  /**
   * Declaring both parameters as Object makes the reflective lookup match a two-parameter method
   * declared with Object types, whatever the runtime key and value are.
   */
  private static final Class<?>[] mapParamTypes = new Class[] { Object.class, Object.class };
  private static final String[] strings;

  static {
    String[] values = new String[7];
    dataField = decode(toKeyedChars(""));
    description = decode(toKeyedChars(""));
    name = decode(toKeyedChars(""));
    contextMapField = decode(toKeyedChars(""));
    values[0] = decode(toKeyedChars(""));
    values[1] = decode(toKeyedChars(""));
    values[2] = decode(toKeyedChars(""));
    values[3] = decode(toKeyedChars(""));
    values[4] = decode(toKeyedChars(""));
    values[5] = decode(toKeyedChars(""));
    values[6] = decode(toKeyedChars(""));
    strings = values;
    log = Logger.getLogger(decode(toKeyedChars("")));
  }
  
  @Override
  public void beginInterception(MethodExecutionEnvironment env) {
    if (TransactionMonitorService8.getAgentContext().isEnabled()) {
      startSnapshot(env, (TransactionContext)null);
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
    throw new UnsupportedOperationException(strings[0]);
  }

  @Override
  protected boolean isInterceptEnabled() {
    return true;
  }

  @Override
  protected void startSnapshot(MethodExecutionEnvironment env, TransactionContext ctx) {
    // Declared before the try so the catch blocks can name the message class in their log lines.
    Object msg = null;
    Class cClass = null;
    try {
      // Reads index 1, so the intercepted method needs at least two parameters; a shorter array
      // throws, and the generic catch logs it as an error.
      msg = env.getParamValues()[1];
      cClass = msg.getClass();
      Map map = (Map)ReflectionHelper.invokeNoArg(msg, contextMapField);
      // With a context, the header carries the entry's id and level; without one, which is the
      // beginInterception path, a default header is built.
      String contextHeader = ctx != null ? 
          CorrelationHeaders.createHeaderWithId(ctx, ctx.getEntry().getId(), ctx.getEntry().getLevel()) :
            CorrelationHeaders.createDefaultHeader();
     
      ReflectionHelper.invokeMethodSafe(map, dataField, mapParamTypes, new Object[] { strings[1], (String)contextHeader});
      
      if (log.isDebugEnabled()) {
        log.debug(strings[4]+contextHeader+"");
      }
    } catch (AgentException e) {
      // An AgentException is logged at info unless it is suppressed, and at debug with its stack
      // trace; either way the next call tries again.
      if (!e.isSuppressed()) {
        log.info(strings[5]+cClass.getName() + strings[3] + e);
      }
      if (log.isDebugEnabled()) {
        log.debug(strings[6]+cClass.getName(), e);
      }
    } catch (Exception e) {
      // Any other exception is logged as an error together with the execution environment, and the
      // intercepted call continues.
      log.error(strings[2]+env, e);
    } 
  }

  @Override
  protected void reportCall(MethodExecutionEnvironment env, SnapshotExitCall exitCall) {
    throw new UnsupportedOperationException(strings[0]);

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
      // The single character's net mask with decode's index-0 key 0x70 is 0x2a ^ 0x70 = 0x5a.
      ac[0] ^= 0x2a;
    }
    return ac;
  }

  // Reverses the rotating five-key XOR applied to this class's string literals.
  private static String decode(char[] ac) {
    // The key is picked by i % 5; for example index 6 uses key 0x19.
    for (int i = 0; i < ac.length; i++) {
      char c = ac[i];
      switch (i % 5) {
        case 0:
          c = (char)(c ^ 0x70);
          break;

        case 1:
          c = (char)(c ^ 0x19);
          break;

        case 2:
          c = (char)(c ^ 0x01);
          break;

        case 3:
          c = (char)(c ^ 0x38);
          break;

        default:
          c = (char)(c ^ 0x2a);
          break;
      }
      ac[i] = c;
    }
    return (new String(ac)).intern();
  }
}
