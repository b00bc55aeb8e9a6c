/*
 * Checked exception whose only constructor wraps another Exception as its cause.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

public class ConfigException extends Exception
{
    public static boolean flag;


    public ConfigException(Exception ex)
    {
        super(ex);
    }


}
