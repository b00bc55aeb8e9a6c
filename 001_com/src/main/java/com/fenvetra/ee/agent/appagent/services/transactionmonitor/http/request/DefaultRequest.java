package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

public abstract class DefaultRequest extends HttpRequestInfo2 {

    @Override
    public String getTargetClassName() {
        return super.getTargetClassName();
    }

    @Override
    public String getResourceName() {
        return super.getResourceName();
    }

    @Override
    public Object getRawRequest() {
        return super.getRawRequest();
    }

    @Override
    public String getSimpleName() {
        return "";
    }

    /**
     * Get the HTTP method used, "GET" or "POST", etc.
     */
    @Override
    public String getHttpMethod() {
        return null;
    }

    /**
     * Get the request path.
     */
    @Override
    public String getRequestPath() {
        return null;
    }

    @Override
    public String getQueryString() {
        //return the request path instaed
        return getRequestPath();
    }

    /**
     * Get the remote host name.
     */
    @Override
    public String getRemoteHost() {
        return null;
    }

    /**
     * Get the remote IP address.
     */
    @Override
    public String getRemoteAddress() {
        return null;
    }

    @Override
    public String getContextPath() {
        return null;
    }

    @Override
    public int getPort2() {
        return -1;
    }

    /**
     * Returns the Content-Length of this request.
     */
    @Override
    public int getBodyLength() {
        return 0;
    }

    /**
     * Return the value(s) for the specified name.
     *
     * @param name
     * @return the value(s) for the specified name
     */
    @Override
    public List<String> getValues(String name) {
        return Collections.EMPTY_LIST;
    }

    /**
     * Retrieve the session id.
     */
    @Override
    public String getSessionId() {
        return null;
    }

    /**
     * Retrieve the authenticated user.
     */
    @Override
    public String getUserPrincipal() {
        return null;
    }

    @Override
    public String getSessionObject() {
        return null;
    }

    @Override
    public String getLocale() {
        return null;
    }

    @Override
    public String getProtocol() {
        return null;
    }

    @Override
    public String getScheme() {
        return null;
    }

    @Override
    public List<HttpRequestInfo> getHeaderEntries() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public String getFirstHeader(String name) {
        return null;
    }

    @Override
    public String getOperationName() {
        return super.getOperationName();
    }

    @Override
    public Object getWrappedRequest() {
        return super.getWrappedRequest();
    }

    @Override
    public String getWrapperClassName() {
        return super.getWrapperClassName();
    }

    @Override
    public Class getWrapperClass() {
        return super.getWrapperClass();
    }

    @Override
    public String getParameter(String s) {
        return null;
    }

    /**
     * Get the names of the cookies contained by this request
     *
     * @return
     */
    @Override
    public List<String> getCookieNames() {
        return Collections.emptyList();
    }

    @Override
    public String getHeaderValue(String header) {
        return null;
    }

    @Override
    public String getAttributeValue(String attrName) {
        return null;
    }

    @Override
    public String getCookieValue(String cookieName) {
        return null;
    }


    @Override
    public void setAttribute(String name, Object value) {
    }

    @Override
    public Enumeration<String> getAttributeNames() {
        return null;
    }

    /**
     * Get the parameter names.
     *
     * @return
     */
    @Override
    public Set<String> getParameterNames() {
        return Collections.emptySet();
    }

    /**
     * Get a value from the session.
     *
     * @param key
     * @return
     */
    @Override
    public String getSessionValue(String key) {
        return null;
    }


}
