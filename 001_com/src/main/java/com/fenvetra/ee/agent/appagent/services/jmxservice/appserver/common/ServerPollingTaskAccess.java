package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

// Tag parameter type for CounterResetTask's package-private constructor.
class ServerPollingTaskAccess {

}
