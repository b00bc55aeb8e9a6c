package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import org.apache.log4j.Logger;

public class StrutsActionInterceptor extends AbstractTransactionInterceptor {

	private static final String name = decode(prepare(""));
	private static final String description = decode(prepare(""));
    private static final String[] strings = new String[] {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")) };

	private static final int interceptorId = FastInterceptorClassRegistry.Id.StrutsActionInterceptor.ordinal();
	private static Logger logger = Logger.getLogger(decode(prepare("")));

	private static Class s_targetClass = null;
	private static boolean lookForActionClassInContext = true;

	public StrutsActionInterceptor() {
	}

	@Override
	public int getInterceptorId() {
		return interceptorId;
	}

	@Override
	protected Toggleable createCallInfo(TransactionMonitorHandle handle, Object invokedObject, String className, String methodName, Object[] parameters, int status) {
		if (logger.isDebugEnabled())
			logger.debug(strings[2] + invokedObject.getClass().getName());
		if (lookForActionClassInContext) {
			try {
				Class actionClass = invokedObject.getClass();
				if (null == s_targetClass) {
					s_targetClass = Class.forName(
							strings[4],
							true, actionClass.getClassLoader());
				}
				if (s_targetClass.isAssignableFrom(actionClass)) {
					if (logger.isDebugEnabled())
						logger.debug(strings[3] + className + strings[1]);

					return ((StrutsActionContext) handle.getContextForClass(StrutsActionContext.class)).resolveName(parameters[2].getClass(), parameters[4]);
				}
			} catch (ClassNotFoundException e) {
				logger.error(e.getMessage(), e);
				//Disable this lookup - no further attempt required.
				lookForActionClassInContext = false;
			}
		}
		if (logger.isDebugEnabled())
			logger.debug(strings[0] + className + strings[1]);

		return ((StrutsActionContext) handle.getContextForClass(StrutsActionContext.class)).resolveNameInContext(parameters[1].getClass(), parameters[2], true);
	}

	@Override
	protected void onCallStarted(TransactionMonitorHandle handle, String fullName, Toggleable currentCall) {
		StrutsActionContext info = (StrutsActionContext) currentCall;
		if (null == info || null == info.getTypeName())
			return;

		if (TransactionMonitorService8.getInstance().getSnapshotService().matchesPattern(info.getEntryPointName()))
			return;

		TransactionMonitorService8.getInstance().getSnapshotService().startNamedCall(info.getEntryPointName(), CallType.STRUTS_ACTION, strings[5] + info.getTypeName());
	}

	@Override
	public TransactionEntryPointType getEntryPointType() {
		return TransactionEntryPointType.STRUTS_ACTION;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

    // First step of decoding an obfuscated string literal.
    private static char[] prepare(String s){
       char[] chars = s.toCharArray();
       if(chars.length== 1)
       {
          chars[0]^=('m');
       }
       return chars;
    }

    // XOR-decodes an obfuscated string literal.
    private static String decode(char[] chars){
       int n = chars.length;
       for(int i=0;i<n;++i){
         switch (i%5){
            case 0: chars[i] = (char)(chars[i]^('\u001d'));
                   break;
            case 1: chars[i] = (char)(chars[i]^('p'));
                   break;
            case 2: chars[i] = (char)(chars[i]^('c'));
                   break;
            case 3: chars[i] = (char)(chars[i]^('\u000b'));
                   break;
            default: chars[i] = (char)(chars[i]^('m'));
                   break; 
            }
       }
       return new String(chars).intern();
    }
}
