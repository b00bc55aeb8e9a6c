/*
 * The constructor does all the gathering, filling an insertion-ordered name/value map from the
 * request, its parameter map and each config in turn. onSegment then copies that map into the
 * business data of every segment it is called for. isReady reports whether anything was gathered,
 * and flush empties the map for good, since nothing refills it. DEFAULT gets no configs and so
 * starts empty.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SegmentContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.SegmentListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.RequestSegmentData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.HTTPRequestDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.HTTPRequestParameter;
import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gathers the HTTP data the data gatherer configs of a transaction ask for (request parameters, taken from the
 * transaction's parameters when there is no request, URL, session id, user principal, cookies, session values and
 * headers) and hands it to the segment's business data, like {@link SqlDataCollector} does for SQL.
 */
public class ExitCallAdapter implements SegmentListener {

    /** Shared collector of a transaction without request data. */
    public static final ExitCallAdapter DEFAULT = new ExitCallAdapter(null, null, Collections.<HTTPRequestDataGathererConfig>emptyList());

    /**
     * Keeps the order the configs ask for; a later value under the same name replaces the earlier
     * one but keeps its first position.
     */
    private final Map<String, String> data = new LinkedHashMap<String, String>();

    public ExitCallAdapter(HttpRequestInfo2 request, Map<String, String[]> parameters,
                           Collection<HTTPRequestDataGathererConfig> configs) {
        for (HTTPRequestDataGathererConfig config : configs) {
            if (config.getRequestParameters() != null) {
                for (HTTPRequestParameter p : config.getRequestParameters()) {
                    String value = null;
                    // Request values win, and the parameter map is read only when there is no
                    // request; several values for one name are joined into one string.
                    if (request != null) {
                        List<String> values = request.getValues(p.getName());
                        value = values == null ? null : CollectionUtils2.collectionToString(values);
                    } else if (parameters != null && parameters.get(p.getName()) != null) {
                        value = CollectionUtils2.arrayToString(parameters.get(p.getName()));
                    }
                    // The display name, when set, is the key; an absent parameter adds nothing,
                    // because put drops null values.
                    put(p.getDisplayName() != null ? p.getDisplayName() : p.getName(), value);
                }
            }
            // Without a request only parameters can be gathered, so this config's URL, session,
            // principal, cookie, session-key and header options are skipped.
            if (request == null) {
                continue;
            }
            if (config.isGatherURL()) {
                put("url", request.getRequestPath());
            }
            if (config.isGatherSessionId()) {
                put("sessionId", request.getSessionId());
            }
            if (config.isGatherUserPrincipal()) {
                put("userPrincipal", request.getUserPrincipal());
            }
            // Cookies, session values and headers are keyed by their bare names, so equal names
            // across them overwrite each other and the last one written wins.
            if (config.getCookieNames() != null) {
                for (String name : config.getCookieNames()) {
                    put(name, request.getCookieValue(name));
                }
            }
            if (config.getSessionKeys() != null) {
                for (String name : config.getSessionKeys()) {
                    put(name, request.getSessionValue(name));
                }
            }
            if (config.getHeaders() != null) {
                for (String name : config.getHeaders()) {
                    put(name, request.getHeaderValue(name));
                }
            }
        }
    }

    /**
     * Null names and null values are dropped, so missing data never becomes an entry and isReady
     * stays false when nothing was found.
     */
    private void put(String name, String value) {
        if (name != null && value != null) {
            data.put(name, value);
        }
    }

    /**
     * Returns the live map, so changes made by a caller reach every later segment.
     */
    public Map<String, String> getData() {
        return data;
    }

    public boolean isReady() {
        return !data.isEmpty();
    }

    public void flush() {
        data.clear();
    }

    @SuppressWarnings("unchecked")
    public void onSegment(SegmentContext context, RequestSegmentData segment) {
        // Business data entries with the same names are overwritten by the gathered values.
        context.getBusinessData().putAll(data);
    }
}
