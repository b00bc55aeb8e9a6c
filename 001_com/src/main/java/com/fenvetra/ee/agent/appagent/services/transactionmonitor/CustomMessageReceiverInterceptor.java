/*
 * Entry point interceptor that decides per call whether to resolve an endpoint by asking an
 * EntryPointResolver for a key built from the call's execution environment. A non-null key starts
 * a named activity under that key and then defers to the superclass; a null key means no endpoint.
 * The resolver is loaded on first use through the invoked object's class loader, created with its
 * no-arg constructor, and kept in a static field shared by all instances.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.AbstractPojoEntryPoint;
import org.apache.log4j.Logger;

/**
 * Entry point interceptor for custom message receivers; the entry point key comes from an
 * {@link EntryPointResolver}.
 */
public class CustomMessageReceiverInterceptor extends AbstractPojoEntryPoint {

    private static final int interceptorId = FastInterceptorClassRegistry.Id.CustomMessageReceiverInterceptor.ordinal();
    private static final Logger logger = Logger.getLogger(
		decodeString(toXorChars(""))
	);

    /**
     * Null until loadEntryPointResolver succeeds; it is only ever assigned there.
     */
    private static EntryPointResolver entryPointResolver;

    private static final String[] strings = new String[] {
			decodeString(toXorChars("")),
			decodeString(toXorChars(""))
    };

    /**
     * @return interceptor id
     */
    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    protected boolean shouldResolveEndpoint(Toggleable toggle, int toggleId) {
        boolean findbugsHack = RuntimeFlags.enabled;

        boolean isDebugMode = logger.isDebugEnabled();
        boolean isTraceMode = logger.isTraceEnabled();
        MethodExecutionEnvironment env = ((ExecutionContext)toggle).getEnvironment();
        if (isTraceMode) {
            logger.trace(strings[0] + env);
        }
        // If loading fails the field stays null, and the getKey call below then throws
        // NullPointerException.
        if (entryPointResolver == null) {
            loadEntryPointResolver(env);
        }
        String key = entryPointResolver.getKey(env);
        if (isDebugMode) {
            logger.trace(strings[1] + key);
        }

        if (key != null) {
            // The named activity starts before the superclass decides, so it exists even if that
            // decision is false.
            TransactionMonitorService8.getInstance().startNamedActivity(key);

            return super.shouldResolveEndpoint(toggle, toggleId);
        }
        // On a null key with RuntimeFlags.enabled set, the shared BciEngineState.flag is flipped
        // before returning false.
        if (findbugsHack) {
            BciEngineState.flag = !BciEngineState.flag;
        }

        return false;
    }

	private void loadEntryPointResolver(MethodExecutionEnvironment env) {
		try {
			// Uses the invoked object's loader so the resolver class is found on the same class
			// path as the intercepted code.
			ClassLoader cl = env.getInvokedObject().getClass().getClassLoader();
			String customClass = "";
			Class resolverC = cl.loadClass(customClass);
			entryPointResolver = (EntryPointResolver) resolverC.newInstance();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

    @Override
    public String getName() {
        return "";
    }

    public String getDescription() {
        return "";
    }

		private static char[] toXorChars(String str) {
			char[] chars = str.toCharArray();
			if (chars.length == 1) {
				chars[0] = (char) (chars[0] ^ 't');
			}
			return chars;
		}

		/**
		 * XORs each character in place with a key picked by index mod 5: '\\', '\t', '\023', 'v'
		 * and 't' for remainders 0 to 4, then interns the result.
		 */
		private static String decodeString(char[] aChars) {
			int index = 0;
			while (aChars.length > index) {
				char ch = aChars[index];

				char key = '\\';
				if ((index % 5) != 0) {
					char key1 = '\t';
					if ((index % 5) != 1) {
						char key2 = '\023';
						if ((index % 5) != 2) {
							char key3 = 'v';
							if ((index % 5) != 3) {
								key = 't';
							} else {
								key = key3;
							}
						} else {
							key = key2;
						}
					} else {
						key = key1;
					}
				}

				ch = (char) (ch ^ key);
				aChars[index] = ch;
				index++;
			}
			return new String(aChars).intern();
		}
}
