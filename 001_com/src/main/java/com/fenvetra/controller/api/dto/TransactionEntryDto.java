/*
 * A MetricTreeNode for one transaction entry that adds a numeric id, an entry point type and a
 * timestamp. equals and hashCode use only the exact class and the id, so two entries with the same
 * id but different timestamps or types are equal. copy() fills a new instance through the
 * inherited copyInto and then sets the id and entry point type. The timestamp stays at 0 in the
 * copy.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

public class TransactionEntryDto extends MetricTreeNode
{
    public TransactionEntryDto()
    {
    }

    /**
     * Leaves the name and the entry point type unset and the timestamp at 0.
     */
    public TransactionEntryDto(long id)
    {
        this.id = id;
    }

    public TransactionEntryDto(String name, long id)
    {
        super(name);
        this.id = id;
    }

    @Override
    public TransactionEntryDto copy()
    {
        TransactionEntryDto result = new TransactionEntryDto();
        copyTo(result);
        return result;
    }

    private void copyTo(TransactionEntryDto target)
    {
        super.copyInto(target);
        target.setId(getId());
        target.setEntryPointType(getEntryPointType());
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public TransactionEntryPointType getEntryPointType()
    {
        return entryPointType;
    }

    public void setEntryPointType(TransactionEntryPointType entryPointType)
    {
        this.entryPointType = entryPointType;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    /**
     * Keep the id unchanged while the entry is a key in a hash-based collection, since the hash
     * follows it.
     */
    public int hashCode()
    {
        return hashCodeOf(TransactionEntryDto.class, Long.valueOf(id));
    }

    public boolean equals(Object obj)
    {
        if(obj == null)
            return false;
        // An exact-class test, so a subclass instance never equals one of this class, even with
        // the same id.
        if(TransactionEntryDto.class != obj.getClass())
            return false;
        TransactionEntryDto other = (TransactionEntryDto)obj;
        return id == other.id;
    }

    public String toString()
    {
        // Appends a label and the id only; the timestamp and the entry point type do not appear.
        return super.toString() + TEXT + id;
    }

    private long id;
    private long timestamp;
    private TransactionEntryPointType entryPointType;
    private static final String TEXT;

    // Decodes the obfuscated string constant.
    static 
    {
        // The label is rebuilt by XORing each character with a key picked by its index modulo 5,
        // then interned once when the class loads.
        char chars[] = "".toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 27;
                break;

            case 1:
                key = 35;
                break;

            case 2:
                key = 94;
                break;

            case 3:
                key = 82;
                break;

            default:
                key = 117;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        TEXT = (new String(chars)).intern();
    }
}
