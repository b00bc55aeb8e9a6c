/*
 * Wraps one intercepted HTTP request for the transaction monitor. Each property is read from the
 * raw request through the ObjectInspector singleton on first use and then cached in a field until
 * reset. initialize must run first, because most getters read rawRequest and getInspectionResult
 * needs the matcher it creates; reset clears the cache so the instance can be reused, and
 * isPending reports whether it is in use. For requests whose method equals keywordTable[8],
 * getValues can take values from a lazily built map parsed out of the protocol string. The static
 * flowCounter, read by several methods here and in the matcher, shortens their loops when nonzero.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractMessage;
import com.fenvetra.ee.util.StringUtil;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.reflect.TypeNames;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Information about the current HTTP request
 *
 */
public class HttpRequestInfo2 extends AbstractMessage
{

    /**
     * Both request objects must be non-null: the wrapper's class is read here, and the matcher
     * reads the raw request's class in its constructor. Returns this so the call can be chained.
     */
    public HttpRequestInfo2 initialize(Object rawRequest, Object wrappedRequest, String opname)
    {
        wrapperClass = wrappedRequest.getClass();
        this.wrappedRequest = wrappedRequest;
        this.rawRequest = rawRequest;
        this.operationName = opname;
        reflectionResolver = new ReflectiveChainMatcher(this.rawRequest);
        return this;
    }

    @Override
    public void reset()
    {
        boolean flowOK = flowCounter != 0;
        resourceName = null;
        simpleName = null;
        requestPath = null;
        queryString = null;
        httpMethod = null;
        contextPath = null;
        port = 0;
        remoteHost = null;
        remoteAddress = null;
        headerEntries = null;
        parameterNames = null;
        sessionId = null;
        userPrincipal = null;
        sessionObject = null;
        locale = null;
        protocol = null;
        scheme = null;
        bodyLength = 0;
        operationName = null;
        wrapperClass = null;
        wrappedRequest = null;
        rawRequest = null;
        captureBody = false;
        captureHeaders = false;
        headerMap = null;
        inspectionResult = false;
        reflectionResolver = null;
        if (flowOK)
        {
            BciEngineState.toggle = !BciEngineState.toggle;
        }
    }

    /**
     * Returns an empty string, not null, when no wrapped request is set.
     */
    public String getTargetClassName()
    {
        String className = "";
        if (wrappedRequest != null)
        {
            className = ObjectInspector.getInstance().getSimpleClassName(wrappedRequest);
        }
        return className;
    }

    /**
     * Cached after the first read; returns null while no wrapped request is set.
     */
    public String getResourceName()
    {
        if (wrappedRequest != null && resourceName == null)
        {
            resourceName = ObjectInspector.getInstance().getClassName(wrappedRequest);
        }
        return resourceName;
    }

    public Object getRawRequest()
    {
        return rawRequest;
    }

    /**
     * When the path ends with keywordTable[9], returns the text after the last slash, recomputed
     * on each call; for a path of /app/page followed by that suffix it gives page followed by the
     * suffix, and a path with no slash is returned whole because lastIndexOf gives -1. Otherwise
     * it uses the wrapped request's cached display name.
     */
    public String getSimpleName()
    {
        String requestPath = getRequestPath();
        if (StringUtils.isNotEmpty(requestPath) && requestPath.endsWith(keywordTable[9]))
        {
            return requestPath.substring(requestPath.lastIndexOf('/') + 1);
        }
        else
        {
            if (simpleName == null)
            {
                simpleName = ObjectInspector.getInstance().getCachedDisplayName(wrappedRequest);
            }
        }
        return simpleName;
    }

    /**
     * Like the other lazy getters, a null result is not cached, so a request with no value is
     * asked again on every call.
     */
    public String getHttpMethod()
    {
        if (httpMethod == null)
        {
            httpMethod = ObjectInspector.getInstance().getMethodString(rawRequest);
        }
        return httpMethod;
    }

    public String getRequestPath()
    {
        if (requestPath == null)
        {
            requestPath = ObjectInspector.getInstance().getPath(rawRequest);
        }
        return requestPath;
    }

    public String getQueryString()
    {
        if (queryString == null)
        {
            queryString = ObjectInspector.getInstance().getQuery(rawRequest);
        }
        return queryString;
    }

    public String getRemoteHost()
    {
        if (remoteHost == null)
        {
            remoteHost = ObjectInspector.getInstance().getHost(rawRequest);
        }
        return remoteHost;
    }

    public String getRemoteAddress()
    {
        if (remoteAddress == null)
        {
            remoteAddress = ObjectInspector.getInstance().getNestedStringField(rawRequest);
        }
        return remoteAddress;
    }

    public String getContextPath()
    {
        if (contextPath == null)
        {
            contextPath = ObjectInspector.getInstance().getMessage(rawRequest);
        }
        return contextPath;
    }

    /**
     * 0 also means not yet read, so a port of 0 is fetched again on each call.
     */
    public int getPort2()
    {
        if (port == 0)
        {
            port = ObjectInspector.getInstance().getIntField(rawRequest);
        }
        return port;
    }

    /**
     * Any value of 0 or below is fetched again, so a request without a positive length is asked on
     * every call.
     */
    public int getBodyLength()
    {
        if (bodyLength == 0 || bodyLength < 0)
        {
            bodyLength = ObjectInspector.getInstance().getNonNegativeInt(rawRequest);
        }
        return bodyLength;
    }

    /**
     * Return request parameter values
     */
    public List<String> getValues(String parameterName)
    {
        AgentContext2 ts = TransactionMonitorService8.getAgentContext();
        List<String> values = null;
        if (getHttpMethod().equals(keywordTable[8]) && !getInspectionResult() && !ts.isParameterParsingDisabled())
        {
            values = getHeaderValues(parameterName);
        }
        else if (getParameterNames().contains(parameterName))
        {
            values = ObjectInspector.getInstance().getHeaderValues(rawRequest, parameterName);
        }
        return values;
    }

    public String getSessionId()
    {
        if (sessionId == null)
        {
            sessionId = ObjectInspector.getInstance().getId(rawRequest);
        }
        return sessionId;
    }

    public String getUserPrincipal()
    {
        if (userPrincipal == null)
        {
            userPrincipal = ObjectInspector.getInstance().getUser(rawRequest);
        }
        return userPrincipal;
    }

    public Object getSessionObject()
    {
        if (sessionObject == null)
        {
            sessionObject = ObjectInspector.getInstance().getSessionObject(rawRequest);
        }
        return sessionObject;
    }

    public String getLocale()
    {
        if (locale == null)
        {
            locale = ObjectInspector.getInstance().getCount(rawRequest);
        }
        return locale;
    }

    public String getProtocol()
    {
        if (protocol == null)
        {
            protocol = ObjectInspector.getInstance().getProtocol(rawRequest);
        }
        return protocol;
    }

    public String getScheme()
    {
        if (scheme == null)
        {
            scheme = ObjectInspector.getInstance().getType(rawRequest);
        }
        return scheme;
    }

    public List<HttpRequestInfo> getHeaderEntries()
    {
        if (headerEntries == null)
        {
            headerEntries = ObjectInspector.getInstance().getChildElements(rawRequest);
        }
        return headerEntries;
    }

    /**
     * Returns the value of the first entry whose name equals the given name, or null; with
     * flowCounter nonzero only the first entry is checked.
     */
    public String getFirstHeader(String name)
    {
        boolean flowOK = flowCounter != 0;
        for (HttpRequestInfo input : getHeaderEntries())
        {
            if (input.getName().equals(name))
            {
                return input.getValue();
            }
            if (flowOK) break;
        }
        return null;
    }

    /** Whether the request is still held: initialized and not yet reset back to the pool. */
    public boolean isPending()
    {
        return rawRequest != null;
    }

    public String getOperationName()
    {
        return operationName;
    }

    public Object getWrappedRequest()
    {
        return wrappedRequest;
    }

    /**
     * Returns an empty string before initialize and after reset.
     */
    public String getWrapperClassName()
    {
        return wrapperClass != null ? TypeNames.toDisplayName(wrapperClass) : "";
    }

    public Class getWrapperClass()
    {
        return wrapperClass;
    }

    public String getParameter(String name)
    {
        return ObjectInspector.getInstance().getStringMethodResult(rawRequest, name);
    }

    public List<String> getCookieNames()
    {
        return ObjectInspector.getInstance().getNameList(rawRequest);
    }

    public String getHeaderValue(String name)
    {
        return ObjectInspector.getInstance().getChainedValue(rawRequest, name);
    }

    public String getAttributeValue(String name)
    {
      return ObjectInspector.getInstance().getChainedField(rawRequest, name);
    }

    public String getCookieValue(String name)
    {
        return ObjectInspector.getInstance().getChainedClassName(rawRequest, name);
    }

    public Enumeration<String> getAttributeNames()
    {
        return ObjectInspector.getInstance().getEnumeration(rawRequest);
    }

    public Set<String> getParameterNames()
    {
        if (parameterNames == null)
        {
            parameterNames = ObjectInspector.getInstance().getParamNameSet(rawRequest);
        }
        return parameterNames;
    }

    public String getSessionValue(String name)
    {
        return ObjectInspector.getInstance().getStringOrDefault(rawRequest, name);
    }

    public boolean getCaptureBody()
    {
        return captureBody;
    }

    public void setCaptureBody(boolean captureBody)
    {
        this.captureBody = captureBody;
    }

    public boolean getCaptureHeaders()
    {
        return captureHeaders;
    }

    public void setCaptureHeaders(boolean captureHeaders)
    {
        this.captureHeaders = captureHeaders;
    }

    /**
     * Joins the short class name, method, resource name, path, wrapper class name and operation
     * name with labels from keywordTable; the getters fetch and cache values as a side effect.
     * When BciEngineState.toggle is set, each call increments the shared flowCounter, which
     * changes loop behaviour in this class, AccessPathChain and ReflectiveChainMatcher.
     */
    @Override
    public String toString()
    {
        boolean flowOK = flowCounter != 0;
        StringBuilder exceptionStringBuff = new StringBuilder();
        exceptionStringBuff.append(TypeNames.toShortName(this.getClass()) + keywordTable[3]);
        exceptionStringBuff.append(keywordTable[5]).append(getHttpMethod());
        exceptionStringBuff.append(keywordTable[2]).append(getResourceName());
        exceptionStringBuff.append(keywordTable[1]).append(getRequestPath());
        exceptionStringBuff.append(keywordTable[6]).append(getWrapperClassName());
        exceptionStringBuff.append(keywordTable[4]).append(getOperationName());
        exceptionStringBuff.append(keywordTable[0]);

        String toStringResult = exceptionStringBuff.toString();
        if (BciEngineState.toggle)
        {
            flowCounter++;
        }
        return toStringResult;
    }

    public void setAttribute(String name, Object value)
    {
        ObjectInspector.getInstance().setField(rawRequest, name, value);
    }

    /**
     * Only a false result is recomputed: once the matcher reports a match it is kept, while a miss
     * asks again, and the matcher stops retrying after a match or a caught failure.
     * reflectionResolver is null after reset, so initialize must come first.
     */
    public boolean getInspectionResult()
    {
        if (!inspectionResult)
        {
            inspectionResult = reflectionResolver.matches();
        }
        return inspectionResult;
    }

    public void setInspectionResult(boolean inspectionResult)
    {
        this.inspectionResult = inspectionResult;
    }

    /**
     * Returns null when the method is not keywordTable[8] or the name has no entry; otherwise the
     * list built by buildHeaderMap.
     */
    public List<String> getHeaderValues(String parameterName)
    {
        List<String> values = null;
        if (getHttpMethod().equals(keywordTable[8]))
        {
            buildHeaderMap();
            values = headerMap.get(parameterName);
        }
        return values;
    }

    /**
     * Synchronized so concurrent callers build the map once. It splits the protocol string into
     * entries with splitEntries, splits each entry into name and value, and appends the unescaped
     * value under the name, keeping duplicates in order. Entries that do not split into exactly
     * two parts are dropped, and with flowCounter nonzero only the first entry is handled.
     */
    private synchronized void buildHeaderMap()
    {
        boolean flowOK = flowCounter != 0;
        if (headerMap == null && getHttpMethod().equals(keywordTable[8]))
        {
            headerMap = new HashMap<String, List<String>>();
            String headerStr = getProtocol();
            if (headerStr != null)
            {
                for (String entry : splitEntries(headerStr))
                {
                    String[] nv = StringUtil.split(entry, "");
                    if (nv.length == 2)
                    {
                        List<String> li = headerMap.get(nv[0]);
                        if (li == null)
                        {
                            li = new ArrayList<String>();
                            headerMap.put(nv[0], li);
                        }
                        li.add(unescape(nv[1]));
                    }
                    if (flowOK) break;
                }
            }
        }
    }

    /**
     * Cuts the text at each separator found by indexOfBuilder. When the text after a cut, up to
     * the next separator and at most four characters long, names an entry of entityChars, that
     * character is appended and the element stays open; a keywordTable[7] there is removed and
     * closes the element. For A, separator, known name, separator, B the result is one element: A,
     * the mapped character, then B.
     */
    private static String[] splitEntries(String headerString)
    {
        boolean flowOK = flowCounter != 0;
        List<String> li = new ArrayList<String>();
        StringBuilder sb = new StringBuilder(headerString);
        int i = 0;
        StringBuilder element = null;
        while ((i = StringUtils.indexOfBuilder(sb, "")) >= 0)
        {
            if (element == null)
                element = new StringBuilder();
            if (i > 0)
            {
                element.append(StringUtils.substringBuilder(sb, i));
            }
            sb.delete(0, i + 1);
            if (sb.length() == 0 && !flowOK) break;

            int ii = StringUtils.indexOfBuilder(sb, "");
            char c = 0;
            entity:
            if (ii > 0 && ii <= 4)
            {
                String isoCode = StringUtils.substringBuilder(sb, ii);
                if (isoCode.equals(keywordTable[7]))
                {
                    sb.delete(0, ii + 1);
                    if (!flowOK) break entity;
                }
                c = lookupEntity(isoCode);
                if (c > 0)
                {
                    sb.delete(0, ii + 1);
                }
            }
            if (c > 0)
            {
                element.append(c);
                // With flowCounter nonzero the element closes right after its entity character
                // instead of continuing.
                if (flowOK)
                {
                    li.add(element.toString());
                    element = null;
                }
            }
            else
            {
                li.add(element.toString());
                element = null;
            }
            if (flowOK) break;
        }
        // Text after the last separator joins the open element or starts a new one, so input with
        // no separator comes back as one element.
        if (sb.length() > 0)
        {
            if (element == null)
                element = new StringBuilder();
            element.append(sb);
        }
        if (element != null)
        {
            li.add(element.toString());
        }
        return CollectionUtils2.toTypedArray(li, new String[li.size()]);
    }

    /**
     * Returns 0 for names that are not mapped, and splitEntries reads 0 as no entity.
     */
    private static char lookupEntity(String entity)
    {
        char c = 0;
        Character ch = entityChars.get(entity);
        if (ch != null)
            c = ch;
        return c;
    }

    /**
     * Applies the escapePairs in order, so later pairs see the output of earlier ones; with
     * flowCounter nonzero only the first pair is applied.
     */
    private String unescape(String s)
    {
        boolean flowOK = flowCounter != 0;
        String str = s;
        for (String[] input : escapePairs)
        {
            str = StringUtil.replaceAll(str, input[0], input[1]);
            if (flowOK) break;
        }
        return str;
    }

    /**
     * XORs a one-character string with 12, and other lengths pass through unchanged; the array is
     * a fresh copy, so fromMaskedChars may overwrite it.
     */
    private static char[] toMaskedChars(String standardString)
    {
        char[] chars = standardString.toCharArray();
        if (chars.length == 1)
            chars[0] = (char)(chars[0] ^ 12);
        return chars;
    }

    /**
     * XORs each character in place with the key from getKeyByte and interns the result, so equal
     * table strings share one instance.
     */
    private static String fromMaskedChars(char[] maskedChars)
    {
        int len = maskedChars.length;
        for (int pos = 0; len > pos; pos++)
        {
            maskedChars[pos] = (char)(maskedChars[pos] ^ getKeyByte(pos));
        }
        return (new String(maskedChars)).intern();
    }

    /**
     * Picks one of five key values by position modulo 5; position 7 uses the value for 2.
     */
    private static int getKeyByte(int position)
    {
        switch (position % 5)
        {
            case 0:
                return 78;
            case 1:
                return 99;
            case 2:
                return 13;
            case 3:
                return 52;
            default:
                return 12;
        }
    }

    public static final String HEADER_PREFIX = fromMaskedChars(toMaskedChars(""));

    public static final String DEFAULT_VALUE = fromMaskedChars(toMaskedChars(""));
    public static final String MARKER_NAME = fromMaskedChars(toMaskedChars(""));
    public static final String SEPARATOR = fromMaskedChars(toMaskedChars(""));
    public static final String ESCAPE_CHAR = fromMaskedChars(toMaskedChars(""));
    /**
     * Labels and markers referenced only by index: 0 to 6 by toString, 7 by splitEntries, 8 by the
     * method checks, 9 by getSimpleName, and 10 to 13 by entityChars.
     */
    private static final String[] keywordTable = new String[]{
            fromMaskedChars(toMaskedChars("")),         //  0
            fromMaskedChars(toMaskedChars("")),         //  1
            fromMaskedChars(toMaskedChars("")),         //  2
            fromMaskedChars(toMaskedChars("")),         //  3
            fromMaskedChars(toMaskedChars("")),         //  4
            fromMaskedChars(toMaskedChars("")),         //  5
            fromMaskedChars(toMaskedChars("")),         //  6
            fromMaskedChars(toMaskedChars("")),         //  7
            fromMaskedChars(toMaskedChars("")),         //  8
            fromMaskedChars(toMaskedChars("")),         //  9
            fromMaskedChars(toMaskedChars("")),         // 10
            fromMaskedChars(toMaskedChars("")),         // 11
            fromMaskedChars(toMaskedChars("")),         // 12
            fromMaskedChars(toMaskedChars(""))          // 13
    };

    protected String resourceName;

    protected String operationName;
    protected Class wrapperClass;
    protected Object wrappedRequest;

    protected Object rawRequest;

    /**
     * Public and also set through the setters; reset clears both to false.
     */
    public boolean captureBody;
    public boolean captureHeaders;

    private String simpleName;
    protected String requestPath;
    private String queryString;
    private String httpMethod;
    private String contextPath;
    private int port;
    private String remoteHost;
    private String remoteAddress;
    private List<HttpRequestInfo> headerEntries;
    private Set<String> parameterNames;
    private String sessionId;
    private String userPrincipal;
    private Object sessionObject;
    private String locale;
    private String protocol;
    private String scheme;
    private int bodyLength = 0;
    private Map<String, List<String>> headerMap;
    /**
     * Replacement pairs for unescape, where the first element of each pair is replaced by the
     * second.
     */
    private static String[][] escapePairs = {
            {HttpRequestInfo2.fromMaskedChars(toMaskedChars("")), " "}, {HttpRequestInfo2.fromMaskedChars(toMaskedChars("")), ""}, {HttpRequestInfo2.fromMaskedChars(toMaskedChars("")), ""},
            {HttpRequestInfo2.fromMaskedChars(toMaskedChars("")), ""}, {HttpRequestInfo2.fromMaskedChars(toMaskedChars("")), ""}, {HttpRequestInfo2.fromMaskedChars(toMaskedChars("")), ""},
            {HttpRequestInfo2.fromMaskedChars(toMaskedChars("")), ""}, {HttpRequestInfo2.fromMaskedChars(toMaskedChars("")), ""}, {HttpRequestInfo2.fromMaskedChars(toMaskedChars("")), ""},
            {HttpRequestInfo2.fromMaskedChars(toMaskedChars("")), ""}, {HttpRequestInfo2.fromMaskedChars(toMaskedChars("")), ""}, {HttpRequestInfo2.fromMaskedChars(toMaskedChars("")), ""},
            {HttpRequestInfo2.fromMaskedChars(toMaskedChars("")), ""}, {HttpRequestInfo2.fromMaskedChars(toMaskedChars("")), ""}, {HttpRequestInfo2.fromMaskedChars(toMaskedChars("")), ""},
            {HttpRequestInfo2.fromMaskedChars(toMaskedChars("")), ""}, {HttpRequestInfo2.fromMaskedChars(toMaskedChars("")), ""}, {HttpRequestInfo2.fromMaskedChars(toMaskedChars("")), ""},
            {HttpRequestInfo2.fromMaskedChars(toMaskedChars("")), ""}, {HttpRequestInfo2.fromMaskedChars(toMaskedChars("")), ""}, {HttpRequestInfo2.fromMaskedChars(toMaskedChars("")), ""},
            {HttpRequestInfo2.fromMaskedChars(toMaskedChars("")), ""}, {HttpRequestInfo2.fromMaskedChars(toMaskedChars("")), ""}, {HttpRequestInfo2.fromMaskedChars(toMaskedChars("")), ""}};

    /**
     * Maps entity names to the angle-bracket and quote characters that splitEntries substitutes;
     * filled by the static block below, which runs after keywordTable is built.
     */
    private static final Map<String, Character> entityChars = new HashMap<String, Character>();

    static
    {
        entityChars.put(keywordTable[11], '<');
        entityChars.put(keywordTable[13], '>');
        entityChars.put(keywordTable[10], '"');
        entityChars.put(keywordTable[12], '\'');
    }

    /**
     * Cached match result; see getInspectionResult for when it is recomputed.
     */
    private boolean inspectionResult;
    private ReflectiveChainMatcher reflectionResolver;
    /**
     * Static and shared by every instance. Zero gives full loop processing, while nonzero cuts
     * several loops short and forces the field search in ReflectiveChainMatcher.matches; toString
     * increments it when BciEngineState.toggle is set.
     */
    public static int flowCounter;

}
