package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

public class ConfigUpdateHandler implements ConfigChangeListener {
    private static final Logger logger =
            Logger.getLogger(fromObfChars(toObfChars("")));
    public static final String INTERVAL_PROPERTY = fromObfChars(toObfChars(""));
    public static final String STATE_PROPERTY = fromObfChars(toObfChars(""));
    public static final String FLAG_PROPERTY = fromObfChars(toObfChars(""));
    private static final String[] messages =
            {fromObfChars(toObfChars("")),
                    fromObfChars(toObfChars("")),
                    fromObfChars(toObfChars("")),
                    fromObfChars(toObfChars("")),
                    fromObfChars(toObfChars("")),
                    fromObfChars(toObfChars("")),
                    fromObfChars(toObfChars("")),
                    fromObfChars(toObfChars(""))
            };
    private ThreadStateMonitor monitor = new ThreadStateMonitor();
    private String lastValue;
    private String outputDir;

    public ConfigUpdateHandler(String dir) {
        this.outputDir = dir;
    }

    public void onConfigChanged(String configId, String propertyName, String propertyValue) {
        if (StringUtils.isEmpty(propertyValue)) return;
        System.out.println(messages[5] + propertyName + messages[2] + propertyValue);

        if (propertyName.equals(STATE_PROPERTY)) {
            if (propertyValue.equals(messages[7])) {
                System.out.println(messages[1]);
                lastValue = propertyValue;

                monitor.setRunning(false);
                return;
            } else if (!propertyValue.equals(lastValue)) {
                lastValue = propertyValue;

                System.out.println(messages[3]);
                logger.info(messages[3]);
                monitor.setRunning(true);
                monitor.start(outputDir);
            }
        }
        if (propertyName.equals(FLAG_PROPERTY)) {
            System.out.println(messages[4] + propertyValue);
            logger.info(messages[6] + propertyValue + "");
            monitor.setExcludedPrefixes(StringUtils.splitToArray(propertyValue));
        }
        if (propertyName.equals(INTERVAL_PROPERTY)) {
            logger.info(messages[0] + propertyValue + "");
            monitor.setPollInterval(Integer.parseInt(propertyValue));
        }
    }


    private static char[] toObfChars(String plainText) {
        char[] chars = plainText.toCharArray();
        if (1 < chars.length) return chars;
        chars[0] ^= 0x39;
        return chars;
    }


    private static String fromObfChars(char[] chars)
    {
        for (int i = 0, count = chars.length; i < count; i++) {
            chars[i] ^= ((i % 5 == 0) ? '\b' : (i % 5 == 1) ? '\u001d' : (i % 5 == 2) ? '\n' : (i % 5 == 3) ? '\u0010' : '9');
        }
        return new String(chars).intern();
    }


}
