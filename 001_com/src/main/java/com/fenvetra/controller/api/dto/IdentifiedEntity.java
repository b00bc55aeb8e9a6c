/*
 * A MetricTreeNode with a numeric id that drives its equality, hashing and copying. equals
 * requires the exact class and an equal id. hashCode passes that same class and id to the
 * inherited hashCodeOf, so equal objects hash alike. copy() fills a new instance through the
 * inherited copyInto and then sets the id.
 */
package com.fenvetra.controller.api.dto;

public class IdentifiedEntity extends MetricTreeNode
{
    public IdentifiedEntity()
    {
    }

    public IdentifiedEntity(long id)
    {
        this.id = id;
    }

    public IdentifiedEntity(String name, long id)
    {
        super(name);
        this.id = id;
    }

    @Override
    public IdentifiedEntity copy()
    {
        IdentifiedEntity result = new IdentifiedEntity();
        copyTo(result);
        return result;
    }

    private void copyTo(IdentifiedEntity target)
    {
        super.copyInto(target);
        target.setId(getId());
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    /**
     * Keep the id unchanged while the object sits in a hash-based collection, because the hash
     * follows it.
     */
    public int hashCode()
    {
        return hashCodeOf(IdentifiedEntity.class, Long.valueOf(id));
    }

    public boolean equals(Object obj)
    {
        if(obj == null)
            return false;
        // An exact-class test, so a subclass instance with the same id is never equal to this one.
        if(IdentifiedEntity.class != obj.getClass())
            return false;
        IdentifiedEntity other = (IdentifiedEntity)obj;
        return id == other.id;
    }

    public String toString()
    {
        // Appends a label and the id to the inherited text.
        return super.toString() + TEXT + id;
    }

    private long id;
    private static final String TEXT;

    // Decodes the obfuscated string constant.
    static 
    {
        // The label is rebuilt by XORing each character with one of five keys picked by its index
        // modulo 5, then interned once when the class loads.
        char chars[] = "".toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 87;
                break;

            case 1:
                key = 61;
                break;

            case 2:
                key = 4;
                break;

            case 3:
                key = 27;
                break;

            default:
                key = 72;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        TEXT = (new String(chars)).intern();
    }
}
