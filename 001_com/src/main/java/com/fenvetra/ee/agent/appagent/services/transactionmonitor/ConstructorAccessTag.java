package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/**
 * Tag parameter of the package-private constructors that outer classes call; carries nothing.
 */
final class ConstructorAccessTag
{
    private ConstructorAccessTag()
    {
    }
}
