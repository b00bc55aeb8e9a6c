package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

/**
 * A text that excludes a servlet path containing it, once the path is at least minLength long.
 */
class SubstringRule
{
    final int minLength;
    final String text;

    SubstringRule(int minLength, String text) {
        this.minLength = minLength;
        this.text = text;
    }
}
