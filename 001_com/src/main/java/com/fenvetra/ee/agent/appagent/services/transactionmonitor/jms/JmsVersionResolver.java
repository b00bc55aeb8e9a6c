package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

/**
 * Notes: utility used to obtain and hold JMS versions.
 * 
 */
public class JmsVersionResolver
{

    private static Logger logger;
    
    private static final String defaultFieldName = decodeXor( toXorChars( "" ));
    
    private static final String holderClassName = decodeXor( toXorChars("") );

    private static final String fallbackVersion = decodeXor( toXorChars("") );
    
    private static final String alternateErrorMessage = decodeXor( toXorChars("") );
    
    private static final String alternateFieldName = decodeXor( toXorChars("") );
    
    private static final String versionFieldName = decodeXor( toXorChars("") );
    
    private static final String resolvedVersionMessage = decodeXor( toXorChars("") );
    
    private static final String defaultErrorMessage = decodeXor( toXorChars("") );
    
    private static final String fieldErrorPrefix = decodeXor( toXorChars("") );
    
    private static final String loggerName = decodeXor( toXorChars("") );
    
    private static final String versionErrorMessage = decodeXor( toXorChars(""));
    
    private static final String fieldErrorSeparator = decodeXor( toXorChars("") );
    
    private static final String destinationMethodName = decodeXor( toXorChars("") );
    
    private static final String destinationFieldName = decodeXor( toXorChars("") );
    
    private static final String methodErrorSeparator = decodeXor( toXorChars("") );
    
    private static final String methodErrorPrefix = decodeXor( toXorChars("") );

    // Cleared once the version lookup has failed, so that it is not retried.
    private static volatile boolean enabled = true;
    
    /**
     * Notes: indicates that the lookup by field was given up and the lookup
     * by method is used instead.
     */
    private static volatile boolean fallbackTried = false;
    
    // Utility class
    private JmsVersionResolver() {
    
    }

    /**
     * Notes: reads a static version field through the specified class loader;
     * returns an empty string if it cannot be read.
     * 
     */
    public static String readVersionFromLoader( ClassLoader clazzLoader ) {
        
        String foundVersion = "";
        
        try {
            Object versionFetch = ReflectionHelper.getStaticFieldValue( holderClassName,
                clazzLoader, versionFieldName );
            foundVersion = String.valueOf( versionFetch );
        }
        catch ( AgentException fetchFaile ) {
            if ( fetchFaile.isSuppressed() == false ) {
                logger.warn( versionErrorMessage, fetchFaile );
            }
        }
        
        return foundVersion;
    }

    /**
     * Notes: reads the alternate static version field through the specified class loader;
     * returns an empty string if it cannot be read.
     * 
     */
    public static String readAlternateFromLoader( ClassLoader classLoader ) {
        
        String alterVersion = "";
        
        try {
            Object fetchedVersion = ReflectionHelper.getStaticFieldValue( holderClassName,
                classLoader, alternateFieldName );
            
            alterVersion = String.valueOf( fetchedVersion );
        }
        catch ( AgentException ae ) {
            if ( ae.isSuppressed() == false ) {
                logger.error( alternateErrorMessage, ae );
            }
        }
        
        return alterVersion;
        
    }

    /**
     * Notes: reads the default static version field through the specified class loader;
     * returns an empty string if it cannot be read.
     * 
     */
    public static String readDefaultFromLoader( ClassLoader classLoader ) {
        
        String defaultVersion = "";
        
        try {
            Object objectRet = ReflectionHelper.getStaticFieldValue( holderClassName,
                classLoader, defaultFieldName );
            defaultVersion = String.valueOf( objectRet );
        }
        catch ( AgentException ae ) {
            if ( ae.isSuppressed() == false ) {
                logger.error( defaultErrorMessage, ae );
            }
        }
        
        return defaultVersion;
    }

    /**
     * Notes: resolve the version from the specified destination object
     * 
     */
    public static String resolve( Object destination ) {

        String version = null;
        
        // Skip the lookup entirely once it has been disabled.
        if ( enabled ) {
            // Only try the field lookup until it has failed once
            if ( !fallbackTried ) {
                version = fetchByField( destination, version );
            }
            
            // Did it return anything?  If not, try the alternate approach.
            if ( version == null ) {
                fallbackTried = true;
                version = fetchByMethod( destination, version );
            }
        }
        
        // Was there anything?  If not, use the fallback value and turn off version lookup
        if ( version == null ) {
            enabled = false;
            version = fallbackVersion;
        }
        
        if ( logger.isDebugEnabled() ) {
            logger.debug( resolvedVersionMessage + version );
        }

        return version;
    }
    
    /**
     * Notes: try fetching the version by a field of the destination.
     * 
     */
    private static String fetchByField( Object destination, String currentVersion ) {
        
        String updatedVersion = currentVersion;
        
        try {
            Object versionObject = ReflectionHelper.getFieldValueChecked( destination,
                destinationFieldName, true );
            updatedVersion = ( String ) versionObject;
        }
        catch ( AgentException fetchException ) {
            if ( fetchException.isSuppressed() == false ) {
                logger.warn( fieldErrorPrefix + destination.getClass() + fieldErrorSeparator + fetchException );
            }
        }
        
        return updatedVersion;
    }
    
    /**
     * Notes: fetch the version using a method call on the destination.
     * 
     */
    private static String fetchByMethod( Object destination, String currentVersion ) {

        String updatedVersion = currentVersion;
        
        try {
            updatedVersion = ( String ) ReflectionHelper.invokeNoArg( destination,
                destinationMethodName );
        }
        catch ( AgentException blownUp ) {
            if ( blownUp.isSuppressed() == false ) {
                logger.warn( methodErrorPrefix + destination.getClass() + methodErrorSeparator + blownUp );
            }
            
            // Both lookups have failed, so disable the version lookup.
            enabled = false;
        }
        
        return updatedVersion;
    }

    /**
     * Applies the single-character key to strings shorter than two characters.
     * @param original text to convert
     * @return the characters of the text
     */
    private static char[] toXorChars( String original ) {
        char[] chars = original.toCharArray();

        if ( chars.length == 1 ) {
            chars[0] = ( char ) ( chars[0] ^ 'q' );
        }

        return chars;
    }

    /**
     * XOR-decodes the characters with a five-character key.
     * @param content characters to decode in place
     * @return the decoded, interned string
     */
    private static String decodeXor( char[] content ) {
        final int len = content.length;
        char xi;

        for ( int i = 0; i < len; i++ ) {
            xi = content[i];
            switch ( i % 5 ) {
                case 0:
                    content[i] = ( char ) ( xi ^ '\u001A' );
                    break;
                case 1:
                    content[i] = ( char ) ( xi ^ '2' );
                    break;
                case 2:
                    content[i] = ( char ) ( xi ^ 'x' );
                    break;
                case 3:
                    content[i] = ( char ) ( xi ^ 'b' );
                    break;
                default:
                    content[i] = ( char ) ( xi ^ 'q' );
                    break;
            }
        }

        return ( new String( content ) ).intern();
    }

    static {
        logger = Logger.getLogger( loggerName );
    }    
    
}
