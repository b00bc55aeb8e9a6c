package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;

/**
 * Servlet methods (name and descriptor) the servlet entry points are bound to. The names are hidden strings.
 */
public interface ServletMatchConstants
{
    NamedStrings ENTRY_METHOD = new NamedStrings("", "");
    NamedStrings SECOND_ENTRY_METHOD = new NamedStrings("", "");
    NamedStrings THIRD_ENTRY_METHOD = new NamedStrings("", "");
    NamedStrings FOURTH_ENTRY_METHOD = new NamedStrings("", "");
    NamedStrings FIFTH_ENTRY_METHOD = new NamedStrings("", "");
    NamedStrings SIXTH_ENTRY_METHOD = new NamedStrings("", "");
    NamedStrings SESSION_METHOD = new NamedStrings("", "");
    NamedStrings SECOND_SESSION_METHOD = new NamedStrings("", "");
    NamedStrings NAMING_METHOD = new NamedStrings("", "");
    // argument types (request, response) of the servlet entry method the response interceptor is bound to
    String[] RESPONSE_METHOD = { "", "" };
}
