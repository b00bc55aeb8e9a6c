/*
 * Holds one ThreadMonitor shared through getMonitor, chosen once when the class loads and never
 * reassigned afterwards. A CpuTimeMonitor is used when its constructor succeeds; otherwise the
 * failure is logged and a NoOpCpuMonitor that reports zeros takes its place.
 */
package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.util.spi.ThreadMonitor;
import org.apache.log4j.Logger;

public class AgentMonitorHolder {
	private static Logger log = Logger.getLogger(decodeString(decodeChars("")));
	private static ThreadMonitor monitor;

	static {
		// Create a thread monitor
		try {
			// The CpuTimeMonitor constructor wraps any RuntimeException from its setup in a
			// checked Exception, and that lands in the catch below.
			monitor = new CpuTimeMonitor();
		} catch (Exception e) {
			log.error(decodeString(decodeChars("")), e);
			// The no-argument constructor of NoOpCpuMonitor is private, so a null ConstructorToken
			// is passed to reach its package-visible overload.
			monitor = new NoOpCpuMonitor(null);
		}
	}

	public static ThreadMonitor getMonitor() {
		return monitor;
	}
	public static int counter;
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 9);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
           switch (i % 5) {
           case 0:
              chars[i] = (char)(chars[i] ^ 115);
              continue;
           case 1:
              chars[i] = (char)(chars[i] ^ 82);
              continue;
           case 2:
              chars[i] = (char)(chars[i] ^ 125);
              continue;
           case 3:
              chars[i] = (char)(chars[i] ^ 97);
              continue;
           default:
              chars[i] = (char)(chars[i] ^ 9);
           }
        }
        return (new String(chars)).intern();
   }
}
