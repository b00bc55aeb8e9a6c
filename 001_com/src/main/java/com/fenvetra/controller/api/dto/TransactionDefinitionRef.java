/*
 * Refers to a transaction definition by its numeric id and also holds the MetricSample object
 * itself. The type is named in full because its simple name is not imported. toString joins a
 * label, the id and the definition's own text. No check ties the stored id to the definition
 * object; the two fields are set on their own.
 */
package com.fenvetra.controller.api.dto;

public class TransactionDefinitionRef
{
    public TransactionDefinitionRef()
    {
    }

    public long getId()
    {
        return id;
    }

    public void setId(long value)
    {
        id = value;
    }

    public com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MetricSample getDefinition()
    {
        return definition;
    }

    public void setDefinition(com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MetricSample definition)
    {
        this.definition = definition;
    }

    public String toString()
    {
        // A null definition prints as "null" through string concatenation.
        return TEXT + id + "" + definition + "";
    }

    private long id;
    private com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MetricSample definition;
    /**
     * Label built once by the static initializer and read only by toString.
     */
    private static final String TEXT;

    // Decodes the obfuscated string constant.
    static 
    {
        // Each character is XORed with one of five keys picked by its index modulo 5 (index 8, for
        // example, uses the case 3 key), and the result is interned.
        char chars[] = "".toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 39;
                break;

            case 1:
                key = 6;
                break;

            case 2:
                key = 86;
                break;

            case 3:
                key = 87;
                break;

            default:
                key = 5;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        TEXT = (new String(chars)).intern();
    }
}
