/*
 * Finds the class and the method key for an intercepted call. Each lookup first tries a reflective
 * path that applies only when the invoked object's class name hash equals invokedHash. When that
 * path throws a non-suppressed AgentException, it logs the error and turns that path off for all
 * later calls, falling back to the runtime class or the plain method name. Both lookups share the
 * static strings and flags set in the static block.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.util.logging.AgentLogger;

	public class InvokedClassResolver
	{
		/**
		 * Compared with the hash of the invoked object's class name; equal hashes count as a match
		 * without comparing the names themselves.
		 */
		private static int invokedHash; 
		private static final String[] strings = new String[7];
		/**
		 * Both flags start true and are cleared by the first non-suppressed AgentException on
		 * their path; nothing here sets them back.
		 */
		private static boolean useFastPath; 
		private static boolean useFastKeyPath;
		
			static {
			char [] array;

			array = toCharArray("");
			strings[0] = (decodeString(array));

			array = toCharArray("");
			strings[1] = (decodeString(array));

			array = toCharArray("");
			strings[2] = (decodeString(array));

			array = toCharArray("");
			strings[3] = decodeString(array);

			array = toCharArray("");
			strings[4] = decodeString(array);

			array = toCharArray("");
			strings[5] = decodeString(array);

			array = toCharArray("");
			strings[6] = decodeString(array);

			array = toCharArray("");
			// Only the hash of this string is kept.
			invokedHash = decodeString(array).hashCode();


			useFastPath = true;
			useFastKeyPath = true;
		}


		/**
		 * A suppressed exception falls back to the runtime class for this call only; any other is
		 * logged and also switches later calls to that fallback. If the fast path succeeds but the
		 * class name hash differs, its null is returned without falling back.
		 */
		public static Class resolveInvokedClass(MethodExecutionEnvironment env, AgentLogger logger) {
			Class toReturn = null;
			try {
				if (useFastPath) {
					toReturn = findInvokedClass(env);
				} else {
					toReturn = getInvokedClass(env);
				}
			} catch (AgentException e) {
				if (!e.isSuppressed()) {
					logger.error(strings[3], e);
					useFastPath = false;
				}
				toReturn = getInvokedClass(env);
			}
			return toReturn;
		}


		private static Class getInvokedClass(MethodExecutionEnvironment env) {
			return env.getInvokedObject().getClass();
		}


		/**
		 * Calls a no-arg method named strings[0], then reads fields strings[1] and strings[2] in
		 * turn; the final value is cast to Class, so any other type throws ClassCastException.
		 */
		private static Class findInvokedClass(MethodExecutionEnvironment env) throws AgentException {
			Class toReturn = null;
			Object invoked = env.getInvokedObject();
			if (invoked.getClass().getName().hashCode() == invokedHash) {
				Object fieldHolder = ReflectionHelper.invokeNoArgMethod(invoked, strings[0]);
				fieldHolder = ReflectionHelper.getFieldValueChecked(fieldHolder, strings[1], true);
				fieldHolder = ReflectionHelper.getFieldValueChecked(fieldHolder, strings[2], true);
				toReturn = (Class) fieldHolder;
			}
			return toReturn;
		}

		/**
		 * Uses the same fallback scheme as resolveInvokedClass, with useFastKeyPath and the plain
		 * method name.
		 */
		public static String resolveMethodKey(MethodExecutionEnvironment env, AgentLogger logger) {
			String toReturn = null;

			try {
				if (useFastKeyPath) {
					toReturn = findParamKey(env, logger);
				} else {
					toReturn = getMethodName(env, logger);
				}
			} catch (AgentException e) {
				if (!e.isSuppressed()) {
					logger.error(strings[4], e);
					useFastKeyPath = false;
				}
				toReturn = getMethodName(env, logger);
			}
			return toReturn;
		}


		/**
		 * Starting from the first parameter value, calls the methods named strings[5] and
		 * strings[6] in turn and casts the result to String; returns null when the class name hash
		 * differs.
		 */
		private static String findParamKey(MethodExecutionEnvironment env, AgentLogger logger) throws AgentException {
			String toReturn = null;
			if (env.getInvokedObject().getClass().getName().hashCode() == invokedHash) {
				String[] methodChain = new String[] {strings[5], strings[6]};
				toReturn = (String) ReflectionHelper.invokeChain(env.getParamValues()[0], methodChain);
			}
			return toReturn;
		}


		private static String getMethodName(MethodExecutionEnvironment env, AgentLogger logger) {
			String toReturn = env.getMethodName();
			return toReturn;
		}

		/**
		 * Alters only single-character input, by XOR with a fixed constant.
		 */
		private static char[] toCharArray(String container)
		{
			char[] array = container.toCharArray();
			if (array.length == 1)
			{
				array[0] = (char)((int)array[0] ^ 52);
			}
			return array;
		}

		/**
		 * XORs each character in place with one of five constants chosen by index mod 5, then
		 * interns the string.
		 */
		private static String decodeString(char[] array) {
			int key, ind = 0;
			for (int len = array.length; ind < len; ++ind) {
				key = ind % 5;
				char base;
				switch (key) {
					case 0:
						base = 13;
						break;
					case 1:
						base = 104;
						break;
					case 2:
						base = 29;
						break;
					case 3:
						base = 17;
						break;
					default:
						base = 52;
				}
				array[ind] = (char)((int)array[ind] ^ base);
			}
			return new String(array).intern();
		}

	}
