/*
 * Tests a JMS call's captured details against one MessageMatchRule. matchMessage runs five checks
 * in a fixed order: correlation pattern, destination type, destination name, properties, then
 * content. The first check that rejects ends the evaluation with false. Each check whose rule part
 * is null passes without testing anything. The checks share one MutableBoolean, which records that
 * some part of the rule was satisfied. Property and map-entry checks use the same switch logic:
 * typed values are parsed from the rule's pattern text and compared with the message's value. Any
 * exception in a check makes the whole match false.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointPredicate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.util.MutableBoolean;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.JMSPropertyType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageMatchRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessagePropertyMatchData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.PropertyMatchType;
import org.apache.log4j.Logger;

/**
 * Notes: matcher for JMS entities.
 * 
 */
public class JmsRuleMatcher implements MatchPointPredicate
{

    /**
     * Assigned in the static block at the end of the class, after the message constants above it
     * have been built.
     */
    private static Logger logger;
    
    /**
     * Casts both arguments to the JMS types, so any other Toggleable or rule type throws
     * ClassCastException here, outside matchMessage's catch. A new false flag is made on every
     * call, so results never carry over between calls.
     */
    public boolean matches( Toggleable object, IMatchPointRule matchPointRule, String entityType, boolean caseInsensitive ) {
        MutableBoolean matchFound = new MutableBoolean( false );
        return matchMessage( ( CallDetailBuilder ) object, ( MessageMatchRule ) matchPointRule, matchFound );
    }
    
    /**
     * Notes: checks if any matches can be found on the current message.
     */
    public boolean matchMessage( CallDetailBuilder messageInfo, MessageMatchRule matchRule, MutableBoolean globalMatch ) {

        // The order of the checks matters: the destination-name check reads the same destination
        // as the type check, and content is only examined after properties pass.
        try {
            if ( logger.isDebugEnabled() ) {
                logger.debug( rule );
            }
            
            if ( !matchCorrelationId( messageInfo, matchRule, globalMatch ) ) {
                return false;
            }
            
            if ( !matchDestinationType( messageInfo, matchRule, globalMatch) ) {
                return false;
            }
            
            if ( !matchDestinationName( messageInfo, matchRule, globalMatch ) ) {
                return false;
            }
            
            if ( !matchProperties( messageInfo, matchRule, globalMatch ) ) {
                return false;
            }
            
            if ( !matchContent( messageInfo, matchRule, globalMatch ) ) {
                return false;
            }
            
        }
        catch ( Exception e ) {
            // Catches any exception from the checks, for example a NullPointerException from a
            // message with no destination, a NumberFormatException from a pattern that cannot be
            // parsed, or a ClassCastException on content. All of these give false instead of
            // propagating.
            if ( logger.isDebugEnabled() ) {
                logger.debug( testsThrewException );
            }
            return false;
        }
        
        if ( logger.isDebugEnabled() ) {
            logger.debug( ruleResult + globalMatch.getValue() );
        }

        // matchProperties sets the flag whenever it passes, so reaching this line always returns
        // true.
        return globalMatch.getValue();
    }    
    
    private boolean matchCorrelationId( CallDetailBuilder messageInfo, MessageMatchRule matchRule, MutableBoolean globalMatch ) {

        // The rule's correlation-ID pattern is matched against the value of
        // messageInfo.getMessageId().
        if ( matchRule.getJmsCorrelationID() != null ) {
            if ( logger.isDebugEnabled() ) {
                logger.debug( patternCheckDiv + matchRule.getJmsCorrelationID().getMatchPattern() + division + messageInfo.getMessageId() );
            }
            
            // The first failed check returns false. Only a passing check sets the shared flag.
            if ( !matchRule.getJmsCorrelationID().matchString( messageInfo.getMessageId() ) ) {
                return false;
            }
            
            globalMatch.setValue( true );
            
            if ( logger.isDebugEnabled() ) {
                logger.debug( jmsCorrelationPass + messageInfo.getMessageId() );
            }
        }
        
        return true;
    }
    
    private boolean matchDestinationType( CallDetailBuilder messageInfo, MessageMatchRule matchRule, MutableBoolean globalMatch ) {
        
        // Destination type and name are both taken from the rule's destination object. A rule
        // without one skips both checks.
        if ( matchRule.getDestination() != null ) {
            if ( logger.isDebugEnabled() ) {
                logger.debug( destinationTypeMatch + matchRule.getDestination().getDestinationType() + division + messageInfo.getDestination().getDestinationType() );
            }
            
            // The two types are compared by reference, which is correct for enum constants. A
            // message whose getDestination() is null throws here, and matchMessage turns that into
            // false.
            if ( matchRule.getDestination().getDestinationType() != messageInfo.getDestination().getDestinationType() ) {
                return false;
            } 
            
            globalMatch.setValue( true );
            
            if ( logger.isDebugEnabled() ) {
                logger.debug( destinationTypeMatched + messageInfo.getDestination().getDestinationType() );
            }
        }
        
        return true;
    }
    
    private boolean matchDestinationName( CallDetailBuilder messageInfo, MessageMatchRule matchRule, MutableBoolean globalMatch ) {

        // The name is checked only when the rule gives both a destination and name data. The type
        // has already passed by this point.
        if ( ( matchRule.getDestination() != null ) && ( matchRule.getDestination().getDestinationNameData() != null ) ) {
            if ( logger.isDebugEnabled() ) {
                logger.debug( destinationNameMatch + matchRule.getDestination().getDestinationNameData() + division + messageInfo.getDestination().getDestinationName() );
            }
            
            if ( !matchRule.getDestination().getDestinationNameData().matchString( messageInfo.getDestination().getDestinationName() ) ) {
                return false;
            }
            
            globalMatch.setValue( true );
            
            if ( logger.isDebugEnabled() ) {
                logger.debug( destinationNamePass + messageInfo.getDestination().getDestinationName() );
            }
        }
        
        return true;
    }
    
    /**
     * Notes: matches properties on the current message.
     */
    private boolean matchProperties( CallDetailBuilder messageInfo, MessageMatchRule matchRule, MutableBoolean globalMatch ) {

        // Reads the detector flag once, so every entry in the loop and the break after it see the
        // same value.
        boolean checkForValue = JmsExitPointDetector.enabled;
        
        // A rule with no message properties skips the loop and still sets the flag at the end.
        if ( matchRule.getMessageProperties() != null ) { 
            MessagePropertyMatchData[] matchData = matchRule.getMessageProperties();
            
            for ( MessagePropertyMatchData message : matchData ) {
                boolean propertyFound = false;
                
                if ( logger.isDebugEnabled() ) {
                    logger.debug( ruleTypeInfo + message.getMatchType() + checkingForName + message.getName() );
                }
                
                // With the flag false, each case breaks at once. CHECK_FOR_EXISTENCE on a present
                // property gives found=true and passes, and on an absent one gives found=false and
                // fails. CHECK_FOR_NON_EXISTENCE on an absent property gives found=false and
                // passes, and on a present one gives found=true and fails. COMPARE_VALUE takes the
                // result of matchPropertyValue.
                switch( message.getMatchType() ) {
                    // Existence checks record whether the property is present; the flag lets a case
                    // continue into the following check.
                    case CHECK_FOR_EXISTENCE:
                        if ( messageInfo.hasProperty( message.getName() ) ) {
                            if ( logger.isDebugEnabled() ) {
                                logger.debug( existenceFoundMessage );
                            }

                            propertyFound = true;
                            
                            if ( !checkForValue ) {
                                break;
                            }
                        } else {
                            break;
                        }
                        
                    // Reached directly for a non-existence rule, or by falling through from an
                    // existence check that found the property while the flag is set.
                    case CHECK_FOR_NON_EXISTENCE:
                        if ( !messageInfo.hasProperty( message.getName() ) ) {
                            break;
                        }
                        
                        propertyFound = true;
                        
                        if ( !checkForValue ) {
                            break;
                        }
                        
                    // Compares the value of the property.
                    case COMPARE_VALUE:
                        // Rule values that are null or cannot be parsed throw inside
                        // matchPropertyValue, and matchMessage catches the exception.
                        if ( matchPropertyValue( message, messageInfo ) ) {
                            if ( logger.isDebugEnabled() ) {
                                logger.debug( matchPropertyPass );
                            }
                            
                            propertyFound = true;
                        }

                        break;
                }
                
                // An existence or value check without a found property fails the match, as does a
                // non-existence check with a found property.
                if ( ( ( message.getMatchType() == PropertyMatchType.CHECK_FOR_EXISTENCE ) || ( message.getMatchType() == PropertyMatchType.COMPARE_VALUE ) ) && ( propertyFound == false ) ) {
                    if ( logger.isDebugEnabled() ) {
                        logger.debug( propertyFail );
                    }
                    
                    return false;
                } else if ( ( message.getMatchType() == PropertyMatchType.CHECK_FOR_NON_EXISTENCE ) && propertyFound ) {
                    logger.debug( nonExistenceFailMessage );
                    
                    return false;
                }
                
                // When the flag is set, the loop ends after the first entry that passed, so later
                // entries are not examined.
                if ( checkForValue ) {
                    break;
                }
            }
        }
        
        // Set on every passing path, including a rule with no properties.
        globalMatch.setValue( true );
        return true;
    }
    
    private boolean matchContent( CallDetailBuilder messageInfo, MessageMatchRule matchRule, MutableBoolean matchFound ) {
        
        // A rule with no content part passes without looking at the message body.
        if ( matchRule.getMessageContent() != null ) {
            
            if ( logger.isDebugEnabled() ) {
                logger.debug( ruleContentTest );
            }
            
            // The message's type must equal the content type the rule asks for, by enum identity.
            // Any other type fails before its body is read.
            if ( matchRule.getMessageContent().getMessageMatchType() != messageInfo.getMessageType() ) {
                return false;
            }
            
            if ( messageInfo.getMessageType() == MessageType.TEXT ) {
                // Relies on a TEXT message's builder being a TextMessageData. Otherwise the cast
                // throws, which matchMessage turns into false.
                TextMessageData textMessage = ( TextMessageData ) messageInfo;
                
                if ( logger.isDebugEnabled() ) {
                    logger.debug( textPattern + matchRule.getMessageContent().getTextMessageMatchData() + textDiv + textMessage.getText() );
                }
                
                if ( !matchRule.getMessageContent().getTextMessageMatchData().matchString( textMessage.getText() ) ) {
                    return false;
                }
                
                if ( logger.isDebugEnabled() ) {
                    logger.debug( textPass + textMessage.getText() );
                }
                
                matchFound.setValue( true );
                
                if ( JmsExitPointDetector.enabled ) {
                    return false;
                }
            }
            
            // MAP content is checked by matchMapContent. Types other than TEXT and MAP pass once
            // the type comparison succeeds.
            if ( messageInfo.getMessageType() == MessageType.MAP ) {
                if ( !matchMapContent( messageInfo, matchRule, matchFound ) ) {
                    return false;
                }
            }
            
        }
        
        return true;
    }
    
    private boolean matchMapContent( CallDetailBuilder messageInfo, MessageMatchRule matchRule, MutableBoolean matchFound ) {
        // Read once, so all entries and the break after the switch see one value.
        boolean checkFeature = JmsExitPointDetector.enabled;
        
        // The cast runs before the null check on the map rules. A MAP message whose builder is not
        // a MapMessageData therefore fails even when the rule lists no entries.
        MapMessageData mapMessage = ( MapMessageData ) messageInfo;
        
        if ( matchRule.getMessageContent().getMapMessageMatchData() != null ) {
            MessagePropertyMatchData[] matchValue = matchRule.getMessageContent().getMapMessageMatchData();
            
            for ( MessagePropertyMatchData entry : matchValue ) {
                if ( logger.isDebugEnabled() ) {
                    logger.debug( ruleTypeInfo + entry.getMatchType() );
                }
                
                boolean propertyFound = false;
                
                // Uses the same switch as matchProperties, but asks the map whether an entry
                // exists and reads entry values from the map, not message properties.
                switch( entry.getMatchType() ) {
                    // Existence checks record whether the entry is present; the flag lets a case
                    // continue into the following check.
                    case CHECK_FOR_EXISTENCE:
                        if ( mapMessage.propertyExists( entry.getName() ) ) {
                            if ( logger.isDebugEnabled() ) {
                                logger.debug( mapExistenceFoundMessage + entry.getName() );
                            }
    
                            propertyFound = true;
                            
                            if ( !checkFeature ) {
                                break;
                            }
                        } else {
                            break;
                        }
                        
                    case CHECK_FOR_NON_EXISTENCE:
                        if ( !mapMessage.propertyExists( entry.getName() ) ) {
                            break;
                        }
                        
                        propertyFound = true;
                        
                        if ( !checkFeature ) {
                            break;
                        }
                        
                    // Compares the value of the entry.
                    case COMPARE_VALUE:
                        if ( matchMapPropertyValue( entry, mapMessage ) ) {
                            if ( logger.isDebugEnabled() ) {
                                logger.debug( matchNamePass + entry.getName() );
                            }
                            
                            propertyFound = true;
                        }
                        break;
                        
                    default:
                        break;
                }
                
                
                // An existence or value check without a found entry fails the match.
                if ( ( entry.getMatchType() == PropertyMatchType.CHECK_FOR_EXISTENCE ) || ( entry.getMatchType() == PropertyMatchType.COMPARE_VALUE ) ) {
                    // Unlike matchProperties, the shared flag is set here for each entry that
                    // passes.
                    if ( propertyFound == false ) {
                        return false;
                    }
                    matchFound.setValue( true );
                } 
                
                // A non-existence rule passes only when the entry was not found, and that pass
                // also sets the shared flag.
                if ( entry.getMatchType() == PropertyMatchType.CHECK_FOR_NON_EXISTENCE ) {
                    if ( propertyFound ) {
                        return false;
                    } else {
                        matchFound.setValue( true );
                    }
                }
                
                // When the flag is set, only the first map rule entry is evaluated.
                if ( checkFeature ) {
                    break;
                }
            }
        }
        
        return true;
    }
    
    private boolean matchPropertyValue( MessagePropertyMatchData rule, CallDetailBuilder messageInfo ) {
        String propertyName = rule.getName();
        JMSPropertyType propertyType = rule.getType();
        
        // A property type not listed here falls to the default case and returns false.
        switch( propertyType ) {
            case STRING:
                // STRING is the only type matched through the pattern's own matchString. The other
                // types parse the pattern text as a literal value.
                return rule.getValue().matchString( messageInfo.getStringProperty( propertyName ) );
            case BOOLEAN:
                // parseBoolean treats any text other than "true", in any letter case, as false. So
                // a pattern of "yes" matches a property that is false.
                return ( ( Boolean.parseBoolean( rule.getValue().getMatchPattern() ) ) == messageInfo.getBooleanProperty( propertyName ) );
            case BYTE:
                // Wrapper equals is true only for a value of the same wrapper type and value.
                // Pattern text out of range throws, for example "300" for BYTE gives a
                // NumberFormatException that ends as a failed match.
                return ( Byte.valueOf( rule.getValue().getMatchPattern() ).equals( messageInfo.getByteProperty( propertyName ) ) );
            case INT:
                return ( Integer.valueOf( rule.getValue().getMatchPattern() ).equals( messageInfo.getIntProperty( propertyName ) ) );
            case LONG:
                return ( Long.valueOf( rule.getValue().getMatchPattern() ).equals( messageInfo.getLongProperty( propertyName ) ) );
            case FLOAT:
                // Float.equals compares bit patterns, so 0.0 and -0.0 differ and NaN equals NaN.
                // DOUBLE behaves the same way.
                return ( Float.valueOf( rule.getValue().getMatchPattern() ).equals( messageInfo.getFloatProperty( propertyName ) ) );
            case DOUBLE:
                return (Double.valueOf( rule.getValue().getMatchPattern() ).equals( messageInfo.getDoubleProperty( propertyName ) ) );
            default:
                break;
        }
        
        return false;
    }
    
    private boolean matchMapPropertyValue( MessagePropertyMatchData rule, MapMessageData messageInfo ) {
        String propertyName = rule.getName();
        JMSPropertyType propertyType = rule.getType();
        
        switch( propertyType ) {
            case STRING:
                // Mirrors matchPropertyValue, but reads typed values from the map message through
                // its getters.
                return rule.getValue().matchString( messageInfo.getString( propertyName ) );
            case BOOLEAN:
                return ( ( Boolean.parseBoolean( rule.getValue().getMatchPattern() ) ) == messageInfo.getBoolean( propertyName ) );
            case BYTE:
                return ( Byte.valueOf( rule.getValue().getMatchPattern() ).equals( messageInfo.getByte( propertyName ) ) );
            case INT:
                return ( Integer.valueOf( rule.getValue().getMatchPattern() ).equals( messageInfo.getInt( propertyName ) ) );
            case LONG:
                return ( Long.valueOf( rule.getValue().getMatchPattern() ).equals( messageInfo.getLong( propertyName ) ) );
            case FLOAT:
                return ( Float.valueOf( rule.getValue().getMatchPattern() ).equals( messageInfo.getFloat( propertyName ) ) );
            case DOUBLE:
                return (Double.valueOf( rule.getValue().getMatchPattern() ).equals( messageInfo.getDouble( propertyName ) ) );
            default:
                break;
        }
        
        return false;
    }    

    /**
     * Built at class load, in textual order, by running decodeXor over the array from toXorChars.
     * They are all set before the static block assigns the logger.
     */
    private static final String rule = decodeXor( toXorChars( "" ) );
    
    private static final String ruleResult = decodeXor( toXorChars( "" ) );
    
    private static final String testsThrewException = decodeXor( toXorChars( "" ) );
    
    private static final String patternCheckDiv = decodeXor( toXorChars( "" ) );
    
    private static final String division = decodeXor( toXorChars( "" ) );
    
    private static final String jmsCorrelationPass = decodeXor( toXorChars( "" ) );
    
    private static final String destinationTypeMatch = decodeXor( toXorChars( "" ) );
    
    private static final String destinationTypeMatched = decodeXor( toXorChars( "" ) );
    
    private static final String destinationNameMatch = decodeXor( toXorChars( "" ) );

    private static final String destinationNamePass = decodeXor( toXorChars( "" ) );
    
    private static final String ruleTypeInfo = decodeXor( toXorChars( "" ) );
    
    private static final String checkingForName = decodeXor( toXorChars( "" ) );
    
    private static final String existenceFoundMessage = decodeXor( toXorChars( "" ) );
    
    private static final String matchPropertyPass = decodeXor( toXorChars("") );
    
    private static final String propertyFail = decodeXor( toXorChars( "" ) );
    
    private static final String nonExistenceFailMessage = decodeXor( toXorChars( "" ) );
    
    private static final String ruleContentTest = decodeXor( toXorChars( "" ) );
    
    private static final String textPattern = decodeXor( toXorChars( "" ) );
    
    private static final String textDiv = decodeXor( toXorChars( "" ) );
    
    private static final String textPass = decodeXor( toXorChars( "" ) );

    private static final String mapExistenceFoundMessage = decodeXor( toXorChars( "" ) );
    
    private static final String matchNamePass = decodeXor( toXorChars( "" ) );
    
    /**
     * Applies the single-character key to strings shorter than two characters.
     * @param original text to convert
     * @return the characters of the text
     */
    private static char[] toXorChars( String original ) {
        char[] chars = original.toCharArray();

        // Only a one-character string is XORed, with the same character decodeXor applies at
        // positions whose index mod 5 is 4.
        if ( chars.length == 1 ) {
            chars[0] = ( char ) ( chars[0] ^ 'l' );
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
            // The key character is chosen by index mod 5. For example, index 12 gives 12 % 5 = 2
            // and uses the third character.
            switch ( i % 5 ) {
                case 0:
                    content[i] = ( char ) ( xi ^ '4' );
                    break;
                case 1:
                    content[i] = ( char ) ( xi ^ ']' );
                    break;
                case 2:
                    content[i] = ( char ) ( xi ^ '\f' );
                    break;
                case 3:
                    content[i] = ( char ) ( xi ^ 'Y' );
                    break;
                default:
                    content[i] = ( char ) ( xi ^ 'l' );
                    break;
            }
        }

        // The array is changed in place and the result interned, so equal texts are one shared
        // instance.
        return ( new String( content ) ).intern();
    }

    static {
        // Runs after every constant above it, because static initialisers run in textual order.
        logger = Logger.getLogger( decodeXor( toXorChars( "" ) ) );
    }
}
