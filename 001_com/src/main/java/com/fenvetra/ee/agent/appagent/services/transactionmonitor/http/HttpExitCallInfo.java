/*
 * Holds an HTTP exit call's definition, the host, port, path and query copied out of it, and the
 * resolver that TransactionDefinitionLoader.findHttpDefinition returns for that definition. Either
 * constructor passes the intercepting entry point to CallNode, but only the two-argument one, or a
 * later setDefinition call, fills the fields and sets initialized. Until then the getters for
 * definition, host, port, path and query log a warning and return null. getHandler returns
 * whatever handler holds, with no initialized check.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionDefinitionLoader;
import org.apache.log4j.Logger;

public class HttpExitCallInfo extends CallNode
{

    private ExitCallDefinition definition = null;
    private String query = null;
    private String host = null;
    private String port = null;
    private String path = null;

    /**
     * Package-private and assigned only in setDefinition; HttpExitPointHandler reads it through
     * getHandler to decide whether a named resolver applies to this call.
     */
    ExitCallResolver handler = null;

    /**
     * Becomes true on the first setDefinition and is never reset, so calling setDefinition again
     * replaces every copied value without any warning.
     */
    private boolean initialized = false;

    private static final Logger logger = Logger.getLogger(decode(""));
    private static final String notInitializedWarning = decode("");

    public HttpExitCallInfo(AbstractExitCallInterceptor entryPoint) {
        super(entryPoint);
    }

    public HttpExitCallInfo(AbstractExitCallInterceptor entryPoint, ExitCallDefinition definition) {
        super(entryPoint);
        setDefinition(definition);
    }

    /**
     * The argument must be non-null: definition and handler are assigned first, then getHost
     * dereferences it, so a null throws NullPointerException with initialized still false.
     */
    public void setDefinition(ExitCallDefinition definition) {
        this.definition = definition;
        this.handler = TransactionDefinitionLoader.findHttpDefinition(this.definition);
        host = this.definition.getHost();
        port = this.definition.getPort();
        path = this.definition.getPath();
        query = this.definition.getQuery();
        initialized = true;
    }


    /**
     * Logging does not stop the call: an uninitialized node still returns null here, and callers
     * that dereference the result fail later.
     */
    public ExitCallDefinition getDefinition() {
        if(!initialized){
            logger.warn(notInitializedWarning);
        }
        return definition;
    }

    public String getHost() {
        if(!initialized){
            logger.warn(notInitializedWarning);
        }
        return host;
    }

    public String getPort() {
        if(!initialized){
            logger.warn(notInitializedWarning);
        }
        return port;
    }

    public String getPath() {
        if(!initialized){
            logger.warn(notInitializedWarning);
        }
        return path;
    }

    public ExitCallResolver getHandler() {
        return handler;
    }

    public String getQuery() {
        if(!initialized){
            logger.warn(notInitializedWarning);
        }
        return query;
    }


        // XOR-decodes an obfuscated string
        private static String decode(final String encoded) {
            final char[] chars = encoded.toCharArray();
            if(chars.length == 1)
                chars[0] ^=0X22;
            return decodeString(chars);
        }

        /**
         * XORs each char in place with one of five keys picked by index mod 5, so index 7 uses the
         * case 2 key, and returns the interned String.
         */
        private static String decodeString(final char[] chars) {
            final char[] buffer = chars;
            for(int i=0, len=buffer.length; i<len; i++) {
                int key;
                switch (i%5) {
                    case 0 -> key = 0X1D;
                    case 1 -> key = 0X14;
                    case 2 -> key = 0X7C;
                    case 3 -> key = 0X61;
                    default -> key = 0X22;
                }
                buffer[i] = (char) (buffer[i] ^ key);
            }
            return new String(buffer).intern();
        }
}
