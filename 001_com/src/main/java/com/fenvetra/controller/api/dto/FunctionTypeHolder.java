/*
 * Holds a single FunctionType and adds cloning and a labeled toString. clone() relies on
 * Object.clone, which makes a field-by-field copy, so the clone refers to the same FunctionType
 * object as the original. toString builds its text from four label strings made once when the
 * class loads.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.FunctionType;

public class FunctionTypeHolder implements Cloneable
{
    public FunctionTypeHolder()
    {
    }

    public FunctionTypeHolder(FunctionType functionType)
    {
        this.functionType = functionType;
    }

    public FunctionType getFunctionType()
    {
        return functionType;
    }

    /**
     * The method declares CloneNotSupportedException, but because the class implements Cloneable,
     * Object.clone does not throw it here. Callers must still catch or declare it, because the
     * signature keeps it.
     */
    public Object clone()
        throws CloneNotSupportedException
    {
        return super.clone();
    }

    public void setFunctionType(FunctionType functionType)
    {
        this.functionType = functionType;
    }

    public String toString()
    {
        // The parts are joined in this order: STRINGS[3], then Object's toString (class name and
        // identity hash), STRINGS[0], STRINGS[2], the function type, STRINGS[0] again, and
        // STRINGS[1]. A null functionType prints as "null".
        return STRINGS[3] + super.toString() + STRINGS[0] + STRINGS[2] + functionType + STRINGS[0] + STRINGS[1];
    }

    private FunctionType functionType;
    /**
     * Four label strings, filled once by the static initializer and read only by toString.
     */
    private static final String STRINGS[];

    // Decodes the obfuscated string constants.
    static 
    {
        // Each entry is rebuilt from its literal by XORing every character with a key picked by
        // its index modulo 5. Indexes 0 to 4 use the five case branches in turn, and index 6 uses
        // the same key as index 1.
        String strings[] = new String[4];
        char chars[] = "".toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 33;
                break;

            case 1:
                key = 90;
                break;

            case 2:
                key = 17;
                break;

            case 3:
                key = 12;
                break;

            default:
                key = 6;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        strings[0] = (new String(chars)).intern();
        // STRINGS[1] uses the same five-key cycle.
        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 33;
                break;

            case 1:
                key = 90;
                break;

            case 2:
                key = 17;
                break;

            case 3:
                key = 12;
                break;

            default:
                key = 6;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        strings[1] = (new String(chars)).intern();
        // STRINGS[2] uses the same five-key cycle.
        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 33;
                break;

            case 1:
                key = 90;
                break;

            case 2:
                key = 17;
                break;

            case 3:
                key = 12;
                break;

            default:
                key = 6;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        strings[2] = (new String(chars)).intern();
        // STRINGS[3] uses the same five-key cycle.
        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 33;
                break;

            case 1:
                key = 90;
                break;

            case 2:
                key = 17;
                break;

            case 3:
                key = 12;
                break;

            default:
                key = 6;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        strings[3] = (new String(chars)).intern();
        // The final field is assigned only after all four entries are filled in.
        STRINGS = strings;
    }
}
