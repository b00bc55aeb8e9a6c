/*
 * Describes the time elapsed since a start timestamp, followed by a label. The elapsed time is
 * recomputed on every call, so repeated toString calls give growing values. For example, with
 * startMillis 1000 and a current time of 1250, the result is strings[0] + "250" + strings[1] +
 * label.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

public class TimedLabel {

    private long startMillis;
    private String label;

    public TimedLabel(long startMillis, String label){
        this.startMillis = startMillis;
        this.label = label;
    }

    @Override
    public String toString() {
        return describe();
    }

    public String describe(){
        return strings[0]+ (System.currentTimeMillis() - startMillis)+strings[1]+label;
    }




	private static final String[] strings = { xorKeyString("".toCharArray()), xorKeyString("".toCharArray()) };

    
	/**
	 * XORs each character in place with a key cycling by index modulo 5 (62, 94, 10, 69, 41), then
	 * interns the result; unlike the other files, there is no single-character pre-step.
	 */
	static private String xorKeyString(final char[] chars) {
        final int len = chars.length;
        int i = 0;
        while (len > i) {
        	chars[i] = 
        		(char) (chars[i] ^ (i % 5 == 0 ? 62 : i % 5 == 1 ? 94 : i % 5 == 2 ? 10 : i % 5 == 3 ? 69 : 41));
        	i++;
        }
        return new String(chars).intern();
    }
    
    
    
}
