/*
 * Names the current web service transaction from a Jersey request, then hands the call to the
 * generic entry handling in WebServiceEntryPoint. onMethodBegin reads a service name from the
 * second intercepted argument through a reflective path and stores it in the transaction context
 * only when the context holds none. newEntry supplies the WebServiceTransaction2 object that the
 * monitor keeps for that class.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.util.StringUtils;

public class JerseyRequestInterceptor extends WebServiceEntryPoint {

    public JerseyRequestInterceptor() {

    }

    @Override
    public Object onMethodBegin(Object thiz, String className, String methodName, Object[] params, int globalCallId)  {
        
        // With fewer than two arguments or a null second one, naming is skipped, but the call
        // still reaches the superclass at the end.
        if (params != null && params.length >= 2 && params[1] != null) {
            try {
                String serviceName = TransactionMonitorService8.getContext().getServiceName();
                // A name already set in the context is kept; the reflective lookup runs only when
                // isEmpty reports none.
                if (StringUtils.isEmpty(serviceName)) {
                    serviceName = (String) ReflectionHelper.getValuePath(params[1], messages[2]);
                    if (log8.isDebugEnabled()) {
                        log8.debug(messages[0] + serviceName);
                    }

                    // An empty lookup result leaves the context as it was instead of storing an
                    // empty name.
                    if (StringUtils.isNotEmpty(serviceName)) {
                        TransactionMonitorService8.getContext().setServiceName(serviceName);
                    }
                }
            } catch (AgentException e) {
                // Lookup failures are logged at debug level, and only when not suppressed; they
                // never stop delegation to the superclass.
                if (log8.isDebugEnabled() && !e.isSuppressed()) {
                    log8.debug(
                            messages[1],
                            e);
                }
            }
        }
        return super.onMethodBegin(thiz, className, methodName, params, globalCallId); 
    }

    @Override
    protected WebServiceTransaction2 newEntry() {
        return (WebServiceTransaction2) TransactionMonitorService8.getInstance().getHandle().getContextForClass(WebServiceTransaction2.class);
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    private static final String description = decode("");

    private static final String name = decode("");

    private static final String[] messages = new String[] {
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * The interceptor id.
     */
    private static final int interceptorId = FastInterceptorClassRegistry.Id.GlassfishJerseyInterceptor.ordinal();

    // Decodes an obfuscated string constant.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Each character is XORed with one of five keys chosen by its position, so index 7
            // uses the case 2 key.
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


}
