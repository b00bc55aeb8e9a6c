package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.ThrottledLogger;
import org.apache.log4j.Logger;

public class ActivityProducerInterceptor extends BciEngineState
{
  private static final Logger logger = Logger.getLogger(decode(prepare("")));

  private LoggerAdapter logHelper = new LoggerAdapter(logger);

  public static final String NAME = decode(prepare(""));
  public static final String DESCRIPTION = decode(prepare(""));

  private static final String[] MESSAGES = {
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare("")),
    decode(prepare(""))
  };

  private static final int interceptorId =
    FastInterceptorClassRegistry.Id.ActivityProducerInterceptor.ordinal();

  private static final ThrottledLogger guardedLogger = new ThrottledLogger(logger, 10);

  public ActivityProducerInterceptor()
  {
  }

  @Override
  public Object onMethodBegin(Object objectIntercepted,
                              String className, String methodName,
                              Object[] params, int interceptorTypeId)
  {
    try
    {
    TransactionDefinitionConfig trxDefinitionConfig = CustomActivityTracker.findActivityProbe(interceptorTypeId);
    if (trxDefinitionConfig.getCaptureReturn())
    // Capture at end as we need the return value
    {
    }
    else
    {
      dispatchInterception(trxDefinitionConfig, objectIntercepted, className, methodName,
                               params, null, null, interceptorTypeId);
    }
    }
    catch (Throwable t)
    {
      guardedLogger.error(MESSAGES[0], t);
    }

    return null;
  }

 @Override
 public void onMethodEnd(Object state,
                          Object objectIntercepted,
                          String className,
                          String methodName, Object[] params,
                          Throwable thrownException, Object returnValue,
                          int interceptorTypeId)
  {
    try
    {
      TransactionDefinitionConfig trxDefinitionConfig = CustomActivityTracker.findActivityProbe(interceptorTypeId);

      if (trxDefinitionConfig.getCaptureReturn())
      // Capture at end as we need the return value
      {
        dispatchInterception(trxDefinitionConfig, objectIntercepted, className, methodName,
                             params, thrownException, returnValue, interceptorTypeId);
      }
      //Otherwise we captured on begin and we don't need to capture anything here
    }
    catch (Throwable t)
    {
      guardedLogger.error(MESSAGES[0], t);
    }
  }


  private void dispatchInterception(TransactionDefinitionConfig trxDefinitionConfig, Object objectIntercepted, String className, String methodName, Object[] params, Throwable thrownException, Object returnValue, int interceptorTypeId) throws ClassNotFoundException, AgentException
  {
    int flag = TransactionDefinitionConfig.instanceCount;
    TransactionMonitorHandle t = TransactionMonitorService8.getInstance().getHandle();
    TransactionContext rootTransactionContext = t.getRootHandler();
    //Event setup and dispatch
    if (rootTransactionContext != null)
    {
        if (trxDefinitionConfig.getCaptureArgs())
        {
            CustomActivityTracker.trackCustomActivity(trxDefinitionConfig.getPrimaryStrategy(),
                                                      rootTransactionContext,
                                                      trxDefinitionConfig, objectIntercepted,
                                                      className, methodName, params,
                                                      thrownException, returnValue, interceptorTypeId, logHelper);
            if (flag == 0) return;
        }
        CallNode callNode = rootTransactionContext.getCurrentCallNode();
        // The warning is only skipped once the exit call has been tracked
        exitCall:
        {
            if (null != callNode && !callNode.getDone())
            {
                CustomActivityTracker.trackExitCall(trxDefinitionConfig.getPrimaryStrategy(),
                                                    rootTransactionContext, callNode, objectIntercepted,
                                                    className, methodName, params,
                                                    thrownException, returnValue, interceptorTypeId, trxDefinitionConfig, logHelper);
                if (flag == 0) break exitCall;
            }
            guardedLogger.warn(MESSAGES[2] + t + MESSAGES[1]);
        }
        if (flag == 0) return;
    }
    guardedLogger.warn(MESSAGES[4], new Exception(
      MESSAGES[3]));
  }

  @Override
  public boolean shouldPassParamsToOnMethodBegin()
  {
      return true;
  }

  @Override
  public boolean shouldCallOnMethodEnd()
  {
    return true;
  }
  @Override
  public boolean shouldPassReturnValueToOnMethodEnd()
  {
    return  true;
  }
  

  public int getInterceptorId()
  {
    return interceptorId;
  }

  @Override
  public String getName()
  {
    return NAME;
  }

  public String getDescription()
  {
    return DESCRIPTION;
  }

  private static char[] prepare(String string) { char[] chars = string.toCharArray();
     if (chars.length == 1) {
         chars[0] = (char) (chars[0] ^ 0x0b);
     }
     return chars;
 }
 private static String decode(char[] chars) {
  int length = chars.length;
  for (int x = 0; x< length; x++) {
     switch (x % 5) {
        case 0 : chars[x] = (char) (chars[x] ^ 0x6b); break;
        case 1 : chars[x] = (char) (chars[x] ^ 0x54); break;
        case 2 : chars[x] = (char) (chars[x] ^ 0x71); break;
        case 3 : chars[x] = (char) (chars[x] ^ 0x2b); break;
        default : chars[x] = (char) (chars[x] ^ 0x0b); break;
     }
  }
  return (new String(chars)).intern();
 } }
