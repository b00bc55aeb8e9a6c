/*
 * Defines an exit-call interceptor that reports calls as web-service exits, with snapshots and
 * exit calls enabled and interception disabled. findCallContext wraps each call's environment in a
 * new WebServiceExitInterceptor. reportCall builds a detail string reflectively from fields of the
 * invoked object and the first argument. The string table and logger are set in the trailing
 * static block, which runs after the table is allocated because static initializers run in textual
 * order.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointProvider;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;

					public class WebServiceExitPoint extends AbstractExitCallInterceptor2 {
						private static final String interceptorName = decodeString(decodeChars(""));

						private static final String interceptorDescription = decodeString(decodeChars(""));

						@Override
						protected boolean isInterceptEnabled() {
							return false;
						}

						@Override
						protected boolean isSnapshotEnabled() {
							return true;
						}

						@Override
						protected boolean isExitCallEnabled() {
							return true;
						}

						@Override
						protected void startSnapshot(MethodExecutionEnvironment environment, TransactionContext context) {
							throw new UnsupportedOperationException();
						}

						@Override
						protected TransactionExitPointType getExitPointType() {
							return TransactionExitPointType.WEB_SERVICE;
						}

						@Override
						protected ExitPointProvider findCallContext(MethodExecutionEnvironment environment, TransactionContext3 context) {
							return new WebServiceExitInterceptor(environment);
						}

						@Override
						protected void reportCall(MethodExecutionEnvironment environment, SnapshotExitCall call) {
							// Index 0 is read before any check, so the intercepted method needs at
							// least one argument.
							Object firstParam = environment.getParamValues()[0];
							try {
								Class invokedClass = null;
								// With no invoked object, such as a static call, the call's detail
								// string is left unset.
								if (environment.getInvokedObject() == null)
									return;
								// Reads the field named strings[1] as a Class; when it is null,
								// strings[0] replaces the simple name in the detail.
								invokedClass = (Class) ReflectionHelper.getFieldValue((Object) environment.getInvokedObject(), strings[1]);

								String detail = (String) ReflectionHelper.getFieldValue(firstParam, strings[3]);
								call.setDetailString((invokedClass != null ? invokedClass.getSimpleName() : strings[0]) + "" + detail);
							} catch (AgentException exception) {
								// Reflection failures leave the detail unset, and suppressed ones
								// are not logged.
								if (!exception.isSuppressed())
									logger5.error(strings[2] + environment, exception);
							}
						}

						@Override
						public String getName() {
							return interceptorName;
						}

						public String getDescription() {
							return interceptorDescription;
						}

						private static char[] decodeChars(String text) {
							char[] chars = text.toCharArray();
							// Only a one-char input gets this extra XOR before the cyclic pass.
							if (chars.length == 1) {
								chars[0] = (char) (chars[0] ^ 0x17);
							}
							return chars;
						}

						// Reverses the XOR obfuscation applied to the string constants.
						private static String decodeString(char[] encoded) {
							char[] chars = encoded;
							int length = encoded.length;
							// XORs in place with a five-key cycle chosen by index mod 5, then
							// interns the result.
							for (int index = 0; length > index; index++) {
								int position = index;
								char[] target = chars;
								target[position] = (char) (target[position] ^ (index % 5 == 0 ? 115 : index % 5 == 1 ? 117 : index % 5 == 2 ? 43 : index % 5 == 3 ? 94 : 23));
							}

							return new String(chars).intern();
						}

						/**
						 * Must stay above the static block that fills it, since static
						 * initializers run in textual order and the block reads this field.
						 */
						private static final String[] strings = new String[4];
						private static Logger logger5;

						static {
							strings[0] = decodeString(decodeChars(""));
							strings[1] = decodeString(decodeChars(""));
							strings[2] = decodeString(decodeChars(""));
							strings[3] = decodeString(decodeChars(""));

							logger5 = Logger.getLogger(decodeString(decodeChars("")));
						}
					}
