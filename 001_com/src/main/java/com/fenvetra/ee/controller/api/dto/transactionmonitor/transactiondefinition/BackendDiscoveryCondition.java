/*
 * Pairs a backend identity property name with a StringMatch, forming one entry in a
 * BackendDiscoveryConfig's discoveryConditions array. It supports a field-by-field copy into an
 * instance the caller supplies, and a toString built from a two-entry string table that a static
 * block fills once at class load.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.APersistentObject;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;

@ExportedType
public class BackendDiscoveryCondition extends APersistentObject
{
    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    @FieldOrder(2)
    private String            identityName;

    @FieldOrder(3)
    private StringMatch       match;
    
    /**
     * Filled once by the static block and read by toString at positions 0 and 1 only.
     */
    private static final String[] decodedStrings;
    static
    {
        String[] strings = new String[2];

        // Each character is combined by XOR with a value picked by its index modulo 5, using a
        // five-value cycle that differs from the one in BTRequestThresholds.
        char[] chars0 = "".toCharArray();
        for (int length = (chars0.length), i = 0; length > i; i++)
        {
            switch (i % 5)
            {
                case 0:
                    chars0[i] = (char) (chars0[i] ^ (char)2);
                    break;
                case 1:
                    chars0[i] = (char) (chars0[i] ^ (char)40);
                    break;
                case 2:
                    chars0[i] = (char) (chars0[i] ^ (char)10);
                    break;
                case 3:
                    chars0[i] = (char) (chars0[i] ^ (char)26);
                    break;
                default:
                    chars0[i] = (char) (chars0[i] ^ (char)89);
                    break;
            }
        }
        strings[0] = new String(chars0).intern();

        char[] chars1 = "".toCharArray();
        for (int length = (chars1.length), i = 0; length > i; i++)
        {
            switch (i % 5)
            {
                case 0:
                    chars1[i] = (char) (chars1[i] ^ (char)2);
                    break;
                case 1:
                    chars1[i] = (char) (chars1[i] ^ (char)40);
                    break;
                case 2:
                    chars1[i] = (char) (chars1[i] ^ (char)10);
                    break;
                case 3:
                    chars1[i] = (char) (chars1[i] ^ (char)26);
                    break;
                default:
                    chars1[i] = (char) (chars1[i] ^ (char)89);
                    break;
            }
        }
        strings[1] = new String(chars1).intern();
        decodedStrings = strings;
    }

    /**
     * Leaves both fields null. deepCopy and toString both dereference match, so set it before
     * calling either.
     */
    public BackendDiscoveryCondition()
    {

    }

    public BackendDiscoveryCondition(String identityName, StringMatch match)
    {
        this.identityName = identityName;
        this.match = match;
    }


    public String getIdentityName()
    {
        return identityName;
    }

    public void setIdentityName(String identityName)
    {
        this.identityName = identityName;
    }

    public StringMatch getMatch()
    {
        return match;
    }

    public void setMatch(StringMatch match)
    {
        this.match = match;
    }

    /**
     * dest must already be constructed and non-null. identityName is assigned as the same String
     * reference, while match is passed through StringMatch.deepCopy rather than assigned directly.
     * A null match throws NullPointerException here.
     */
    public void deepCopy(BackendDiscoveryCondition dest)
    {
        dest.setIdentityName(identityName);
        dest.setMatch(match.deepCopy());
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        // Output is entry 0, the identity name, entry 1, then the match's own toString. A null
        // identityName is appended as the text null by StringBuilder, but a null match throws.
        builder.append(decodedStrings[0]);
        builder.append(identityName);
        builder.append(decodedStrings[1]);
        builder.append(match.toString());

        return builder.toString();
    }
}
