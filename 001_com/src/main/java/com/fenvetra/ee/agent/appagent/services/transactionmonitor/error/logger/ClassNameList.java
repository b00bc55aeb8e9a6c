/*
 * Identity value made of the runtime class names of objects, kept in the order they were added.
 * Two lists are equal when their name lists compare equal through ObjectEquality. The hash comes
 * from CollectionUtils2 over the same list, and toString wraps the names in the labels and a
 * closing bracket.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import java.util.ArrayList;
import java.util.List;

import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.collections.ObjectEquality;
import com.fenvetra.ee.util.reflect.TypeNames;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.Identity;

public class ClassNameList implements Identity
{
    private List<String> classNames;
    /**
     * -1 marks the hash as not yet computed; a list whose real hash is -1 is recomputed on every
     * call.
     */
    private int cachedHash = -1;

    private static final String[] LABELS;

    static
    {
        String[] labels = {"", ""};

        String k = labels[0];
        char[] cs = k.toCharArray();
        for (int i = 0, csLength = cs.length; i < csLength; i++) {
            cs[i] = (char) (cs[i] ^ (i % 5 == 0 ? 5 : i % 5 == 1 ? 50 : i % 5 == 2 ? 35 : i % 5 == 3 ? 8 : 6));
        }

        labels[0] = (new String(cs).intern());
        char[] t = labels[1].toCharArray();
        for (int i1 = 0, tLength = t.length; i1 < tLength; i1++) {
            t[i1] = (char) (t[i1] ^ (i1 % 5 == 0 ? 5 : i1 % 5 == 1 ? 50 : i1 % 5 == 2 ? 35 : i1 % 5 == 3 ? 8 : 6));
        }

        labels[1] = (new String(t).intern());
        LABELS = labels;
    }

    public ClassNameList()
    {
        classNames = new ArrayList<>(5);
    }

    public void addClassName(Object object)
    {
        // Stores the name of the object's class, not the object itself; a null argument throws
        // NullPointerException from getClass.
        classNames.add(TypeNames.getClassName(object.getClass()));
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        ClassNameList that = (ClassNameList) o;

        if (!ObjectEquality.areCollectionEqual(classNames,
                that.classNames))
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // Computed once, on the first call. addClassName does not reset it, so names added
        // afterwards leave the cached value in place.
        if (cachedHash == -1)
        {
            cachedHash = CollectionUtils2.collectionHashCode(classNames);
        }
        return cachedHash;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(LABELS[0]);
        sb.append(LABELS[1])
                .append(CollectionUtils2.collectionToString(classNames));
        sb.append(']');
        return sb.toString();
    }
}
