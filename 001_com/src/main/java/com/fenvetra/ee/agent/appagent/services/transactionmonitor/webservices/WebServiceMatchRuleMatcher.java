/*
 * Decides whether a web service call satisfies a WebServiceMatchRule by comparing service name,
 * port and operation name, in that order, against a ServiceInterceptionHandler. A criterion left
 * null in the rule is skipped, and a defined one that fails ends the check with false. A
 * MutableBoolean records whether at least one defined criterion passed, so a rule with all three
 * criteria null never matches. Any exception thrown during the comparisons also yields false.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointPredicate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.util.MutableBoolean;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.webservices.WebServiceMatchRule;
import org.apache.log4j.Logger;

public class WebServiceMatchRuleMatcher implements MatchPointPredicate {

    private final static Logger LOG;

    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        LOG = Logger.getLogger(new String(chars).intern());
    }

    @Override
    public boolean matches(Toggleable filter, IMatchPointRule matchRule,
            String callType, boolean wholeTransaction) {
        // Both casts throw ClassCastException for other types, and they run outside the try block
        // in matchRequest, so that exception reaches the caller instead of becoming false.
        ServiceInterceptionHandler serviceHandler = (ServiceInterceptionHandler) filter;
        WebServiceMatchRule webServiceMatchRule = (WebServiceMatchRule) matchRule;

        // Starts false so that only a defined criterion that passes can make the overall result
        // true.
        MutableBoolean sanity = new MutableBoolean(false);

        return matchRequest(serviceHandler, webServiceMatchRule, sanity);
    }

    /**
     * Example: with the name set and matching, the port null and the operation set and matching,
     * the result is true; if the operation does not match, the third check returns false even
     * though sanity is already true.
     */
    public boolean matchRequest(ServiceInterceptionHandler serviceHandler,
            WebServiceMatchRule webServiceMatchRule, MutableBoolean sanity) {

        try {
            if (!matchServiceName(serviceHandler, webServiceMatchRule, sanity)) {
                return false;
            }

            if (!matchServicePort(serviceHandler, webServiceMatchRule, sanity)) {
                return false;
            }

            if (!matchOperationName(serviceHandler, webServiceMatchRule,
                    sanity)) {
                return false;
            }

        } catch (Exception e) {
            // An exception from a handler getter or from matchString counts as no match instead of
            // propagating.
            return false;
        }

        // Reaching this line means every defined criterion passed, so the result only tells
        // whether at least one was defined.
        return sanity.getValue();
    }

    private boolean matchServiceName(ServiceInterceptionHandler filter,
            WebServiceMatchRule webServiceMatchRule, MutableBoolean sanity) {

        // The handler's service name is fetched only when the rule defines a name, so undefined
        // criteria cost no getter call.
        if (webServiceMatchRule.getWebServiceName() != null) {
            if (!webServiceMatchRule.getWebServiceName().matchString(
                    filter.getServiceName()))
                return false;

            // Set only after a successful comparison, so a skipped criterion never counts toward a
            // match.
            sanity.setValue(true);
        }

        return true;
    }

    /**
     * Both WebService name and WebService port must match if they are defined.
     */
    private boolean matchServicePort(ServiceInterceptionHandler filter,
            WebServiceMatchRule webServiceMatchRule, MutableBoolean sanity) {
        // The handler's port name is fetched only when the rule defines a port.
        if (webServiceMatchRule.getWebServicePort() != null) {
            if (!webServiceMatchRule.getWebServicePort().matchString(
                    filter.getPortName()))
                return false;

            sanity.setValue(true);
        }

        return true;
    }

    /**
     * Last check, reached only after the name and port have passed or been skipped.
     */
    private boolean matchOperationName(ServiceInterceptionHandler filter,
            WebServiceMatchRule webServiceMatchRule, MutableBoolean sanity) {

        if (webServiceMatchRule.getOperationName() != null) {
            if (!webServiceMatchRule.getOperationName().matchString(
                    filter.getOperationName()))
                return false;

            // Setting sanity again is harmless, since it only ever moves from false to true.
            sanity.setValue(true);
        }

        return true;
    }

}
