/*
 * Holds one mutable string and renders it behind a prefix that is decoded once, when the class
 * loads. The constructor and setValue store the value exactly as given. toString joins the prefix
 * and the value, so a null value prints as the text "null" under Java string concatenation.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

public class NamedValue {

    private String value;
    private final static String prefix;

    static {
        // This static block runs before any instance exists, so toString always sees the decoded
        // prefix.
        prefix = decodeXor(toXorChars(""));
    }

    public NamedValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return prefix + value + "";
    }

    private static char[] toXorChars(String str){
        char[]ac=str.toCharArray();
        return ac;
    }

    // Reverses the rotating five-key XOR applied to the stored string.
    private static String decodeXor(char[]ac){
        for(int t=0,len=ac.length;len>t;t++){
            final char st=ac[t];
            int key;
            switch(t%5){
                case 0:{
                    key=74;
                    break;
                }
                case 1:{
                    key=2;
                    break;
                }
                case 2:{
                    key=125;
                    break;
                }
                case 3:{
                    key=94;
                    break;
                }
                default:{
                    key=110;
                    break;
                }
            }
            ac[t]=(char)(st^key);
        }
        return new String(ac).intern();
    }
}
