package com.fenvetra.ee.agent.appagent.kernel.spi;

/**
 * The kernel as the agent bootstrap sees it (the same contract as {@link IKernel}).
 */
public interface IAgentKernel extends IKernel {
}
