/*
 * Pairs a numeric key with an array of NameValuePair and defines value equality over both. Keys
 * must match, and the pairs are compared as sets, ignoring order, with null and empty arrays
 * treated alike. hashCode mirrors these rules: it folds the key in and hashes the pairs as a set,
 * with 0 for a null or empty array.
 */
package com.fenvetra.controller.api.dto;

import java.io.Serializable;
import java.util.HashSet;

import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.collections.ObjectEquality;

public class NameValueSetDto implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * The key
     */
    private long key;

    /**
     * The values
     */
    private NameValuePair[] values;

    /**
     * Default empty constructor
     */
    public NameValueSetDto()
    {
    }

    /**
     * Fully defined constructor
     *
     * @param key the key of the set
     * @param values the values in the set
     */
    public NameValueSetDto ( long key , NameValuePair[] values)
    {
        this.key = key;
        this.values = values;
    }

    public long getKey()
    {
        return key;
    }

    public void setKey(long key)
    {
        this.key = key;
    }

    public NameValuePair[] getValues()
    {
        return values;
    }

    public void setValues(NameValuePair[] values)
    {
        this.values = values;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this) return true;
        if (o instanceof NameValueSetDto)
        {
            NameValueSetDto nvd = (NameValueSetDto) o;
            boolean areEqual = getKey() == nvd.getKey();
            if (areEqual)
            {
                // A null or empty array on this side equals only a null or empty array on the
                // other side.
                if (getValues() == null || getValues().length == 0)
                    return nvd.getValues() == null || nvd.getValues().length == 0;

                if (nvd.getValues() != null)
                {
                    NameValuePair[] others = nvd.getValues();
                    // Array lengths must match before the set comparison. The sets drop repeats,
                    // so order never matters and duplicates count only through this length check.
                    if (getValues().length == others.length)
                    {
                        HashSet<NameValuePair> cachedNvd2 = new HashSet<NameValuePair>(CollectionUtils2.asList(getValues()));

                        HashSet<NameValuePair> rightSet = new HashSet<NameValuePair>(CollectionUtils2.asList(others));

                        return ObjectEquality.areCollectionEqual(cachedNvd2, rightSet);
                    }
                }
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Folds the 64-bit key into 32 bits. For key 1 and null values, the result is 37*17+1 =
        // 630, then 37*630+0 = 23310.
        result = 37 * result + (int) (key ^ (key >>> 32));
        // Null and empty arrays both add 0, which matches how equals treats them.
        result = 37 * result + ((values == null || values.length == 0) ? 0 :
                CollectionUtils2.collectionHashCode(new HashSet<NameValuePair>(CollectionUtils2.asList(values)))
        );
        return result;
    }
}
