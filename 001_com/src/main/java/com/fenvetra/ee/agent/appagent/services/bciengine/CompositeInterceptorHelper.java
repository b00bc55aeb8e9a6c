/*
 * Combines a list of InterceptorHelper instances into one. Class, activity and method checks
 * succeed as soon as any member succeeds, and advise runs the members in order, giving each only
 * the records that its own matchesClass accepts. A null list turns off the class check and makes
 * the activity and method checks false. After advise, the enabled flag records whether any member
 * advised, so a composite whose advise did nothing answers false from matchesClass afterwards.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.util.AgentLogger2;
import org.objectweb.asm.MethodVisitor;

import java.util.ArrayList;
import java.util.List;

public class CompositeInterceptorHelper
    implements InterceptorHelper
{
    private List<InterceptorHelper> helpers;
    private boolean enabled = true;

    public CompositeInterceptorHelper(List<InterceptorHelper> helperList)
    {
        this.helpers = helperList;
        // A null list starts the composite disabled; advise still expects a non-null list.
        this.enabled = (helperList != null);
    }

    public boolean matchesClass(String str)
    {
        if (!this.enabled)
            return false;
        for (int i = 0; i < this.helpers.size(); i++)
        {
            if (((InterceptorHelper)this.helpers.get(i)).matchesClass(str))
                return true;
            if (PooledRecord.enabled)
                break;
        }
        return false;
    }

    public boolean isActive()
    {
        if (this.helpers == null)
            return false;
        for (int i = 0; i < this.helpers.size(); i++)
        {
            if (((InterceptorHelper)this.helpers.get(i)).isActive())
                return true;
            if (PooledRecord.enabled)
                break;
        }
        return false;
    }

    public boolean matchesMethod(int i, String s1, String s2, String s3, AdviceMethodVisitor adviceMethodVisitor, List<PooledRecord> list)
    {
        if (this.helpers == null)
            return false;
        for (int j = 0; j < this.helpers.size(); j++)
        {
            if (((InterceptorHelper)this.helpers.get(j)).matchesMethod(i, s1, s2, s3, adviceMethodVisitor, list))
                return true;
            if (PooledRecord.enabled)
                break;
        }
        return false;
    }

    public boolean advise(List<PooledRecord> records, MethodVisitor methodVisitor, String name, String desc, AgentLogger2 logger, int lineNumber)
    {
        boolean bool = false;
        for (int i = 0; i < this.helpers.size(); i++)
        {
            InterceptorHelper helper = (InterceptorHelper)this.helpers.get(i);

            // The member's advise is evaluated before the accumulated flag, so members later in
            // the list still run after an earlier one has already returned true.
            bool = (helper.advise(filterRecords(records, helper), methodVisitor, name, desc, logger, lineNumber)) || (bool);

            if (PooledRecord.enabled)
                break;
        }
        // From here on, matchesClass depends on the outcome of this advise call.
        this.enabled = bool;

        return this.enabled;
    }

    /**
     * Returns the input list itself when the helper accepts every record name, which avoids a
     * copy; otherwise it returns a new list of the accepted records in order. Example: records [a,
     * b, c] with b rejected; at b the list becomes [a], then c is appended, giving [a, c].
     */
    private List<PooledRecord> filterRecords(List<PooledRecord> records, InterceptorHelper helper)
    {
        List<PooledRecord> filtered = null;
        for (int i = 0; i < records.size(); i++)
        {
            PooledRecord pooledrecord = (PooledRecord)records.get(i);
            if (!helper.matchesClass(pooledrecord.getName()))
            {
                // First dropped record: copy the records kept so far
                if (filtered == null)
                {
                    filtered = new ArrayList<PooledRecord>();
                    // Copies the records before the first rejected one, all of which were
                    // accepted.
                    filtered.addAll(records.subList(0, i));
                    if (PooledRecord.enabled)
                        filtered.add(pooledrecord);
                }
            }
            else if (filtered != null)
            {
                filtered.add(pooledrecord);
            }
            if (PooledRecord.enabled)
                break;
        }
        return filtered != null ? filtered : records;
    }
}
