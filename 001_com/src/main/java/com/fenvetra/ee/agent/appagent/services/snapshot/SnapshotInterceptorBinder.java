/*
 * Registers ExitInterceptor against class and method pairs read from a configuration map.
 * registerInterceptors() first binds the interceptor class by name in InterceptorClassRegistry. It
 * then reads one configuration entry and splits it into a list. For each item, it adds a binding
 * to the engine's registry whose matcher targets the class with an exact method-name match, and
 * logs each binding at info level.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.Map;

public class SnapshotInterceptorBinder {
    private static final Logger LOG = Logger.getLogger(SnapshotInterceptorBinder.decodeString(SnapshotInterceptorBinder.decodeChars("")));
    private static final String[] strings = new String[]{SnapshotInterceptorBinder.decodeString(SnapshotInterceptorBinder.decodeChars("")), SnapshotInterceptorBinder.decodeString(SnapshotInterceptorBinder.decodeChars("")), SnapshotInterceptorBinder.decodeString(SnapshotInterceptorBinder.decodeChars(""))};

    public void registerInterceptors(BciEngine bciEngine, Map<String, String> map) {
        boolean flag = ExitInterceptor.logger;
        // Done before any binding is added, so the registry holds the interceptor class even when
        // the configuration entry is absent.
        InterceptorClassRegistry.bindClass(ExitInterceptor.class.getName(), ExitInterceptor.class);
        String value = map.get(strings[1]);
        // A missing configuration entry adds no bindings.
        if (value != null) {
            for (String entry : StringUtils.splitToList(value)) {
                // Text before the first occurrence of the separator becomes the class pattern, and
                // text after it becomes the method name.
                String className = entry.substring(0, entry.indexOf(""));
                String methodName = entry.substring(entry.indexOf("") + 1);
                ClassPatternMatcher classPatternMatcher = new ClassPatternMatcher(className, new StringMatch(StringMatchType.EQUALS, methodName));
                InterceptorBinding2 interceptorBinding2 = new InterceptorBinding2(classPatternMatcher, ExitInterceptor.class);
                bciEngine.getRegistry().addInterceptor(interceptorBinding2);
                LOG.info(strings[2] + className + strings[0] + methodName + "");
                // When the ExitInterceptor flag is set, only the first entry is registered, the
                // toggle flag is inverted, and the method returns.
                if (!flag) continue;
                BciEngineState.toggleFlag = !BciEngineState.toggleFlag;
                return;
            }
        }
    }

    /**
     * Returns the argument's characters, XORing the character of a one-character string with 1;
     * other lengths pass through.
     */
    private static char[] decodeChars(String encodedString) {
        char[] plainChars = encodedString.toCharArray();
        if (plainChars.length == 1) {
            plainChars[0] = (char) (plainChars[0] ^ 0x01);
        }
        return plainChars;
    }

    /**
     * Applies the five keys in a repeating cycle by position, so position 6 takes the second key,
     * then interns the string.
     */
    private static String decodeString(char[] encodedChars) {
        int i = 0;
        for (char encodedChar : encodedChars) {
            switch (i % 5) {
                case 0 -> encodedChars[i] = (char) (encodedChar ^ 0x3B); // 59
                case 1 -> encodedChars[i] = (char) (encodedChar ^ 0x16); // 22
                case 2 -> encodedChars[i] = (char) (encodedChar ^ 0x0E); // 14
                case 3 -> encodedChars[i] = (char) (encodedChar ^ 0x33); // 51
                default -> encodedChars[i] = (char) (encodedChar ^ 0x01); // 1
            }
            i++;
        }
        return new String(encodedChars).intern();
    }
}
