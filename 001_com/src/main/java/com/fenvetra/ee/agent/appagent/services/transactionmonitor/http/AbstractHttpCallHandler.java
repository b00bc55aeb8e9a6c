package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionNameResolver;
import org.apache.log4j.Logger;

public abstract class AbstractHttpCallHandler extends AbstractHttpExitPoint
{
    protected final CallRecorder handler;
    private final TransactionNameResolver detailBuilder;
    private static final String decodedSuffix;
    
    protected AbstractHttpCallHandler(final CallRecorder handler, final TransactionNameResolver detailBuilder) {
        this.handler = handler;
        this.detailBuilder = detailBuilder;
    }
    
    protected abstract Logger getLogger();
    
    protected abstract Object extractArguments(final Object[] p0);
    
    @Override
    protected void captureSnapshot(final Object o, final String s, final String s2, final Object[] array, final Throwable t, final Object o2, final TransactionContext transactionContext) {
        final Logger logger = this.getLogger();
        if (logger.isDebugEnabled()) {
            logger.debug(this.getName() + AbstractHttpCallHandler.decodedSuffix + transactionContext);
        }
        this.handler.invokeTarget(this.extractArguments(array), this.captureStackTrace(transactionContext));
    }
    
    protected String captureStackTrace(final TransactionContext transactionContext) {
        String s = null;
        if (transactionContext != null) {
            s = this.detailBuilder.resolve(transactionContext, transactionContext.getEntry().getId(), transactionContext.getEntry().getLevel());
            if (!AbstractHttpExitPoint.detailedRequestNames) {
                return s;
            }
        }
        s = this.detailBuilder.resolveDefault();
        return s;
    }
    
    static {
        // Decodes the encoded log message suffix with a repeating five-character XOR key
        final char[] charArray = "".toCharArray();
        for (int length = charArray.length, i = 0; i < length; ++i) {
            charArray[i] ^= (i % 5 == 0) ? '\t' : ((i % 5 == 1) ? '\u0011' : ((i % 5 == 2) ? '\u000f' : ((i % 5 == 3) ? '@' : 'V')));
        }
        decodedSuffix = new String(charArray).intern();
    }
}
