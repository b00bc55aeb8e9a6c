package com.fenvetra.controller.api.dto;

import java.util.List;
import java.util.Map;

import com.fenvetra.ee.util.collections.CollectionUtils2;

public class NamedConfigDto extends BaseParameterRequest
{
    private static final long serialVersionUID = 1L;
    /**
     * timeout of calls
     */
    private long timeout;
    /**
     * name
     */
    private String name;
    /**
     * target url
     */
    private String url;
    /**
     * the method to use
     */
    private String method;

    /**
     * The scope to use
     */
    private String scope;

    /**
     * The token
     */
    private String token;

    /**
     * extra headers
     */
    private NameValuePair[] headers;

    /**
     * Extra Cookies
     */
    private NameValuePair[] cookies;

    /**
     * Query Params
     */
    private NameValuePair[] queryParams;

    /**
     * Form Params
     */
    private NameValuePair[] formParams;


    /**
     * sql statement data
     */
    private SqlStatementRecord[] entries = new SqlStatementRecord[0];

    /**
     * default constructor
     */
    public NamedConfigDto()
    {
        super();
    }

    /**
     * create a dto with the given parameters.
     *
     * @param configMeasurements list of parameters.
     */
    public NamedConfigDto(NameValuePair[] configMeasurements)
    {
        super(configMeasurements);
    }

    /**
     * create a config information request
     *
     * @param timeout the timeout on the call
     * @param name the name of the config
     * @param url the url to call
     * @param method the method to use
     * @param scope The scope to use
     * @param token The token
     * @param cookies The cookies to use
     * @param queryParams Query parameters to use
     * @param headers The headers to supply to the remote server
     * @param entries the actual data
     * @param formParams The form parameters
     */
    public NamedConfigDto( String timeout,
                           String name,
                           String url,
                           String method,
                           String scope,
                           String token,
                           Map<String, String> cookies,
                           Map<String, String> queryParams,
                           Map<String, String> headers,
                           List<SqlStatementRecord> entries,
                           Map<String, String> formParams)
    {
        setTimeoutFromString(timeout);
        setName(name);
        setUrl(url);
        setMethod(method);
        setScope(scope);
        setToken(token);
        setCookiesFromMap(cookies);
        setQueryParamsFromMap(queryParams);
        setHeadersFromMap(headers);
        final SqlStatementRecord[] sqls = new SqlStatementRecord[entries.size()];
        setEntries(CollectionUtils2.toTypedArray(entries, sqls));
        setFormParamsFromMap(formParams);
    }

    public long getTimeout()
    {
        return timeout;
    }

    public void setTimeout(long timeout)
    {
        this.timeout = timeout;
    }

    /**
     * Set the timeout from the passed in String timeout value
     *
     * @param timeout string version of the timeout
     */
    public void setTimeoutFromString( String timeout )
    {
        this.timeout = parseLongOrDefault(timeout, this.timeout);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getMethod()
    {
        return method;
    }

    public void setMethod(String method)
    {
        this.method = method;
    }

    public NameValuePair[] getHeaders()
    {
        return headers;
    }

    public void setHeaders(NameValuePair[] headers)
    {
        this.headers = headers;
    }

    /**
     * Set the headers from the provided map
     *
     * @param headers headers supplied as a map
     */
    public void setHeadersFromMap(Map<String, String> headers)
    {
        this.headers = NameValuePair.convertMap(headers);
    }

    public SqlStatementRecord[] getEntries()
    {
        return entries;
    }

    public void setEntries(SqlStatementRecord[] entries)
    {
        if (entries != null)
        {
            this.entries = entries;
        }
    }

    public String getScope() {
      return scope;
    }

    public void setScope(String scope) {
      this.scope = scope;
    }

    public String getToken() {
      return token;
    }

    public void setToken(String token) {
      this.token = token;
    }

    public NameValuePair[] getCookies()
    {
      return cookies;
    }

    public void setCookies(NameValuePair[] cookies)
    {
      this.cookies = cookies;
    }

    /**
     * Set the cookies from the provided map
     *
     * @param cookies cookies supplied as a map
     */
    public void setCookiesFromMap(Map<String, String> cookies)
    {
        this.cookies = NameValuePair.convertMap(cookies);
    }

    public NameValuePair[] getQueryParams()
    {
        return queryParams;
    }

    public void setQueryParams(NameValuePair[] queryParams)
    {
        this.queryParams = queryParams;
    }

    /**
     * Set the query params from the provided map
     *
     * @param queryParams query params supplied as a map
     */
    public void setQueryParamsFromMap(Map<String, String> queryParams)
    {
        this.queryParams = NameValuePair.convertMap(queryParams);
    }

    public NameValuePair[] getFormParams()
    {
        return formParams;
    }

    public void setFormParams(NameValuePair[] formParams)
    {
        this.formParams = formParams;
    }

    /**
     * Set the form params from the provided map
     *
     * @param formParams form params supplied as a map
     */
    public void setFormParamsFromMap(Map<String, String> formParams)
    {
        this.formParams = NameValuePair.convertMap(formParams);
    }

    /**
     * Parse a long from the provided value or if it isn't possible return the default
     *
     * @param value the string to parse
     * @param defaultValue the default value
     * @return the long value of the string or the default
     */
    private long parseLongOrDefault( String value, long defaultValue )
    {
        if (!(value == null || value.length() == 0))
        {
            try
            {
                return Long.parseLong(value);

            } catch (Exception e)
            {
                return defaultValue;
            }

        }
        return defaultValue;
    }
}
