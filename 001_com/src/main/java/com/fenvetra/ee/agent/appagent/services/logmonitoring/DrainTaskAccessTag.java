package com.fenvetra.ee.agent.appagent.services.logmonitoring;

// Tag parameter type for QueueDrainTask's package-private constructor.
class DrainTaskAccessTag {
}
