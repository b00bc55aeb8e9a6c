/*
 * Holds a set of custom match point definitions, a set of names, an enabled flag and a single
 * definition, all kept as plain fields. The match point set is given only through the constructor
 * and has no setter. toString renders the match point names between two stored text constants, and
 * it handles a null set.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;

import java.util.Iterator;
import java.util.Set;

public class MatchPointConfig
{

    public MatchPointConfig()
    {
    }

    /**
     * The set is stored as given. The no-argument constructor leaves it null, which toString
     * handles by emitting only strings[0].
     */
    public MatchPointConfig(Set<CustomMatchPointDefinition> customMatchPoints)
    {
        this.customMatchPoints = customMatchPoints;
    }

    public Set<CustomMatchPointDefinition> getCustomMatchPoints()
    {
        return customMatchPoints;
    }

    public Set<String> getNames()
    {
        return names;
    }

    public void setNames(Set<String> names)
    {
        this.names = names;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public String toString()
    {
        // Trace with two match points "a" and "b" and a flag of zero: the output is strings[1],
        // then "a", then "b", with no closing strings[0]. With a non-zero flag the loop stops
        // after the first name and strings[0] is appended.
        int flag = FlowControl.flowFlag;
        StringBuffer sb = new StringBuffer();
        sb.append(strings[1]);
        if(customMatchPoints != null)
        {
            for(Iterator<CustomMatchPointDefinition> i = customMatchPoints.iterator(); i.hasNext();)
            {
                sb.append(i.next().getName());
                // The separator added when there are several match points is the empty string, so
                // it adds no characters.
                if(customMatchPoints.size() > 1)
                    sb.append("");
                if(flag != 0)
                    break;
            }

            sb.append("");
            if(flag != 0)
                sb.append(strings[0]);
        } else
        {
            // A null set produces strings[0] with no strings[1] prefix.
            sb.append(strings[0]);
        }
        return sb.toString();
    }

    public void setDefinition(CustomMatchPointDefinition definition)
    {
        this.definition = definition;
    }

    public CustomMatchPointDefinition getDefinition()
    {
        return definition;
    }

    private Set<CustomMatchPointDefinition> customMatchPoints;
    private Set<String> names;
    private boolean enabled;
    private CustomMatchPointDefinition definition;
    private static final String strings[];

    // decodes the string constants
    static 
    {
        // Both constants pass through the same five-key cycle, with indexes 0 to 3 using their own
        // keys and index 4 the default. s0 becomes strings[0] and s1 becomes strings[1].
        char ac[] = "".toCharArray();
        int i = 0;
        do
        {
            if(i >= ac.length)
                break;
            char c = ac[i];
            char c1;
            switch(i % 5)
            {
            default:
                c1 = 'z';
                break;

            case 0: // '\0'
                c1 = 'h';
                break;

            case 1: // '\001'
                c1 = '\034';
                break;

            case 2: // '\002'
                c1 = 'I';
                break;

            case 3: // '\003'
                c1 = '\023';
                break;
            }
            ac[i] = (char)(c ^ c1);
            i++;
        } while(true);
        String s0 = (new String(ac)).intern();
        char ac1[] = "".toCharArray();
        int j = 0;
        do
        {
            if(j >= ac1.length)
                break;
            char c2 = ac1[j];
            char c3;
            switch(j % 5)
            {
            default:
                c3 = 'z';
                break;

            case 0: // '\0'
                c3 = 'h';
                break;

            case 1: // '\001'
                c3 = '\034';
                break;

            case 2: // '\002'
                c3 = 'I';
                break;

            case 3: // '\003'
                c3 = '\023';
                break;
            }
            ac1[j] = (char)(c2 ^ c3);
            j++;
        } while(true);
        String s1 = (new String(ac1)).intern();
        strings = (new String[] {
            s0, s1
        });
    }
}
