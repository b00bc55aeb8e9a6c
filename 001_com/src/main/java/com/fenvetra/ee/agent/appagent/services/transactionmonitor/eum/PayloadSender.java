package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

/**
 * defines a send method for eum payloads
 */
interface PayloadSender
{
    void sendPayload(Object instance, String method, String payload);
}
