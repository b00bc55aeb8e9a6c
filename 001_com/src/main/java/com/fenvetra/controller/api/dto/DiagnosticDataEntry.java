/*
 * A MetricTreeNode that adds a numeric id, a diagnostic data type, a sequence number and an entity
 * definition. Identity rests on id alone: equals and hashCode look only at id and require the
 * exact class. copy() builds a new instance, fills it through the inherited copyInto, and then
 * sets the id and the data type. Sequence and entityDefinition stay at their defaults in the copy.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;

public class DiagnosticDataEntry extends MetricTreeNode
{
    public DiagnosticDataEntry()
    {
    }

    public DiagnosticDataEntry(long id)
    {
        this.id = id;
    }

    public DiagnosticDataEntry(long id, String name, ApplicationDiagnosticDataType diagnosticDataType)
    {
        // The name goes through the inherited setName rather than through a super constructor.
        setName(name);
        this.id = id;
        this.diagnosticDataType = diagnosticDataType;
    }

    @Override
    public DiagnosticDataEntry copy()
    {
        DiagnosticDataEntry result = new DiagnosticDataEntry();
        copyTo(result);
        return result;
    }

    private void copyTo(DiagnosticDataEntry target)
    {
        super.copyInto(target);
        target.setId(getId());
        target.setDiagnosticDataType(getDiagnosticDataType());
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public ApplicationDiagnosticDataType getDiagnosticDataType()
    {
        return diagnosticDataType;
    }

    public void setDiagnosticDataType(ApplicationDiagnosticDataType diagnosticDataType)
    {
        this.diagnosticDataType = diagnosticDataType;
    }

    /**
     * The hash depends only on the class and the id, matching equals. Changing id while the entry
     * is a key in a hash set or map makes it unfindable there.
     */
    public int hashCode()
    {
        return hashCodeOf(DiagnosticDataEntry.class, Long.valueOf(id));
    }

    public boolean equals(Object obj)
    {
        if(obj == null)
            return false;
        // An exact-class test rather than instanceof. A subclass, or another MetricTreeNode type
        // with the same id, never compares equal, which keeps equals symmetric.
        if(DiagnosticDataEntry.class != obj.getClass())
            return false;
        DiagnosticDataEntry other = (DiagnosticDataEntry)obj;
        return id == other.id;
    }

    public long getSequence()
    {
        return sequence;
    }

    public void setSequence(long sequence)
    {
        this.sequence = sequence;
    }

    public String toString()
    {
        // Appends the id and the sequence to the inherited text, each one after a label taken from
        // STRINGS.
        return super.toString() + STRINGS[0] + id + STRINGS[1] + sequence;
    }

    public EntityDefinition getEntityDefinition()
    {
        return entityDefinition;
    }

    public void setEntityDefinition(EntityDefinition entityDefinition)
    {
        this.entityDefinition = entityDefinition;
    }

    private long id;
    private ApplicationDiagnosticDataType diagnosticDataType;
    private long sequence;
    private EntityDefinition entityDefinition;
    /**
     * Two label strings, built once in the static initializer and read only by toString.
     */
    private static final String STRINGS[];

    // Decodes the obfuscated string constants.
    static 
    {
        // Each label is rebuilt by XORing every character with one of five keys picked by its
        // index modulo 5, so indexes 0, 5 and 10 share a key. intern() then makes equal strings
        // share one instance.
        String strings[] = new String[2];
        char chars[] = "".toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 76;
                break;

            case 1:
                key = 119;
                break;

            case 2:
                key = 58;
                break;

            case 3:
                key = 3;
                break;

            default:
                key = 57;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        strings[0] = (new String(chars)).intern();
        // The second label goes through the same five-key cycle as the first.
        chars = "".toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 76;
                break;

            case 1:
                key = 119;
                break;

            case 2:
                key = 58;
                break;

            case 3:
                key = 3;
                break;

            default:
                key = 57;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        strings[1] = (new String(chars)).intern();
        STRINGS = strings;
    }
}
