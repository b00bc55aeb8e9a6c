/*
 * Pairs an InterceptorBinding2 with an int index. equals and hashCode use only the binding, so two
 * holders of the same binding with different indexes are equal. The index is read through the
 * static getIndex.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.util.collections.CollectionUtils3;

/**
 * Pairs an interceptor binding with an index; equality uses the binding only.
 */
public class IndexedTarget implements ContextHolder {
  InterceptorBinding2 target;
  private int index;

  public IndexedTarget(InterceptorBinding2 target, int index) {
    this.target = target;
    this.index = index;
  }

  public InterceptorBinding2 getTarget() {
    return target;
  }

  public boolean equals(Object obj) {
    return obj instanceof IndexedTarget && ((IndexedTarget)obj).target.equals(target);
  }

  public int hashCode() {
    return CollectionUtils3.hashOf(target);
  }

  static int getIndex(IndexedTarget target) {
    return target.index;
  }
}
