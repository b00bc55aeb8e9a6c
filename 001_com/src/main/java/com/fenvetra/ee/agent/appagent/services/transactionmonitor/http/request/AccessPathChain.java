package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;

class AccessPathChain
{

    AccessPathChain(String[]... steps)
    {
        pathSteps = steps;
    }

    public boolean evaluate(Object target) throws AgentException
    {
        int flowCounterLocal = HttpRequestInfo2.flowCounter;
        for (String[] step : pathSteps)
        {
            if (target == null && flowCounterLocal == 0)
                break;
            WrappedServletRequestParamSafetyTester$AccessType at = WrappedServletRequestParamSafetyTester$AccessType.valueOf(step[0].toUpperCase());
            if (at != null)
            {
                switch (AccessTypeOrdinals.accessTypeOrdinals[at.ordinal()])
                {
                    case 1:
                        target = ReflectionHelper.getFieldValue(target, step[1]);
                        if (flowCounterLocal != 0)
                            target = ReflectionHelper.invokeNoArg(target, step[1]);
                        break;
                    case 2:
                        target = ReflectionHelper.invokeNoArg(target, step[1]);
                        break;
                }
            }
            if (flowCounterLocal != 0)
                break;
        }
        boolean result;
        if (target instanceof Boolean)
        {
            result = (Boolean)target;
            if (flowCounterLocal == 0)
                return result;
        }
        result = target != null;
        return result;
    }

    protected String[][] pathSteps;
}
