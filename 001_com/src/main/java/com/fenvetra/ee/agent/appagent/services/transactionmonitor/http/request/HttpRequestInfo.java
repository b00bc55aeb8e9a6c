/*
 * Holds one named item of HTTP request data, built either from fixed strings or from a source
 * object whose text, class name and flag are read lazily through ObjectInspector. Each lazy getter
 * fills its field on first use and keeps the result, so the source is read at most once per field
 * unless a setter clears it to null. Log messages and toString separators are kept in a static
 * table built once when the class loads.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

import org.apache.log4j.Logger;
import com.fenvetra.ee.agent.util.AgentException;

public class HttpRequestInfo {

	private  Object source;
	private  String name;
	private  String value;
	private  String text;
	/**
	 * Stays -1 until setPosition is called; no constructor sets it.
	 */
	private  int position=-1;
	private  Boolean flag;
    static Logger logger = Logger.getLogger(decode(toChars("")));

    /**
     * Indices 0, 1 and 2 are the error messages for the value, text and flag reads; indices 3 to 5
     * separate the fields in toString.
     */
    private static final String[] encodedStrings = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

	public HttpRequestInfo(String name, String value){
        this.name = name;
        this.value=value;
    }

	public HttpRequestInfo(String name, String value, String text){
        this.name = name;
        this.value=value;
        this.text=text;
    }
    public HttpRequestInfo(String name, Object source){
        this.name = name;
        this.source=source;

    }

	public String getText() {
        // Only a null text with a source triggers the read, so text passed to a constructor or
        // setter is never overwritten.
        if(text == null && source != null){

            try {
                ObjectInspector.getInstance();
                text = ObjectInspector.readAttribute(source);
            } catch (AgentException ex) {
               if(!ex.isSuppressed())logger.error(encodedStrings[1], ex);
               // Setting an empty string on failure stops later calls from retrying the read and
               // logging again.
               text = "";
            }
        }

		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
        if(value == null && source != null){
            try {
                ObjectInspector.getInstance();
                value = ObjectInspector.readClassName(source);
            } catch (AgentException ex) {
               if(!ex.isSuppressed())logger.error(encodedStrings[0], ex);
               value = "";
            }
        }
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getPosition() {
		return position;
	}

	public Boolean getFlag() {
        // With no source and no flag ever set, this returns null rather than FALSE.
        if(flag == null && source != null){
            try {
                flag =  ObjectInspector.readFlag(source);
            } catch (AgentException ex) {
               if(!ex.isSuppressed())logger.error(encodedStrings[2], ex);
               flag = Boolean.FALSE;
            }
        }
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	public String toString(){
		StringBuffer b=new StringBuffer();
		// Reads the fields directly, so lazy reads are not triggered and unread fields print as
		// null.
		b.append(encodedStrings[5]).append(name).append(encodedStrings[4]).append(value).append(encodedStrings[3]).append(text);
		return b.toString();
	}

    private static char [] toChars(String s){
        char [] chars = s.toCharArray();
        // A single char gets an extra XOR with 'c' before decode also applies its own key at index
        // 0.
        if(chars.length== 1){
            chars[0]=(char)('c'^chars[0]);
        }
        return chars;
    }
    // Reverses the XOR obfuscation applied to the string constants.
    private static String decode(char [] chars){

        for (int i = 0, chars_length = chars.length; i < chars_length; i++) {
            // The key cycles every five chars; for example, index 7 gives 7 % 5 = 2 and uses '@'.
            switch(i%5){
                case 0:{
                    chars[i]= (char) ('s' ^ chars[i]);
                    break;
                }
                case 1:{
                    chars[i]= (char) ('y' ^ chars[i]);
                    break;
                }
                case 2:{
                    chars[i]= (char) ('@' ^ chars[i]);
                    break;
                }
                case 3:{
                    chars[i]= (char) ('c' ^ chars[i]);
                    break;
                }
                default:{
                    chars[i]= (char) ('c' ^ chars[i]);
                    break;
                }
            }
        }
    return new String(chars).intern();
}

}
