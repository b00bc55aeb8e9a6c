package com.fenvetra.ee.agent.util.debug;

/**
 * The methods MethodTimer can time.
 */
public enum MethodTimer$Id {
    EUMReadHeader,
    EUMOnTxBegin,
    EUMWatchCheck
}
