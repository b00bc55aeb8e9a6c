/*
 * Rule matcher that accepts every class and exit call, whatever arguments it is given.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.bciengine.ClassHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef;
import com.fenvetra.ee.agent.appagent.services.bciengine.ExitCallResult;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleMatcher2;

class AlwaysTrueMatcher extends RuleMatcher2 {
    final TransactionMonitorConfigurator owner;

    AlwaysTrueMatcher(TransactionMonitorConfigurator owner)
    {
        this.owner = owner;
    }
    
    @Override
    public boolean matches(ClassRef classRef, ClassHolder classHolder, ExitCallResult exitCallRef)
    {
        return true;
    }
    
    /**
     * Equality is by concrete class, so all instances count as the same rule whatever owner they
     * hold; hashCode agrees by hashing the class.
     */
    @Override
    public boolean equals(Object obj)
    {
        return (obj != null) && (obj.getClass().equals(getClass()));
    }
    
    @Override
    public int hashCode()
    {
        return getClass().hashCode();
    }
}
