package com.fenvetra.ee.agent.commonservices;

/**
 * Slot a bounded service is registered under; its callers only hand it on.
 */
public interface C4Slot {
}
