/*
 * Declares a diagnostic data request that is also an action request and a controller response.
 * Getters hand out node ids, unresolved call ids, business transaction ids and diagnostic data,
 * and setters take collections and maps of results. writeResponse sends the outcome to a servlet
 * response. A constant is computed once, when the interface is initialized, by decodeLiteral.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.controller.api.dto.ApplicationDiagnosticData;
import com.fenvetra.controller.api.dto.NodeResolutionInfo;
import com.fenvetra.controller.api.dto.UnresolvedBackendCallInfo;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

public interface DiagnosticDataRequest extends ActionRequest, ControllerResponse {

    /**
     * Interface fields are implicitly public static final, so this runs decodeLiteral exactly
     * once, at interface initialization.
     */
    String decodedValue = decodeLiteral();

    /**
     * Builds the value by XOR-ing each char in place with a mask chosen by its index mod 5. For
     * example, index 7 gives 7 % 5 = 2, so mask 0x2, and index 5 wraps to the default branch with
     * 'e'. The output has the same length as the input.
     */
    public static String decodeLiteral() {
        char[] chars = "".toCharArray();
        for (int fixedint = 0; fixedint < chars.length; fixedint++) {
            // repeating pattern with a period of 5, starting at 0
            switch (fixedint % 5) {
                case 1:
                    chars[fixedint] ^= 'k'; // decrypt with mask 6b
                    break;
                case 2:
                    chars[fixedint] ^= 0x2; // decrypt with mask 2
                    break;
                case 3:
                    chars[fixedint] ^= 0x8;
                    break;
                case 4:
                    chars[fixedint] ^= 'g'; // decrypt with mask 67
                    break;
                default:
                    chars[fixedint] ^= 'e'; // decrypt with mask 65
                    break;
            }
        }
        // Interning returns the pooled instance, so any other interned string with the same chars
        // is the very same object.
        return new String(chars).intern();
    }

    Collection<UnresolvedBackendCallInfo> getUnresolvedBackendCalls();

    public void setNodeResolutions(Map<Long, NodeResolutionInfo> nodeResolutions);

    public Set<Long> getNodeIds();

    Collection<ApplicationDiagnosticData> getApplicationDiagnosticData();

    public void setDiagnosticCounts(Map<ApplicationDiagnosticDataType, Map<String, Long>> counts);

    /**
     * Declared to throw IOException, so implementations may let write failures reach the caller;
     * the meaning of the returned int is left to them.
     */
    public int writeResponse(HttpServletResponse response) throws IOException;

    public long[] getUnresolvedCallIds();

    /**
     * Ids come back as primitive long arrays, not collections, so there is no boxing, but callers
     * get a fixed-size snapshot.
     */
    public long[] getBusinessTransactionIds();

    public void setBusinessTransactions(Collection<BusinessTransaction> bts);

    public void setUnresolvedBackendCalls(Collection<UnresolvedBackendCallInfo> unresolved);

    public void setResolvedBackendCalls(Collection<UnresolvedBackendCallInfo> resolved);

    public void setIgnoredBackendCalls(Collection<UnresolvedBackendCallInfo> ignored);

    public void setExcludedTransactions(Collection<BusinessTransaction> excludedTransactions);


}
