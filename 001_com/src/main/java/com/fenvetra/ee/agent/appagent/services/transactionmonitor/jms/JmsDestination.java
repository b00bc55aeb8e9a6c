/*
 * Holds the type, name and alias of a message destination as a call node tied to an interceptor.
 * The values come either from the four-argument constructor or from the setters, and each getter
 * returns the stored value unchanged.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageDestinationType;

/**
 * Notes: JMS Destination
 * 
 */
public class JmsDestination extends CallNode
{

    private MessageDestinationType destinationType;
    
    private String destinationName;
    
    private String destinationAlias;

    /**
     * Leaves type, name and alias null until the setters are called.
     */
    public JmsDestination( AbstractExitCallInterceptor2 parent ) {
        super( parent );
    }

    /**
     * Passes the parent to CallNode and stores the three values by reference, with no null checks,
     * so a null argument stays null in the getters.
     */
    public JmsDestination( AbstractExitCallInterceptor2 parent, MessageDestinationType type, String destName, String alias ) {
        super(parent);
        destinationType = type;
        destinationName = destName;
        destinationAlias = alias;
    }
    
    public MessageDestinationType getDestinationType() {
        return destinationType;
    }

    public void setDestinationType( MessageDestinationType destinationType ) {
        this.destinationType = destinationType;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName( String destinationName ) {
        this.destinationName = destinationName;
    }

    public String getDestinationAlias() {
        return destinationAlias;
    }

    public void setDestinationAlias( String destinationAlias ) {
        this.destinationAlias = destinationAlias;
    }

}
