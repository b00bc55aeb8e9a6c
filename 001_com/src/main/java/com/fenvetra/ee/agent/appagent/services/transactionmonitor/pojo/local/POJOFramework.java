package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.local;

/** Which of the locally defined POJO entry point groups the agent applies. */
public enum POJOFramework
{
    ALL,
    NONE;

    /** The keys of the local groups this choice stands for. */
    public String getValue()
    {
        return name();
    }

    /**
     * @return the constant with the given name, or null if there is none
     */
    public static POJOFramework getEnumValue(String name)
    {
        for (POJOFramework value : values())
        {
            if (value.name().equals(name))
            {
                return value;
            }
        }
        return null;
    }
}
