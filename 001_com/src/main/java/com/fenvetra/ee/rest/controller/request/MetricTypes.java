/*
 * Declares a request context that is also a controller response and reports the agent type. Each
 * kind of configuration has a version getter and a setter that takes the configuration itself.
 * Business transaction configs and custom exit point definitions are keyed by string, so their
 * versions come as String-to-Long maps and their setters take String-keyed maps. A constant is
 * computed once, at interface initialization.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.controller.api.dto.DotNetErrorConfiguration;

import java.util.Map;

public interface MetricTypes extends RequestContext, ControllerResponse {

    /**
     * As an interface field it is public static final, so decodeLiteral runs once, when the
     * interface is initialized.
     */
    String decodedValue = decodeLiteral();

    /**
     * Uses the same index-mod-5 XOR loop as the other request types but with its own masks. For
     * example, index 1 uses 'x', and index 5 wraps to the default 0x1c.
     */
    public static String decodeLiteral() {
        char[] chars = "".toCharArray();
        for (int fixedint = 0; fixedint < chars.length; fixedint++) {
            // repeating pattern with a period of 5, starting at 0
            switch (fixedint % 5) {
                case 1:
                    chars[fixedint] ^= 'x'; // decrypt with mask 78
                    break;
                case 2:
                    chars[fixedint] ^= '&';
                    break;
                case 3:
                    chars[fixedint] ^= 'o';
                    break;
                case 4:
                    chars[fixedint] ^= 'W';
                    break;
                default:
                    chars[fixedint] ^= 0x1c;
                    break;
            }
        }
        return new String(chars).intern();
    }

    AgentType getAgentType();

    public String getDotNetErrorConfigurationVersion();

    public void setDotNetErrorConfiguration(DotNetErrorConfiguration config);

    public long getDataGathererConfigsVersion();

    public void setDataGathererConfigs(DataGathererConfigs configs);

    public long getInfoPointGathererConfigsVersion();

    public void setInfoPointGathererConfigs(InfoPointGathererConfigs configs);

    public Map<String, Long> getBusinessTransactionConfigVersions();

    public void setBusinessTransactionConfigs(Map<String, BusinessTransactionConfig> configs);

    public Map<String, Long> getCustomExitPointDefinitionVersions();

    public void setCustomExitPointDefinitions(Map<String, CustomExitPointDefinitons> definitions);
}
