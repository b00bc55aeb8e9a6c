/*
 * Holds one server entry parsed from the discovery document: identifying strings, an id, primary
 * and secondary flags, and an optional value set later through setValue. Identity rests on name
 * and id alone, so equals and hashCode ignore path, version, profile, type and the flags. The
 * constructor and toString also read and change ServerDiscovery.skipFlag and BciEngineState.flag,
 * so creating or printing an entry can alter later discovery runs.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

public final class ServerEntry
{
    private String name;
    private String value;
    private String path;
    private String version;
    private String profile;
    private String type;
    private String id;


    /**
     * hasType records whether type is non-null and is fixed at construction; the constructor
     * always overwrites these three initial values.
     */
    private boolean hasType = false;
    private boolean primary = false;
    private boolean secondary = true;
    private static final String decodedStrings[] = {
        //index 0
        buildString("".toCharArray()),
        //index 1
        buildString("".toCharArray()),
        //index 2
        buildString("".toCharArray()),
        //index 3
        buildString("".toCharArray()),
        //index 4
        buildString("".toCharArray()),
        //index 5
        buildString("".toCharArray()),
        //index 6
        buildString("".toCharArray()),
        //index 7
        buildString("".toCharArray()),
        };

    /**
     * Stores each argument in the field of the same name; when skipFlag is set at entry, each
     * construction inverts BciEngineState.flag.
     */
    public ServerEntry(String name, String path, String version, String profile,
                       String id, String type, boolean primary, boolean secondary)
    {
        boolean tmpSkip = ServerDiscovery.skipFlag;
        this.name = name;
        this.path = path;
        this.version = version;
        this.profile = profile;
        this.id = id;
        this.type = type;
        this.hasType = this.type != null;
        this.primary = primary;
        this.secondary = secondary;
        if (tmpSkip)
            BciEngineState.flag = !BciEngineState.flag;
    }

    public String getName()
    {
        return name;
    }


    public String getPath()
    {
        return path;
    }


    public String getVersion()
    {
        return version;
    }


    public String getProfile()
    {
        return profile;
    }


    public String getId()
    {
        return id;
    }

    public String getType()
    {
        return type;
    }


    public boolean hasTypeValue()
    {
        return this.hasType;
    }

    /**
     * Null until setValue is called; nothing else assigns it.
     */
    public String getValue()
    {
        return value;
    }


    /**
     * A value that parses as a float is stored combined with name; any other value is stored as
     * given, including null, for which parseFloat throws NullPointerException. Example: "2.5"
     * parses and is combined; "abc" throws NumberFormatException and is kept as "abc".
     */
    public void setValue(String value)
    {
        try
        {
            Float.valueOf(Float.parseFloat(value));
            this.value = (name + "" + value);
        }
        catch (Exception e)
        {
            this.value = value;
        }
    }


    public boolean isPrimary()
    {
        return primary;
    }


    public boolean isSecondary()
    {
        return secondary;
    }


    /**
     * Equal only for the same runtime class with equal id and equal name; this entry's id and name
     * must be non-null, or a NullPointerException is thrown.
     */
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ServerEntry that = (ServerEntry) o;

        if (!id.equals(that.id))
            return false;

        if (!name.equals(that.name))
            return false;

        return true;
    }


    /**
     * Combines name and id, the same fields equals compares, so equal entries hash alike; both
     * must be non-null.
     */
    public int hashCode()
    {
        int result = name.hashCode();
        result = 31 * result + id.hashCode();

        return result;
    }

    /**
     * Lists name, path, type, hasType, version and profile between label strings; id, value and
     * the two flags are left out.
     */
    public String toString()
    {
        boolean tmpSkip = ServerDiscovery.skipFlag;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(decodedStrings[3]).
                append(decodedStrings[2]).append(name).append(decodedStrings[1]).
                append(decodedStrings[0]).append(path).append(decodedStrings[1]).
                append(decodedStrings[4]).append(type).append(decodedStrings[1]).
                append(decodedStrings[7]).append(hasType).append(decodedStrings[1]).
                append(decodedStrings[6]).append(version).append(decodedStrings[1]).
                append(decodedStrings[5]).append(profile).append(decodedStrings[1]);
        String data = stringBuilder.toString();
        // Side effect: while BciEngineState.flag is true, each call sets skipFlag to the opposite
        // of the value read at entry.
        if (BciEngineState.flag) ServerDiscovery.skipFlag = !tmpSkip;
        return data;
    }

    /**
     * Method used for decoding the string.
     */
    private static String buildString(char c[])
    {
        // Rewrites the array in place, XORing each char with a key chosen by its index mod 5, and
        // interns the result; callers here pass input straight from toCharArray with no
        // single-char step.
        for (int i = 0, len = c.length; i < len; i++)
        {
            //decoding
            c[i] = (char) (c[i] ^ ((i % 5) == 0 ? 18 : (i % 5) == 1 ? 102 : (i % 5) == 2 ? 20 : (i % 5) == 3 ? 62 : 53));
        }
        return new String(c).intern();
    }

}
