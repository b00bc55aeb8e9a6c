/*
 * Converts names into display form. A fixed replacement table is consulted first, and any other
 * name is wrapped between delimiterStart and delimiterEnd. Class names that contain the separator
 * after their first character are split into a parent and an inner part, with the inner part
 * written first. The table and constants are built once when the class loads.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NameMapper {
	public static final String namespacePrefix = xorDecode(toXorChars("")),
	
	delimiterStart = "",
	
	delimiterEnd = "",
	
	suffixMarker = "";

    private static final String keyMarker = xorDecode(toXorChars(""));
    
    /**
     * Declared before the static block so that the map exists when the block fills it, because
     * static initializers run in textual order.
     */
    static Map<String,String> replacements = new HashMap<String, String>(); 
    
	static{

		replacements.put(xorDecode(toXorChars("")), "");
		replacements.put(xorDecode(toXorChars("")), "");
		replacements.put(xorDecode(toXorChars("")), "");
		replacements.put(xorDecode(toXorChars("")), "");
		replacements.put(xorDecode(toXorChars("")), "");
		replacements.put(xorDecode(toXorChars("")), "");
		replacements.put(xorDecode(toXorChars("")), "");
		replacements.put(xorDecode(toXorChars("")), "");
		replacements.put(xorDecode(toXorChars("")), "");
	}

    public static String decodeName(String xmlName) {
        // A table hit takes precedence over wrapping; a key mapped to null would fall through to
        // the wrapping path.
        if(replacements.get(xmlName) != null)
            return replacements.get(xmlName);
        StringBuffer decoded = new StringBuffer();
        decoded.append(delimiterStart);
        decoded.append(xmlName.replace("", ""));
        decoded.append(delimiterEnd);
        return decoded.toString();
    }

    public static String decodeClassName(String className) {
        // Only names whose separator sits after the first character take the inner-name path.
        if ( hasSeparator(className) )
            return decodeInnerName(className);
        return decodeName(className);
    }

    public static String decodeInnerName(String className) {
        StringBuffer decoded = new StringBuffer();
        // Splits at the first separator. The parent is everything before it, and the inner part
        // runs from the separator, inclusive, to the end.
        String inner = className.substring(className.indexOf(""), className.length());
        String parent=className.substring(0, className.indexOf(""));
        // The inner part is written before the decoded parent, so the output begins with the inner
        // name.
        MatchUtils.appendDelimiters(decoded, inner, "");
        decoded.append(decodeName(parent));
        return decoded.toString();
    }

    public static boolean hasSeparator(String className) {
        // Uses > 0 rather than >= 0, so a separator at index 0 does not count and decodeInnerName
        // never sees an empty parent.
        return className.indexOf("")>0;
    }

    public static String[] decodeAll(List<String> methodNames) {
    	boolean flag = EngineFlags.flag;
        // The result has one slot per input name, filled in list order through decodeClassName.
        String[] decodedNames = new String[methodNames.size()];
        for (int i = 0; i < methodNames.size(); i++) {
            decodedNames[i] = decodeClassName(methodNames.get(i));
            if (flag) break;
        }
        return decodedNames;
    }

    // Only reads the key marker; the value is not used.
    public static void touchNames(String[] xmlNames) {
        String key = keyMarker;
    }

    /**
     * A single-character input gets one extra XOR before xorDecode, and longer inputs pass through
     * unchanged.
     */
    private static char[] toXorChars(String str){
    	char[]chars = str.toCharArray();
    	if (chars.length == 1) chars[0]^=0x4e;
    	return chars;
    }
    
	/**
	 * Modifies the given array in place, using a key that cycles through five values by position,
	 * then interns the result.
	 */
	private static String xorDecode(char[] xorChars){
    	for (int i = 0; i < xorChars.length; i++) {
    		int key;
    		switch (i % 5) {
    			case 0: key = 10; break;
    			case 1: key = 75; break;
    			case 2: key = 106; break;
    			case 3: key = 66; break;
    			default: key = 78; break;
    		}
    		xorChars[i]^=key;
    	}
   		return new String(xorChars).intern();
    }
}
