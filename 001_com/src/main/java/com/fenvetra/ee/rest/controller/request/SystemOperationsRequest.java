/*
 * Request type that keeps its payload in the inherited params map under fixed keys: a list of
 * system agent operations, a map of application statuses by id, and an enabled flag. The getters
 * cast stored values back to their types. The operations getter falls back to an immutable empty
 * list, while the statuses getter can return null. Only the host/port constructor appends
 * pathSuffix to the inherited path.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.OperationStatusProvider;
import com.fenvetra.ee.controller.api.constants.AppAgentOperationStatus;
import com.fenvetra.controller.api.dto.SystemAgentOperation;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.rest.RestRequestException;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.spi.ResultInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class SystemOperationsRequest
		extends BaseRequest
		implements OperationStatusProvider {

	/**
	 * Each key is built once at class load, first through toScrambledChars and then through
	 * unscramble.
	 */
	private static final String operationsKey = unscramble(SystemOperationsRequest.toScrambledChars(""));

	private static final String appStatusesKey = unscramble(SystemOperationsRequest.toScrambledChars(""));

	/**
	 * Public and not final, so reassigning it changes the path of every host/port instance built
	 * afterwards.
	 */
	public static String pathSuffix = unscramble(SystemOperationsRequest.toScrambledChars(""));

	public static final String enabledKey = unscramble(SystemOperationsRequest.toScrambledChars(""));

	/**
	 * Immutable, so callers cannot add to it.
	 */
	private static final List<SystemAgentOperation> emptyOperations = Collections.emptyList();

	private static final String typeName = unscramble(SystemOperationsRequest.toScrambledChars(""));

	@Override
	protected String getType() {
		return typeName;
	}

	public SystemOperationsRequest(String host, int port, String path, AgentLogger logger) {
		super(host, port, path, logger);
		// Appended after super, so it follows whatever path the base constructor stored.
		this.path += pathSuffix;
	}

	public SystemOperationsRequest(ResultInfo ri, AgentLogger logger) throws RestException {
		super(ri, logger);
	}

	public SystemOperationsRequest(HttpServletRequest request, AgentLogger logger) throws RestRequestException {
		super(request, logger);
	}

	public SystemOperationsRequest(AgentLogger logger) throws RestRequestException {
		super(logger);
	}

	public void setSystemOperations(List<SystemAgentOperation> value) {
		params.put(operationsKey, value);
	}

	@SuppressWarnings("unchecked")
	public List<SystemAgentOperation> getSystemOperations() {
		Object value = params.get(operationsKey);
		// A missing entry gives the shared empty list instead of null.
		if (value != null) {
			return (List<SystemAgentOperation>) value;
		}
		else {
			return emptyOperations;
		}
	}

	public void setAppStatuses(Map<Long, AppAgentOperationStatus> value) {
		params.put(appStatusesKey, value);
	}

	@SuppressWarnings("unchecked")
	public Map<Long, AppAgentOperationStatus> getAppStatuses() {
		// There is no default, so this returns null when nothing is set, and a value of another
		// type fails with ClassCastException.
		return (Map<Long, AppAgentOperationStatus>) params.get(appStatusesKey);
	}

	public void setEnabled(boolean enabled) {
		params.put(enabledKey, enabled);
	}

	public boolean isEnabled() {
		// String.valueOf accepts a stored Boolean or String; an unset key becomes the text "null",
		// which is passed to StringUtils.toBoolean with false as the fallback.
		return StringUtils.toBoolean(String.valueOf(params.get(enabledKey)), false);
	}

	/**
	 * Only a one-character input has that character XORed with '<'; input of any other length is
	 * returned unchanged for unscramble to process.
	 */
	private static char[] toScrambledChars(String input) {
		char[] ret = input.toCharArray();

		if (ret.length == 1) {
			ret[0] ^= '<';
		}

		return ret;
	}

	/**
	 * Uses the same cyclic XOR as the other request classes but with its own key; index 5, for
	 * example, uses scrambler[0], which is 25.
	 */
	private static String unscramble(char[] scrambled) {
		short[] scrambler = { 25, 108, 40, 54, 60 };

		for (int i = 0, length = scrambled.length; i < length; i++) {
			scrambled[i] = (char) (scrambled[i] ^ scrambler[i % 5]);
		}

		return new String(scrambled).intern();
	}

}
