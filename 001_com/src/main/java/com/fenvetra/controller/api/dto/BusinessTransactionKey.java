/*
 * Names a business transaction by name and type, and carries its own counter and a priority.
 * serialize() writes only the type and the counter value as "type;counter", and parse() rebuilds a
 * key from that text plus a name passed in separately. Priority is not part of the text form, so a
 * key made by parse() always has priority 0.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.StringUtil;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import com.fenvetra.ee.util.spi.Counter;

public class BusinessTransactionKey
{
    public BusinessTransactionKey()
    {
    }

    public BusinessTransactionKey(String name, BusinessTransactionType type)
    {
        this.name = name;
        this.type = type;
    }

    public void resetCounter()
    {
        counter.incrementAndGet();
    }

    public Counter getCounter()
    {
        // Returns the key's own counter object, so a caller that changes it changes this key.
        return counter;
    }

    public void copyCounterFrom(Counter counter)
    {
        // Copies only the current value into this key's own counter, so later changes to the
        // source counter are not seen here.
        this.counter.setValue(counter.getValue());
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public BusinessTransactionType getType()
    {
        return type;
    }

    public void setType(BusinessTransactionType type)
    {
        this.type = type;
    }

    public String serialize()
    {
        // Throws NullPointerException if type was never set, for example on a key built with the
        // no-arg constructor.
        return type.toString() + ";" + counter.getValue();
    }

    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    public int getPriority()
    {
        return priority;
    }

    // Parses the "type;counter" form written by serialize().
    public static BusinessTransactionKey parse(String name, String key)
    {
        // Text that does not split into exactly two parts gives null rather than an exception. A
        // second part that is not a whole number still makes Integer.parseInt throw
        // NumberFormatException.
        String p[] = StringUtil.split(key, ";");
        if(p.length == 2)
        {
            BusinessTransactionKey btKey = new BusinessTransactionKey(name, EnumUtil.valueOf(BusinessTransactionType.class, p[0]));
            btKey.counter.setValue(Integer.parseInt(p[1]));
            return btKey;
        } else
        {
            return null;
        }
    }

    private String name;
    private BusinessTransactionType type;
    /**
     * Each key gets its own counter, created with 1. The field is marked transient, so serializers
     * that honor the modifier skip it; serialize() carries the counter's value as text.
     */
    private transient Counter counter = new ConcurrentInteger(1);
    private int priority;
}
