/*
 * Records selected arguments of an intercepted call as name/value properties through the
 * collecting base class. It also reports a fixed id, name and description. The id is the ordinal
 * of a registry enum constant. The name, description and logger name are built at class load by
 * running toXorChars and then decodeString.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.controller.api.dto.NameValuePair;
import org.apache.log4j.Logger;

import java.util.List;

public class CassandraRemoveExitPointInterceptor extends
        AbstractCollectingInterceptor {
    private static final String interceptorDescription = decodeString(toXorChars(""));
    private static final String interceptorName = decodeString(toXorChars(""));
    private static final int interceptorId = FastInterceptorClassRegistry.Id.CassandraRemoveExitPointInterceptor.ordinal();
    private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));

    @Override
    protected void addCallProperties(Object invoked, Object[] parameters, List<NameValuePair> out) {
        addBufferProperty(parameters[0], out);
        addStringProperty(parameters[1], out);
        addToStringProperty(parameters[3], out);
    }


    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    @Override
    public String getDescription() {
        return interceptorDescription;
    }

    /**
     * Copies the string into a char array. Only a one-char array has its char XORed with 23;
     * longer arrays come back unchanged and still pass through decodeString.
     */
    private static char[] toXorChars(String sValue) {
        char[] cArray = sValue.toCharArray();
        if (cArray.length == 1) {
            cArray[0] = (char) (cArray[0] ^ 23);
        }

        return cArray;
    }

    /**
     * XORs each char in place with a mask picked by its index mod 5, so the mask pattern repeats
     * every five chars; index 7 gives 7 % 5 = 2, mask 114. The caller's array is overwritten. The
     * result is interned so that equal strings share one instance.
     */
    private static String decodeString(char[] ca) {
        for (int i = 0, len = ca.length; i < len; i++) {
            char c = ca[i];
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 114;
                    break;
                case 3:
                    mask = 114;
                    break;
                default:
                    mask = 23;
                    break;
            }
            c = (char) (c ^ mask);
            ca[i] = c;
        }
        return new String(ca).intern();
    }

}
