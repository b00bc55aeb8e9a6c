/*
 * Builds fingerprints and printable forms of exception chains. collectStackTraces flattens a chain
 * into one frame array: it takes the top frame of each wrapping exception and up to the configured
 * depth from the innermost cause. computeHash combines such an array with the exception's class
 * name. computeChainHash instead walks the full traces and hashes the frames in which each cause
 * differs from the exception that wraps it. The frame depth is static and shared by all callers,
 * and formatThrowables renders ADThrowable arrays through the base formatter.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ADStackTraceElement;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ADThrowable;
import com.fenvetra.ee.util.ThrowableFormatterBase;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.reflect.TypeNames;
import org.apache.log4j.Logger;

import java.util.ArrayList;

public class StackTraceUtil extends ThrowableFormatterBase {

	private static final Logger logger = Logger.getLogger(xorDecode(toXorChars("")));
	
    public static final int UNLIMITED_DEPTH = Integer.MAX_VALUE;
    public static final int DEFAULT_DEPTH = 5;
    
    /**
     * Shared by every caller; setDepth changes the limit used by all later OPTIMIZED_FRAMES_MODE
     * collections.
     */
    private static int frameDepth = DEFAULT_DEPTH;
    
    private static final String NO_TRACE = xorDecode(toXorChars(""));

    public static StackTraceElement[] collectStackTraces(Throwable throwable) {
    	ArrayList<StackTraceElement> elements = new ArrayList<StackTraceElement>();
    	// Frames come in chain order: for A caused by B caused by C with depth 5, the result is
    	// A's top frame, then B's top frame, then at most 5 frames of C.
    	collectFrames(throwable, elements, StackTraceHelper$Mode.OPTIMIZED_FRAMES_MODE);
    	
    	StackTraceElement[] elementsArray = new StackTraceElement[elements.size()];
    	CollectionUtils2.toTypedArray(elements, elementsArray);
    	return elementsArray;
    }
    
    public static int computeHash(StackTraceElement[] elements, Throwable e) {
    	// The hash of the frames is multiplied by 31 before the class name hash is added, so both
    	// the frames and the exception type affect the result.
    	return CollectionUtils2.arrayHashCode(elements)*31 + TypeNames.nameOf(e.getClass()).hashCode();
    }
    
    /**
     * @param mode
     * If OPTIMIZED_FRAMES_MODE, then the innermost cause contributes at most frameDepth frames,
     * otherwise it contributes all of its frames. Every other exception in the chain contributes its top frame.
     */
    private static void collectFrames(Throwable throwable, ArrayList<StackTraceElement> elements, StackTraceHelper$Mode mode) {
       	/*
         * Traverse the cause chain and collect stack traces
         */
        if (throwable == null || elements == null)
            return;

        int maxFrames = mode == StackTraceHelper$Mode.OPTIMIZED_FRAMES_MODE ? frameDepth : Integer.MAX_VALUE;
        
        Throwable currentExp = throwable;
        while(currentExp != null) {
        	Throwable cause = currentExp.getCause();
            if (null == cause) {
                // Collect the stack trace normally - up to the max # of frames
                StackTraceElement[] stackTraces = ThreadUtils.limitedStackTrace(currentExp, maxFrames);
                // depth is the smaller of the limit and the array length, so a 3-frame trace with
                // limit 5 adds 3 frames.
                int depth = (stackTraces != null && maxFrames < stackTraces.length) ? maxFrames : stackTraces.length;
                if (stackTraces != null && stackTraces.length > 0) {
                    for (int i = 0; i < depth; ++i) {
                        StackTraceElement ste = stackTraces[i];
                        if (null != ste) {
                            elements.add(stackTraces[i]);
                        }
                    }
                }
            } else {
                // Collect only the top frame of an exception that has a cause
                StackTraceElement[] stackTraces = ThreadUtils.limitedStackTrace(currentExp, 1);
                if (stackTraces != null && stackTraces.length > 0 && stackTraces[0] != null) {
                    elements.add(stackTraces[0]);
                }
            }
            
            currentExp = cause;
        }
    }
    
    /**
     * Return a hash code that takes into account the stack trace elements, and the ordering of exceptions
     * in causality.
     * 
     * @param e
     * @return hash code
     */
    public static int computeChainHash(Throwable e) {
        if (null == e) {
            return 0;
        }
        
        int hc = 1;
        Throwable currentException = e;
        // hc starts at 1 and takes in every non-null frame of the outermost exception, in order.
        StackTraceElement[] currentElements = ThreadUtils.limitedStackTrace(currentException, UNLIMITED_DEPTH);
        if (null != currentElements) {
        	for (int i=0; i<currentElements.length; i++)
                if (currentElements[i] != null)
                    hc = 31*hc + currentElements[i].hashCode();
        }
        while (null != currentException) {
            Throwable cause = currentException.getCause();
            StackTraceElement[] nextElements = null;
            if (null != cause) {
            	nextElements = ThreadUtils.limitedStackTrace(cause, UNLIMITED_DEPTH);
            	if (null != nextElements && nextElements.length > 0 && null != currentElements && currentElements.length > 0) {
            		int currentIndex = currentElements.length-1;
            		int nextIndex = nextElements.length-1;

            		// iterate back from the tail of each list to find the join between the 2 exceptions 
            		while(currentIndex >= 0 && nextIndex >= 0 && currentElements[currentIndex].equals(nextElements[nextIndex])) {
            			currentIndex--; nextIndex--;
            		}       
            		
            		// at this point 0 to currentIndex are the frames unique to currentException,
            		// and 0 to nextIndex are the frames unique to the cause
            		for (int i=0; i<nextIndex; i++)
                        hc = 31*hc + nextElements[i].hashCode();      
            	}
            }
            currentException = cause;
            // The cause's full trace becomes the base for the next comparison, so each link is
            // matched against the exception it wraps.
            currentElements = nextElements;
        }

        return hc;
    }
    
    public static String formatStackTrace(StackTraceElement[] elements) 
	{
    	return CollectionUtils2.arrayToString(elements);
	}
    
    public static int getDepth() {
    	return frameDepth;
    }
    
    public static void setDepth(int depth) {
    	// Depths below the default are raised to it: setDepth(2) stores 5, while setDepth(12)
    	// stores 12.
    	if (depth < StackTraceUtil.DEFAULT_DEPTH)
    		depth = StackTraceUtil.DEFAULT_DEPTH;
        frameDepth = depth;
    }
    
    public static String formatThrowables(ADThrowable[] throwables) {
        if (throwables.length > 0) {
            StringBuilder config = new StringBuilder();
            // The first throwable is written with all of its own frames and with boldFirst set;
            // its causes are read from the same array starting at index 1, with newline
            // separators.
            appendThrowable(config, throwables[0], throwables[0].getAdStackTraceElements(), throwables[0].getAdStackTraceElements().length, true, throwables, 1);
            return config.toString();
        } else {
            // An empty array yields the fixed no-trace text instead of an empty string.
            return NO_TRACE;
        }
    }

    public static void appendThrowable(StringBuilder builder, ADThrowable throwable, ADStackTraceElement[] elements, int numFrames, boolean boldFirst, ADThrowable[] causes, int nextCausePos) {
        ThrowableFormatterBase.appendFormatted(builder, null, throwable, elements, numFrames, boldFirst, causes, nextCausePos, '\n');
    }

    
    private static char[] toXorChars(String encoded) {
    	char[] ca = encoded.toCharArray();
    	// Only a one-character input is changed here; longer or empty inputs pass to xorDecode
    	// unchanged.
    	if (ca.length == 1) {
    		ca[0] ^= 'x';
    	}
    	return ca;
    }
    
    private static String xorDecode(char[] ca) {
    	int j = ca.length;
    	for ( int i = 0; i < j; i++) {
    		// Each character is XORed with a key chosen by its position modulo 5, and the result
    		// is interned.
    		switch (i % 5) {
	    		case 0:
	    			ca[i] ^= 27;
	    			break;
	    		case 1:
	    			ca[i] ^= 124;
	    			break;
	    		case 2:
	    			ca[i] ^= 104;
	    			break;
	    		case 3:
	    			ca[i] ^= 33;
	    			break;
	    		default:
	    			ca[i] ^= 120;

    		}
    	}
    	return new String(ca).intern();
    }
    
}
