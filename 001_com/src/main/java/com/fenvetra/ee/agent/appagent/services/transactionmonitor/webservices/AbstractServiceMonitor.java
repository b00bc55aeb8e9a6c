/*
 * Base exit-call interceptor for web service calls that records each call's details onto the exit
 * call sent to the controller. createContext wraps the subclass's CallContext in a
 * WebServiceContext node. findCallContext and reportCall later fetch that node from AgentRuntime's
 * current call node and read the CallContext back. Subclasses supply createCallContext and
 * resolveExitPoint. Interception is reported disabled, while snapshot and exit-call support are
 * enabled.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentRuntime;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointProvider;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

/**
 * Monitors the web services call.
 */
public abstract class AbstractServiceMonitor extends AbstractExitCallInterceptor2 {

  private static Logger logger;
  private static final String[] strings;

  static {
    strings = new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
        , decodeString(toXorChars("")), decodeString(toXorChars(""))};
    logger = Logger.getLogger (decodeString(toXorChars("")));

  }

  /**
   * Read once per instance, after the static block has set the logger, so a later log-level change
   * does not reach an existing monitor.
   */
  private boolean debugEnabled = logger.isDebugEnabled();


  public AbstractServiceMonitor() {
  }

  @Override
  protected boolean isInterceptEnabled() {
    return false;
  }

  @Override
  protected boolean isSnapshotEnabled() {
    return true;
  }

  @Override
  protected boolean isExitCallEnabled() {
    return true;
  }

  /**
   * Both snapshot hooks throw UnsupportedOperationException, so any path that calls them on this
   * type fails.
   */
  protected void endSnapshot(MethodExecutionEnvironment env, TransactionContext bt) {
    throw new UnsupportedOperationException(strings[0]);
  }

  @Override
  protected void startSnapshot(MethodExecutionEnvironment env, TransactionContext bt) {
    throw new UnsupportedOperationException(strings[0]);
  }

  @Override
  protected CallNode createContext(MethodExecutionEnvironment env) {
    final WebServiceContext ctx = new WebServiceContext(this);
    ctx.setServiceConfig(createCallContext(env));
    return ctx;
  }

  @Override
  protected ExitPointProvider findCallContext(MethodExecutionEnvironment env, TransactionContext3 type) {
    // The cast relies on createContext having built the current call node; any other node type
    // throws ClassCastException.
    final WebServiceContext context = (WebServiceContext) AgentRuntime.getInstance().getCurrentCallNode();
    final CallContext info = context.getServiceConfig();
    return resolveExitPoint(env, info);
  }

  protected abstract ExitPointProvider resolveExitPoint(MethodExecutionEnvironment env, CallContext info);

  protected abstract CallContext createCallContext(MethodExecutionEnvironment env);

  @Override
  protected TransactionExitPointType getExitPointType() {
    return TransactionExitPointType.WEB_SERVICE;
  }


  @Override
  protected void reportCall(MethodExecutionEnvironment env, SnapshotExitCall exitCall) {

  boolean flip = BaseWebServiceExitCall.verbose;
  if (debugEnabled)  {
      logger.debug(strings[2]);
    }
    WebServiceContext wsc = (WebServiceContext) AgentRuntime.getInstance().getCurrentCallNode();
    CallContext serviceConfig = wsc.getServiceConfig();

    // Without a CallContext the exit call is left as it is: no detail string, no property, no
    // closing debug line.
    if (serviceConfig == null) {
      return ;
    }

    final String serviceName = serviceConfig.getServiceName();
    // With flip false the first matching case wins: no service name and no operation gives
    // strings[5]; no service name and an endpoint gives operation then endpoint; no service name
    // and no endpoint gives operation then strings[3]; otherwise service name then endpoint. With
    // flip true no break is taken, so the last assignment, service name then endpoint, is what
    // remains.
    detail:
    {
      if (StringUtils.isEmpty(serviceName)) {
        if (StringUtils.isEmpty(serviceConfig.getOperation())) {
          exitCall.setDetailString(strings[5]);
          if (!flip) {
            break detail;
          }
        }
        if (!StringUtils.isEmpty(serviceConfig.getEndpoint())) {
          exitCall.setDetailString(new StringBuilder().append(serviceConfig.getOperation()).append("").append(serviceConfig.getEndpoint()).toString());
          if (!flip) {
            break detail;
          }
        }
        exitCall.setDetailString(new StringBuilder().append(serviceConfig.getOperation()).append("").append(strings[3]).toString());
        if (!flip) {
          break detail;
        }
      }
      exitCall.setDetailString(new StringBuilder().append(serviceName).append("").append(serviceConfig.getEndpoint()).toString());
    }


   final String msgSize=serviceConfig.getPropertyValue();
    // The property is set only when the context has a value; MethodCallContext always returns null
    // here, so it never adds one.
    if (!StringUtils.isEmpty(msgSize)) {
      exitCall.setProperties(new NameValuePair[]{ new NameValuePair(strings[4], msgSize) });
    }

    if (debugEnabled) {
      logger.debug(new StringBuilder().append(strings[1]).append(exitCall.getDetailString()).append("").toString());
    }
  }
  private static char[] toXorChars(String in) {
    char[] out = in.toCharArray();
    if (out.length == 1) {
      out[0] ^= 0x40;
    }
    return out;
  }

  /**
   * XORs each character in place with one of five keys chosen by index modulo 5, changing the
   * passed array, then returns the interned String; toXorChars first applies the fifth key to
   * one-character input only.
   */
  private static String decodeString(char[] p) {
    char[] t;
    for (int x = 0, n = (t = p).length; x < n; x++) {
      t[x] ^= ((x % 5) == 0 ? 0x70 : (x % 5) == 1 ? 0xE : (x % 5) == 2 ? 0x61 : (x % 5) == 3 ? 0x3E : 0x40);
    }
    return new String(p).intern();
  }
}
