/*
 * Instruments outgoing SOAP calls as ESB exit calls and, when such a call begins, writes a
 * correlation header into the outgoing message. Each call gets a CustomExitPoint node from
 * createInterceptorState. When the call begins, captureSnapshot reads that node's index to resolve
 * a gatherer config. It uses the config to pull a carrier object out of the call, then passes the
 * header built from the transaction context to HeaderWriter. Capture runs only at begin, and every
 * failure while writing the header is logged rather than thrown.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallHandler;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodDataGatherer;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaders;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.CustomExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import org.apache.log4j.Logger;

public class SoapOutgoingInterceptor extends AbstractExitCallInterceptor {

    private static final String STRINGS[];
    /**
     * NAME and DESCRIPTION are built at class load through the same toXorChars and decodeString
     * pair used for STRINGS.
     */
    private static final String NAME = decodeString(toXorChars(""));

	private static final String DESCRIPTION = decodeString(toXorChars(""));

	private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));

    /**
     * The ordinal is computed once, so getInterceptorId is a plain field read.
     */
    private static final int INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.SOAPOutgoingInterceptor.ordinal();


    @Override
    protected void captureSnapshot(Object caller, String calledType, String signature, Object[] params, Throwable error, Object result, TransactionContext btxn) {
        // The cast relies on the current call being the CustomExitPoint that
        // createInterceptorState builds. A null config skips both the debug dump and all capture.
        MethodInvocationDataGathererConfig config = GathererConfigs.resolve(((CustomExitPoint)btxn.getCurrentCall()).getIndex());

        // The config null check also guards the getObjectDataTransformer dereference in the last
        // debug line.
        if (logger.isDebugEnabled() && config != null) {
            logger.debug(STRINGS[2]);
            logger.debug(STRINGS[3] + config.getGathererType());
            logger.debug(STRINGS[0] + config.getPosition());
            logger.debug(STRINGS[3] + config.getObjectDataTransformer().getTransformerType());


        }
        if (config != null) {
            // The config decides which of the caller, params, result or error yields the object
            // that will carry the header; a null object means nothing is written.
            Object object = MethodDataGatherer.extractDataObject(caller, calledType, signature, params, error, result, config);
            if (logger.isDebugEnabled())
                logger.debug(STRINGS[4] + object);

            if (object != null) {
                try {
                    logger.debug(STRINGS[5]);
                    // The header combines the transaction context with this exit call's type and
                    // name; STRINGS[1] is the header key passed to HeaderWriter.
                    String correlationHeader = CorrelationHeaders.createExitHeader(btxn, btxn.getCurrentCall().getExitPointType(), btxn.getCurrentCall().getExitPointName());
                    HeaderWriter.addHeader(object, STRINGS[1], correlationHeader);
                }
                catch (Throwable t) {
                    t.printStackTrace();
                    logger.warn(STRINGS[6], t);
                }
            }
        }
    }

    @Override
    protected CallNode createInterceptorState(TransactionMonitorHandle txnMonitorBooth, AbstractExitCallInterceptor interceptor,
                                              Object caller, String calledType, String signature, Object[] params, int bciId) {
        // The node carries only the interceptor and bciId, with no extra call data.
        return new CustomExitPoint(interceptor, null, null, bciId);
    }

    @Override
    public int getInterceptorId() {
        return INTERCEPTOR_ID;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    protected boolean isTimingEnabled() {
        // Timing and the begin hook are both on, because the header is written in the begin path.
        return true;
    }

    @Override
    protected boolean isBeginHookEnabled() {
        return true;
    }

    @Override
    protected ExitCallHandler createAdditionalInterceptor(Object caller, String calledClassName, String methodSignature, Object[] args,
                                                          Throwable t, Object result, TransactionContext3 type, CallNode callNode) {
        // A fresh handler is returned for every call; the call arguments are not used.
        return new EsbExitPointHandler();
    }

    @Override
    protected boolean shouldCaptureOnBegin() {
        // Capture happens before the call runs and the message leaves; shouldCaptureOnEnd returns
        // false, so there is no capture after it.
        return true;
    }

    @Override
    protected boolean shouldCaptureOnEnd() {
        return false;
    }

    @Override
    protected void captureSnapshotWithCall(Object caller, String currentClassName, String methodSignature, Object[] params,
                                           Throwable error, Object output, SnapshotExitCall call) {
    }

    @Override
    protected TransactionExitPointType getExitPointType() {
        return TransactionExitPointType.ESB;
    }

	static
	{
		// These slots fill indices 0 to 6, which captureSnapshot uses for its log text and the
		// header key.
		String[] str = new String[7];
		str[0] = decodeString(toXorChars(""));
		str[1] = decodeString(toXorChars(""));
		str[2] = decodeString(toXorChars(""));
		str[3] = decodeString(toXorChars(""));
		str[4] = decodeString(toXorChars(""));
		str[5] = decodeString(toXorChars(""));
		str[6] = decodeString(toXorChars(""));
		STRINGS = str;
	}

	/**
	 * Only a one-character input has its single char XORed with a fixed key; longer input is
	 * returned unchanged for decodeString.
	 */
	private static char[] toXorChars(String str) {
        char[] c = str.toCharArray();
        if (c.length == 1) {
            c[0] ^= 83;
        }
        return c;
    }

    /**
     * Each char is XORed in place with one of five keys, chosen by its position modulo 5. The
     * result is interned, so equal strings share one instance.
     */
    private static String decodeString(char[] c) {
        int length = c.length;
        for (int i = 0; i < length; i++) {
            c[i] ^= (i % 5 == 0 ? 72 : (i % 5 == 1 ? 83 : (i % 5 == 2 ? 53 : (i % 5 == 3 ? 14 : 83))));
        }
        return new String(c).intern();
    }
}
