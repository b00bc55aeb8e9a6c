/*
 * Extends the common transaction match rule with conditions on a Spring bean: its bean ID, class
 * name, business interface, superclass and method matches. Each field is a StringMatch or an array
 * of them, null until set, and no check links one field to another.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.spring.beans;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchRule;

public class SpringBeanMatchRule extends TransactionMatchRule
{
    private StringMatch beanID;
    private StringMatch className;
    /**
     * Independent of className; setting both keeps both.
     */
    private StringMatch businessIntf;
    private StringMatch extendsFromClass;
    /**
     * The only array field; the same array is stored and returned, so edits through it reach this
     * rule.
     */
    private StringMatch[] methodMatchData;

    public StringMatch getBeanID()
    {
        return beanID;
    }

    public void setBeanID(StringMatch beanID)
    {
        this.beanID = beanID;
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
}
