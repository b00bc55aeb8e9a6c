/*
 * Describes exit call backends for resolution to components. It holds arrays of backend ids and
 * related states, the resolved component ids, the ids the agent resolves itself, a full-map flag,
 * a configuration timestamp and a nested ExitCallInfo. Two public constants give the component ids
 * -1 and 0 for the backend cases they name. At class load the static block runs decode over eight
 * encoded pieces. toString then joins those pieces with the field values, so the text it prints
 * depends on that setup having run first.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.util.collections.CollectionUtils;

/**
 * Holds the information needed to resolve exit call backends to components.
 */
@ExportedType
public class AppAgentExitCallInfo  implements SingularitySerializable{
	@DtoAnnotation
	private static final long serialVersionUID = 1L;
	
	/**
	 * -1 and 0 differ, so a caller comparing a component id against both constants can tell the
	 * two cases apart.
	 */
	@DtoAnnotation
	public static final long COMP_ID_FOR_NON_EXISTENT_BACKEND=-1;
	
	@DtoAnnotation
	public static final long COMP_ID_FOR_UNRESOLVED_BACKEND= 0;
	
	@FieldOrder(2)
	private long configurationTimestamp;

	@FieldOrder(3) 
	private long[] exitCallBackendIdsToResolveToComponent; 

	@FieldOrder(4)
	private boolean[] exitCallBackendIdsHistoricalState;
	
	@FieldOrder(5)
	private boolean fullBackendResolutionMapResponse;
	
	@FieldOrder(6)
	private long[] resolvedBackendComponentIds;
	
	@FieldOrder(7)
	private long[] agentSelfResolutionBackendIds;
	
	@FieldOrder(8)
	private ExitCallInfo exitCallInfo;

	// Text pieces used by toString(), decoded once at class load
	private static final String[] TO_STRING_PARTS;

	static {
		// Holds eight pieces, indexed 0 to 7, and toString reads every index, so the array must
		// keep at least eight entries or toString throws ArrayIndexOutOfBoundsException.
		TO_STRING_PARTS = new String[] {
				decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode("")
		};
	}

	// Reverses the XOR encoding of the toString() text pieces
	private static String decode(String encoded) {
		// toCharArray gives a new array, so the input String is left unchanged while each
		// character is rewritten in place.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key cycles with position modulo 5 through 42, 32, 42, 54, 46. For example index
			// 6 gives 6 % 5 = 1 and key 32, and index 13 gives 3 and key 54.
			switch (i % 5) {
				case 0:
					key = 42;
					break;
				case 1:
					key = 32;
					break;
				case 2:
					key = 42;
					break;
				case 3:
					key = 54;
					break;
				default:
					key = 46;
					break;
			}
			// XOR of a char and an int yields an int, hence the cast back. Every key is below 64,
			// so only the low six bits of each character change, and running decode twice returns
			// the input.
			chars[i] = (char) (chars[i] ^ key);
		}
		// intern returns the pooled instance, so equal decoded pieces share one String object.
		return new String(chars).intern();
	}

	//******************* getter setter methods *****************

	public long getConfigurationTimestamp() {
		return configurationTimestamp;
	}

	public void setConfigurationTimestamp(long configurationTimestamp) {
		this.configurationTimestamp = configurationTimestamp;
	}

	public long[] getExitCallBackendIdsToResolveToComponent() {
		return exitCallBackendIdsToResolveToComponent;
	}

	public void setExitCallBackendIdsToResolveToComponent(
			long[] exitCallBackendIdsToResolveToComponent) {
		this.exitCallBackendIdsToResolveToComponent = exitCallBackendIdsToResolveToComponent;
	}

	

	public boolean[] getExitCallBackendIdsHistoricalState() {
		return exitCallBackendIdsHistoricalState;
	}

	public void setExitCallBackendIdsHistoricalState(boolean[] exitCallBackendIdsHistoricalState) {
		this.exitCallBackendIdsHistoricalState = exitCallBackendIdsHistoricalState;
	}

	public boolean isFullBackendResolutionMapResponse() {
		return fullBackendResolutionMapResponse;
	}

	public void setFullBackendResolutionMapResponse(
			boolean fullBackendResolutionMapResponse) {
		this.fullBackendResolutionMapResponse = fullBackendResolutionMapResponse;
	}

	public long[] getResolvedBackendComponentIds() {
		return resolvedBackendComponentIds;
	}

	public void setResolvedBackendComponentIds(long[] resolvedBackendComponentIds) {
		this.resolvedBackendComponentIds = resolvedBackendComponentIds;
	}

	public long[] getAgentSelfResolutionBackendIds() {
		return agentSelfResolutionBackendIds;
	}

	public void setAgentSelfResolutionBackendIds(
			long[] agentSelfResolutionBackendIds) {
		this.agentSelfResolutionBackendIds = agentSelfResolutionBackendIds;
	}

	public ExitCallInfo getExitCallInfo() {
		return exitCallInfo;
	}

	public void setExitCallInfo(ExitCallInfo exitCallInfo) {
		this.exitCallInfo = exitCallInfo;
	}

	@Override
	public String toString() {
		// Pieces are read out of index order (5, 7, 4, 0, 3, 6, 2), each followed by one field
		// value, and piece 1 replaces a null exitCallInfo. The long arrays are cast to Object, so
		// only a safeToString overload that accepts Object can take them.
		return TO_STRING_PARTS[5] + configurationTimestamp +
			TO_STRING_PARTS[7] + CollectionUtils.safeToString((Object) exitCallBackendIdsToResolveToComponent) +
			TO_STRING_PARTS[4] + CollectionUtils.safeToString(exitCallBackendIdsHistoricalState) + 
			TO_STRING_PARTS[0] + fullBackendResolutionMapResponse +
			TO_STRING_PARTS[3] + CollectionUtils.safeToString((Object) resolvedBackendComponentIds) +
			TO_STRING_PARTS[6] + CollectionUtils.safeToString((Object) agentSelfResolutionBackendIds) +
			TO_STRING_PARTS[2] + (exitCallInfo == null ? TO_STRING_PARTS[1] : exitCallInfo.toString()) + 
	      "";
	}
	
}
