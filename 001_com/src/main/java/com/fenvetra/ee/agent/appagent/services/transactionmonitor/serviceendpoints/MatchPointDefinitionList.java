/*
 * Holds the service endpoint definitions, each wrapped in CustomMatchPointDefinitionAdapter and
 * sorted by descending rule priority, and records whether any of them is enabled. loadDefinitions
 * appends to the list rather than replacing it, so both the list and anyEnabled accumulate across
 * calls. The static debugFlag is shared with EndpointMetrics, which increments it, and with
 * NameValuePair2, which reads it. Its value decides how many definitions one load takes.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints;

import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.ArrayList;
import java.util.List;

public class MatchPointDefinitionList
{
    /**
     * Set to true once any loaded rule is enabled; nothing in this class sets it back to false.
     */
    private boolean anyEnabled = false;

    private List<CustomMatchPointDefinition> matchPointDefinitions = new ArrayList<CustomMatchPointDefinition>();

    /**
     * Incremented by EndpointMetrics while engine debugging is on, and read by loadDefinitions and
     * NameValuePair2.toString.
     */
    public static int debugFlag;

    private static final String[] TEXT = { decode(""), decode("") };

    /**
     * Returns the live list, so changes made by callers alter this object's state.
     */
    public List<CustomMatchPointDefinition> getMatchPointDefinitions()
    {
        return matchPointDefinitions;
    }

    public void loadDefinitions(List<ServiceEndpointDefinition> endpointDefinitions)
    {
        // Read once before the loop, so a change to the counter during the load has no effect on
        // that load.
        int flag = debugFlag;
        for (ServiceEndpointDefinition definition : endpointDefinitions)
        {
            matchPointDefinitions.add(new CustomMatchPointDefinitionAdapter(definition));

            if(definition.getMatchPointRule().isEnabled())
            {
                anyEnabled = true;
            }
            // a non-zero flag stops after the first definition
            if(flag != 0)
            {
                break;
            }
        }
        // Sorts the whole accumulated list in place, including entries from earlier loads. The
        // returned list is the same object and is not used here.
        sortByPriority(matchPointDefinitions);
    }

    public boolean hasEnabledRule()
    {
        return anyEnabled;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(TEXT[0]).append(anyEnabled);
        sb.append(TEXT[1]).append(matchPointDefinitions);
        sb.append('}');
        return sb.toString();
    }


    /**
     * A null argument yields a fresh empty list. Otherwise the list is sorted in place with
     * MatchPointPriorityComparator, highest priority first.
     */
    private List<CustomMatchPointDefinition> sortByPriority(List<CustomMatchPointDefinition> matchPointList2)
    {
        if (matchPointList2 == null)
            return new ArrayList<CustomMatchPointDefinition>();

        CollectionUtils2.sortWith(matchPointList2, new MatchPointPriorityComparator());

        return matchPointList2;
    }

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded)
    {
        // Index 9 uses the key for 9 % 5 = 4, which is the default branch. Interning makes equal
        // results share one instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
