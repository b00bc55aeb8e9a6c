package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.util.shared.bounded.collections.Boundable;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundedCollectionDefaults;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundsContext;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundsHandle;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundsPolicy;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps one collection within its limit: {@link #canAdd} says whether elements may be added. A collection
 * that refuses elements under CALL_ACTION_IF_BOUND_EXCEEDED calls its context's action, or warns once.
 * Named enforcers are registered (weakly), so that agent properties named like a collection set its limit.
 */
public class BoundsEnforcer implements BoundsHandle {

    private static final Logger logger = Logger.getLogger(BoundsEnforcer.class.getName());
    private static final Map<BoundsEnforcer, Boolean> named =
            Collections.synchronizedMap(new WeakHashMap<BoundsEnforcer, Boolean>());

    private final Boundable collection;
    private final BoundsContext context;
    private final String name;
    private final String description;
    private volatile int limit;
    private volatile BoundsPolicy policy;
    private volatile boolean enabled = true;
    private volatile float warningFraction;
    private volatile boolean warned;

    public BoundsEnforcer(Boundable collection, int limit) {
        this(collection, limit, BoundedCollectionDefaults.DEFAULT_POLICY);
    }

    public BoundsEnforcer(Boundable collection, int limit, BoundsPolicy policy) {
        this(collection, limit, policy, null, null);
    }

    public BoundsEnforcer(Boundable collection, int limit, BoundsPolicy policy, String name, String description) {
        this(collection, limit, policy, null, name, description);
    }

    public BoundsEnforcer(Boundable collection, int limit, BoundsPolicy policy, BoundsContext context, String name,
                          String description) {
        this.collection = collection;
        this.limit = limit;
        this.policy = policy;
        this.context = context;
        this.name = name;
        this.description = description;
        if (name != null) {
            named.put(this, Boolean.TRUE);
        }
    }

    /**
     * Sets the limit of each named collection whose name is a key of the properties; a value that is no
     * number is logged and left alone.
     */
    public static void enforce(Map<String, String> properties) {
        List<BoundsEnforcer> enforcers;
        synchronized (named) {
            enforcers = new ArrayList<BoundsEnforcer>(named.keySet());
        }
        for (BoundsEnforcer enforcer : enforcers) {
            String value = properties.get(enforcer.name);
            if (value != null) {
                try {
                    enforcer.setLimit(Integer.parseInt(value.trim()));
                } catch (NumberFormatException e) {
                    logger.warn(enforcer.name + "=" + value);
                }
            }
        }
    }

    /**
     * Whether count more elements fit; warns once when the collection comes within the warning fraction of
     * its limit, and acts by the policy when they do not fit.
     */
    public boolean canAdd(int count) {
        if (!enabled) {
            return true;
        }
        int size = collection.getCount() + count;
        if (size <= limit) {
            if (warningFraction > 0 && !warned && size >= limit - limit * warningFraction) {
                warned = true;
                logger.warn(this + " " + size);
            }
            return true;
        }
        if (policy == BoundsPolicy.CALL_ACTION_IF_BOUND_EXCEEDED) {
            if (context != null) {
                context.onBoundExceeded(this, count);
            } else if (!warned) {
                warned = true;
                logger.warn(this + " " + size);
            }
        }
        return false;
    }

    public Boundable getCollection() {
        return collection;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
        warned = false;
    }

    public BoundsPolicy getPolicy() {
        return policy;
    }

    public void setPolicy(BoundsPolicy policy) {
        this.policy = policy;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setWarningFraction(float warningFraction) {
        this.warningFraction = warningFraction;
    }

    public String toString() {
        return name + " " + description + " " + limit + " " + policy;
    }
}
