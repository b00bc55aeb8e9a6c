package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.util.StringUtils;

/**
 * Limits of the data that the data gatherers collect for one transaction: how many keys, how many values
 * per key, and how long a value may be shown. Each follows its node property when that changes (the property
 * names are hidden strings, kept "").
 */
public class TransactionMonitorConfig implements ConfigChangeListener
{
    private static final TransactionMonitorConfig instance = new TransactionMonitorConfig();
    private static final String maxKeysKey = "";
    private static final String maxValuesPerKeyKey = "";
    private static final String maxDisplayLengthKey = "";

    private volatile int maxKeys = 20;
    private volatile int maxValuesPerKey = 10;
    private volatile int maxDisplayLength = 256;

    public static TransactionMonitorConfig getInstance()
    {
        return instance;
    }

    public int getMaxKeys()
    {
        return maxKeys;
    }

    public int getMaxValuesPerKey()
    {
        return maxValuesPerKey;
    }

    public int getMaxDisplayLength()
    {
        return maxDisplayLength;
    }

    public void onConfigChanged(String type, String key, String value)
    {
        if (key == null || key.length() == 0)
        {
            return;
        }
        if (key.equals(maxKeysKey))
        {
            maxKeys = StringUtils.toIntDefault(value, maxKeys);
        }
        else if (key.equals(maxValuesPerKeyKey))
        {
            maxValuesPerKey = StringUtils.toIntDefault(value, maxValuesPerKey);
        }
        else if (key.equals(maxDisplayLengthKey))
        {
            maxDisplayLength = StringUtils.toIntDefault(value, maxDisplayLength);
        }
    }
}
