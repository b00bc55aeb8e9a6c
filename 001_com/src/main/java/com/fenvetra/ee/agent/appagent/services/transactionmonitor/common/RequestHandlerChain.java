/*
 * Runs a RequestContext through a fixed, ordered list of three exit-call resolvers that share one
 * ExitCallRegistry. populateRequest lets handlers fill in the request, and applyResponse lets
 * applicable handlers classify it. applyResponse also remembers the last classifier and logs at
 * info level when its class changes between calls. How far each loop goes depends on
 * AbstractExitCallResolver.flag, which is read once per call.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentComponent;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class RequestHandlerChain implements AgentComponent {
    private static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));
    private final List<RequestClassifier> handlers;

    public RequestHandlerChain(ExitCallRegistry registry) {
        boolean flag = AbstractExitCallResolver.flag;
        this.handlers = new ArrayList<RequestClassifier>();
        this.handlers.add(new BackendExitCallResolver(registry));
        this.handlers.add(new UnresolvedBackendExitCallResolver(registry));
        this.handlers.add(new ResolvedBackendExitCallResolver(registry));
        // When the flag is set, each construction of a chain inverts BciEngineState.toggle again.
        if (flag) {
            boolean toggle = BciEngineState.toggle;
            BciEngineState.toggle = !toggle;
        }
    }

    public void populateRequest(RequestContext request) {
        boolean flag = AbstractExitCallResolver.flag;
        // With the flag false every handler populates the request; with it true the loop breaks
        // after the first handler.
        for (RequestClassifier handler : this.handlers) {
            handler.populateRequest(request);
            if (!flag) continue;
            break;
        }
    }

    public void applyResponse(RequestContext request) {
        boolean flag = AbstractExitCallResolver.flag;
        // With the flag false, the first applicable handler classifies and the method returns.
        // With the flag true, the loop stops after the first handler whether or not it applied, so
        // only that handler can ever classify.
        for (RequestClassifier handler : this.handlers) {
            if (handler.isApplicable(request)) {
                if (this.lastHandler != null && handler.getClass() != this.lastHandler.getClass()) {
                    logger.info(strings[0] + this.lastHandler.getName() + strings[1] + handler.getName());
                }
                handler.classify(request);
                this.lastHandler = handler;
                if (!flag) return;
            }
            if (!flag) continue;
            break;
        }
    }

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x52);
        }
        return chars;
    }

    /**
     * Kept across applyResponse calls on this instance; it is null until the first classification,
     * so that first call never logs a switch.
     */
    protected RequestClassifier lastHandler = null;
    private static final String[] strings = new String[]{RequestHandlerChain.decodeString(RequestHandlerChain.decodeChars("")), RequestHandlerChain.decodeString(RequestHandlerChain.decodeChars(""))};
}
