/*
 * Decides whether a web-service transaction meets a match rule: it resolves the transaction's name
 * with the UriTemplateNamer and tests that name against the rule's web-service-name matcher.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointPredicate;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.webservices.WebServiceMatchRule;

import java.util.Collections;

public class WebServiceMatchPointRule implements MatchPointPredicate {

    private final UriTemplateNamer resolver;

    public WebServiceMatchPointRule(UriTemplateNamer resolver) {
        this.resolver = resolver;
    }

    /**
     * Casts both arguments, so other types raise ClassCastException; fullTemplate and pause are
     * ignored.
     */
    public boolean matches(Toggleable webServiceTransaction, IMatchPointRule matchPointRule, String fullTemplate, boolean pause) {
        return matchesWebService((WebServiceTransaction2) webServiceTransaction, (WebServiceMatchRule) matchPointRule);
    }


    /**
     * A rule with no web-service-name matcher never matches; the name is resolved with an empty
     * map of values.
     */
    private boolean matchesWebService(WebServiceTransaction2 transaction, WebServiceMatchRule rule) {
        if (rule.getWebServiceName() != null) {
            if (rule.getWebServiceName().matchString(resolver.resolveName(transaction, Collections.EMPTY_MAP))) {
                return true;
            }
        }
        return false;
    }
}
