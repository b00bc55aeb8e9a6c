/*
 * Collecting interceptor that records the string form of each intercepted call's second argument
 * through addToStringProperty, inherited from AbstractCollectingInterceptor. Its identity is fixed
 * at class load: the id is the ordinal of a FastInterceptorClassRegistry.Id constant, and the name
 * and description are constants.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.controller.api.dto.NameValuePair;
import org.apache.log4j.Logger;

import java.util.List;

public class ArgumentCollectingInterceptor extends AbstractCollectingInterceptor {
    private static final String name = decode(toChars(""));
    private static final String description = decode(toChars(""));

    private static final Logger logger = Logger.getLogger(decode(toChars("")));

    /**
     * Taken from the enum constant's position, so reordering that enum changes the id this
     * interceptor reports.
     */
    private static final int interceptorId = FastInterceptorClassRegistry.Id.CassandraBatchMutateExitPointInterceptor.ordinal();
    
    @Override
    protected void addCallProperties(Object target, Object[] args, List<NameValuePair> collectedItemsList) {
        // Reads index 1 directly, so args must hold at least two elements, or an
        // ArrayIndexOutOfBoundsException is thrown. Neither the target nor the first argument is
        // used.
        addToStringProperty(args[1], collectedItemsList);
    }

    @Override
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * Alters only a one-character input before decode; longer inputs pass through unchanged.
     */
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 3;
        }
        return cs;
    }

    // Restores a XOR-masked string constant.
    private static String decode(char[] cs) {
        for (int index = 0; index < cs.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 3;
                    break;
            }
            cs[index] = (char) (cs[index] ^ key);
        }
        return new String(cs).intern();
    }

}
