package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.AbstractBciInterceptor;
import org.apache.log4j.Logger;

public class ReturnValueWarner extends AbstractBciInterceptor {
    public static final String name;
    public static final String description;
    private static Logger logger2;
    private static final String[] decodedStrings;
    
    private static char[] decodeChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            final char[] array = chars;
            final int n = 0;
            array[n] ^= '[';
        }
        return chars;
    }
    
    // XOR-decodes an obfuscated string literal with a five-character key
    private static String decodeString(final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            final char[] array2 = array;
            final int n = i;
            array2[n] ^= (char) (switch (i % 5) {
                case 0 -> ' ';
                case 1 -> '\u000e';
                case 2 -> '\u001e';
                case 3 -> 'c';
                default -> '[';
            });
        }
        return new String(array).intern();
    }
    
    static {
        name = decodeString(decodeChars(""));
        description = decodeString(decodeChars(""));
        decodedStrings = new String[] { decodeString(decodeChars("")), decodeString(decodeChars("")) };
        ReturnValueWarner.logger2 = Logger.getLogger(decodeString(decodeChars("")));
    }
    
    @Override
    public void beginInterception(final MethodExecutionEnvironment methodExecutionEnvironment) {
    }
    
    @Override
    public void endInterception(final MethodExecutionEnvironment methodExecutionEnvironment) {
        final Object returnValue = methodExecutionEnvironment.getReturnValue();
        if (returnValue != null) {
            ConfigurableMonitorService.registerClassObject(returnValue);
            if (!ServiceConfigLoader.flag) {
                return;
            }
        }
        ReturnValueWarner.logger2.warn(ReturnValueWarner.decodedStrings[1] + methodExecutionEnvironment + ReturnValueWarner.decodedStrings[0]);
    }
    
    @Override
    public String getName() {
        return ReturnValueWarner.name;
    }
    
    public String getDescription() {
        return ReturnValueWarner.description;
    }
}
