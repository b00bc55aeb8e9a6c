/*
 * Keeps one boolean switch in a static volatile flag, driven by a single configuration property,
 * and other code reads it through isEnabled. register must be called with a config manager before
 * onConfigChanged is ever invoked. Each change to the watched property is parsed as a boolean and
 * logged only when it flips the current state. Literal text comes from the s helpers, which XOR
 * each char with a position-based key.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

public class RmiConfigPropertyListener implements ConfigChangeListener
{
    private static Logger logger = Logger.getLogger(s(""));
    public static final String configPropertyName = s("");
    public static final boolean DEBUG_MODE = false;
    /**
     * Volatile, so a value written on the config-callback thread is seen by threads calling
     * isEnabled without locking.
     */
    private static volatile boolean enabled = false;
    public static int updateCount;
    private static final String[] strings;

    static
    {
        strings = new String[] {
            s(""), s("")
        };
    }
    public void register(IConfigManager cntx){
        // Only this one property name is registered, so onConfigChanged should only be called for
        // it; the equals check below still filters.
        final String names[] = { configPropertyName };
        cntx.registerConfigPropertyChangeListener(strings[0],
            names, this);
    }

    public void onConfigChanged(String namespace, String propertyName, String newValue)
    {
        if (propertyName.equals(configPropertyName)) {
            // false is passed to toBoolean as its fallback value.
            boolean newStatus = StringUtils.toBoolean(newValue, false);
            // Logging and assignment happen only on a real change, so repeated notifications with
            // the same value stay silent.
            if (enabled != newStatus) {
                logger.info(strings[1] + newStatus);
                enabled = newStatus;
            } 
        } 
    } 

    public static boolean isEnabled()
    {
        return enabled;
    } 

    private static final String s(String s){
        char ac[] = s.toCharArray();
        // A one-char input gets an extra XOR before the positional pass.
        if(ac.length== 1)
            ac[0] ^= 0x69;
        return s(ac);
    }

    private static final String s(char ac[]){
        int i = ac.length;
        for(int j=0; i>j; j++){
            char c = ac[j];
            int k;
            // The key cycles with the index mod 5; for example, index 7 gives 7 % 5 = 2 and so key
            // 7. The result is interned, so equal outputs share one String instance.
            switch(j % 5){
                case 0: k=60; break;
                case 1: k=47; break;
                case 2: k=7; break;
                case 3: k=21; break;
                default: k=105; break;
            }
            ac[j]=(char)(c ^ k);
        }
        return (new String(ac)).intern();
    }
}
