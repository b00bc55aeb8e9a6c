/*
 * Extends the common transaction match rule with three string matches for a Struts action: the
 * action name, the action class name and the method name, each null until set.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.struts;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchRule;

public class StrutsActionMatchRule extends TransactionMatchRule
{
    private StringMatch actionName;
    private StringMatch actionClassName;
    /**
     * A null method match is stored as is; this class fills in no default.
     */
    private StringMatch methodName;

    public StringMatch getActionName()
    {
        return actionName;
    }

    public void setActionName(StringMatch actionName)
    {
        this.actionName = actionName;
    }

    public StringMatch getActionClassName()
    {
        return actionClassName;
    }

    public void setActionClassName(StringMatch actionClassName)
    {
        this.actionClassName = actionClassName;
    }

    public StringMatch getMethodName()
    {
        return methodName;
    }

    public void setMethodName(StringMatch methodName)
    {
        this.methodName = methodName;
    }
}
