package com.fenvetra.ee;

/**
 * Marks a part of the agent's JMX collection that another collector drives (the memory metrics reporter). Its users
 * need no member of it.
 */
public interface AgentComponent {
}
