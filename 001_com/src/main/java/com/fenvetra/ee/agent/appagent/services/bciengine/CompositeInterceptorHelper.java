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

    public CompositeInterceptorHelper(List<InterceptorHelper> paramList)
    {
        this.helpers = paramList;
        this.enabled = (paramList != null);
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

    public boolean advise(List<PooledRecord> paramList, MethodVisitor paramMethodVisitor, String paramString1, String paramString2, AgentLogger2 paramLog, int paramInt)
    {
        boolean bool = false;
        for (int i = 0; i < this.helpers.size(); i++)
        {
            InterceptorHelper localInterceptorHelper = (InterceptorHelper)this.helpers.get(i);

            bool = (bool) || (localInterceptorHelper.advise(filterRecords(paramList, localInterceptorHelper), paramMethodVisitor, paramString1, paramString2, paramLog, paramInt));

            if (PooledRecord.enabled)
                break;
        }
        this.enabled = bool;

        return this.enabled;
    }

    private List<PooledRecord> filterRecords(List<PooledRecord> paramList, InterceptorHelper paramInterceptorHelper)
    {
        List<PooledRecord> localObject = null;
        for (int i = 0; i < paramList.size(); i++)
        {
            PooledRecord pooledrecord = (PooledRecord)paramList.get(i);
            if (!paramInterceptorHelper.matchesClass(pooledrecord.getName()))
            {
                // First dropped record: copy the records kept so far
                if (localObject == null)
                {
                    localObject = new ArrayList<PooledRecord>();
                    localObject.addAll(paramList.subList(0, i));
                    if (PooledRecord.enabled)
                        localObject.add(pooledrecord);
                }
            }
            else if (localObject != null)
            {
                localObject.add(pooledrecord);
            }
            if (PooledRecord.enabled)
                break;
        }
        return localObject != null ? localObject : paramList;
    }
}
