/*
 * Sorts backend rules by ascending priority. For example, priorities 2 and 5 compare as 2 - 5 =
 * -3, so the first rule sorts first.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.Comparator;

public class OrderComparator implements Comparator<BackendRule> {

    @Override
    public int compare(BackendRule thisObject, BackendRule otherObject) {
        return thisObject.getPriority()-otherObject.getPriority();
    }

}
