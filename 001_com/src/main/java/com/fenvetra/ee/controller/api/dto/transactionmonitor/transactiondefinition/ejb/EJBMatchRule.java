/*
 * An EJB match rule built as a set of StringMatch conditions on the bean name, class name,
 * business interface, superclass and methods, plus an optional bean kind. It inherits the enabled
 * flag and priority from TransactionMatchRule. It stores conditions only; the matching itself
 * happens elsewhere.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ejb;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchRule;

public class EJBMatchRule extends TransactionMatchRule
{
    private StringMatch ejbName;
    private StringMatch className;
    private StringMatch businessIntf;
    private StringMatch extendsFromClass;
    /**
     * An array, so several method conditions can be held; it is stored by reference, not copied.
     */
    private StringMatch[] methodMatchData;
    private EJBType ejbType;

    public StringMatch getEjbName()
    {
        return ejbName;
    }

    public void setEjbName(StringMatch ejbName)
    {
        this.ejbName = ejbName;
    }

    public StringMatch getClassName()
    {
        return className;
    }

    public void setClassName(StringMatch className)
    {
        this.className = className;
    }

    public StringMatch getBusinessIntf()
    {
        return businessIntf;
    }

    public void setBusinessIntf(StringMatch businessIntf)
    {
        this.businessIntf = businessIntf;
    }

    public StringMatch getExtendsFromClass()
    {
        return extendsFromClass;
    }

    public void setExtendsFromClass(StringMatch extendsFromClass)
    {
        this.extendsFromClass = extendsFromClass;
    }

    public StringMatch[] getMethodMatchData()
    {
        return methodMatchData;
    }

    public void setMethodMatchData(StringMatch[] methodMatchData)
    {
        this.methodMatchData = methodMatchData;
    }

    public EJBType getEjbType()
    {
        return ejbType;
    }

    public void setEjbType(EJBType ejbType)
    {
        this.ejbType = ejbType;
    }
}
