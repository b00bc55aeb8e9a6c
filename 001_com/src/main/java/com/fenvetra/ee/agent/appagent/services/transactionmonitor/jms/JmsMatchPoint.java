/*
 * Decides whether a JMS call counts as a match point by reading one string property from the
 * call's detail builder and passing it to isExcludedName. Rule matching is handed to a
 * JmsRuleMatcher held per instance. Log texts and the property key are built at class load by
 * running decode over the character array from encode, and the logger is created last in the
 * static block.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointPredicate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import org.apache.log4j.Logger;

/**
 * Notes: A match point used by the JMS methods.
 * 
 */
public class JmsMatchPoint extends JmsExitPointDetector
{

    /**
     * Assigned in the static block at the end of the class. Static initialisers run in textual
     * order, so loggerName is already built when the block reads it.
     */
    private static final Logger logger;
    
    /**
     * Each JmsMatchPoint gets its own matcher. getMatcher hands it back as is.
     */
    private MatchPointPredicate matcher = new JmsRuleMatcher();
    
    private static final String loggerName = decode( encode( "" ));
    
    private static final String checkMessage = decode( encode( "" ));
    
    private static final String nameValueMessage = decode( encode( "" ));
    
    private static final String namePropertyKey = decode( encode( "" ));
    
    public JmsMatchPoint( AgentContext2 agentContext ) {
        super( agentContext );
    }

    public JmsMatchPoint( AgentContext2 agentContext2, AgentManager manager ) {
        super( agentContext2, manager );
    }

    /**
     * Notes: gets the custom matcher for JMS Entities.
     * 
     */
    @Override
    protected MatchPointPredicate getMatcher() {
        return matcher;
    }

    /**
     * Notes: checks the request's string property against the configured names.
     * 
     */
    @Override
    protected boolean matchesRequest( final Toggleable toggle ) {
        // The toggle must be a CallDetailBuilder, or the cast throws ClassCastException.
        CallDetailBuilder txDetailBuilder = ( CallDetailBuilder ) toggle;
        
        if ( logger.isDebugEnabled() ) {
            logger.debug( checkMessage );
        }
 
        boolean matchFound = false;
        String jmsName = txDetailBuilder.getStringProperty( namePropertyKey );
        
        if ( logger.isDebugEnabled() ) {
            logger.debug( nameValueMessage + jmsName + "" );
        }

        // A missing property, read as null, yields false and never reaches isExcludedName.
        // Otherwise the result is exactly what isExcludedName returns.
        if ( ( jmsName != null ) && isExcludedName( jmsName ) ) {
            matchFound = true;
        }
        
        return matchFound;
    }

    /**
     * Notes: applies the single-character key to strings shorter than two characters.
     */
    private static char[] encode( final String original ) {
        char[] chars = original.toCharArray();

        // Only a one-character string is XORed here, with the same character decode uses at
        // positions whose index mod 5 is 4. Longer strings pass through unchanged.
        if ( chars.length == 1 ) {
            chars[0] = ( char ) ( chars[0] ^ '8' );
        }

        return chars;
    }

    /**
     * Notes: XOR-decodes the characters with a five-character key.
     */
    private static String decode( char[] content ) {
        final int len = content.length;
        char xi;

        for ( int i = 0; i < len; i++ ) {
            xi = content[i];
            // The key character depends on the position. For example, index 7 gives 7 % 5 = 2 and
            // uses the third character, and index 9 uses the default branch.
            switch ( i % 5 ) {
                case 0:
                    content[i] = ( char ) ( xi ^ 'K' );
                    break;
                case 1:
                    content[i] = ( char ) ( xi ^ 'f' );
                    break;
                case 2:
                    content[i] = ( char ) ( xi ^ 'j' );
                    break;
                case 3:
                    content[i] = ( char ) ( xi ^ 'u' );
                    break;
                default:
                    content[i] = ( char ) ( xi ^ '8' );
                    break;
            }
        }

        // decode overwrites the array it is given, which is the fresh array from toCharArray. The
        // result is interned, so equal texts share one String instance.
        return ( new String( content ) ).intern();
    }
    
    static {
        logger = Logger.getLogger( loggerName );
    }
    
}
