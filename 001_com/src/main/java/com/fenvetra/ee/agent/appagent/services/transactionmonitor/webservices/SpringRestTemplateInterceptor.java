/*
 * Builds the exit-call description for an intercepted outbound REST client call from the call's
 * first argument, which may be a URL string or a URI. The inherited response-time interceptor
 * calls buildExitPoint, and a null result means no exit point is described for that call. The
 * name, description and logger name are computed once at class load by passing each literal
 * through prepare and then decode.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.ExitCallDefinition;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpResponseTimeInterceptor;
import org.apache.log4j.Logger;

import java.net.URI;
import java.net.URL;

public class SpringRestTemplateInterceptor extends HttpResponseTimeInterceptor {

    private static final String interceptorName = decode(prepare(""));
    private static final String interceptorDescription = decode(prepare(""));

    /**
     * This is the ordinal of the registry enum constant, so reordering that enum's constants
     * changes the id this interceptor reports.
     */
    private static final int interceptorId8 = FastInterceptorClassRegistry.Id.SpringRESTClientInterceptor.ordinal();

    private static Logger log = Logger.getLogger(decode(prepare("")));
    private static final String unknownArgumentMessage = decode(prepare(""));



    @Override
    protected ExitCallDefinition buildExitPoint(Object caller, String method, String methodDesc, Object[] args) {

        // Only args[0] is examined. With an empty args array this line throws before any try block
        // is reached.
        if(args[0] instanceof String){
            try{
                String urlString = (String)args[0];
                URL url = new URL(urlString);
                return new ExitCallDefinition(url.getHost(), url.getPort(), url.getPath(), url.getQuery());
            }catch (Exception e) {
                log.error(e.getMessage(), e);
                return null;
            }
        } else if(args[0] instanceof URI){
            // This branch needs no try because URI getters do not throw. An opaque or relative URI
            // gives a null host and port -1.
            URI url = (URI)args[0];
            return new ExitCallDefinition(url.getHost(), url.getPort(), url.getPath(), url.getQuery());
        } else {
            // Any other argument type is logged only at debug level and gives null.
            log.debug(unknownArgumentMessage);
            return null;
        }

    }

    @Override
    public int getInterceptorId() {
        return interceptorId8;
    }


    @Override
    public String getName() {
        return interceptorName;
    }

    @Override
    public String getDescription() {
        return interceptorDescription;
    }

    // Prepares a masked string literal for decoding.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x37;
        }
        return cs;
    }

    // Unmasks a string literal with a repeating five-value XOR key.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 55;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
