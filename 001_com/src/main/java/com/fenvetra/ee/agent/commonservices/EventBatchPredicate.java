/*
 * Decides whether an EventBatch is accepted, returning true to accept it.
 */
package com.fenvetra.ee.agent.commonservices;

public interface EventBatchPredicate {
   public boolean accept(EventBatch batch);
}
