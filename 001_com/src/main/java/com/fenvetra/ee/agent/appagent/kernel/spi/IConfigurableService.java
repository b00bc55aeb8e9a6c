package com.fenvetra.ee.agent.appagent.kernel.spi;

import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;

/**
 * A component configured from its service entry: it takes the entry's data, and then each change of one of its
 * properties.
 */
public interface IConfigurableService {
    void onConfigData(ConfigData configData);

    void onPropertyUpdate(String name, String authority, String value);
}
