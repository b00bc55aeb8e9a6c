package com.fenvetra.ee.agent.util.shared.bounded.collections;

import com.fenvetra.ee.agent.commonservices.C4Slot;
import com.fenvetra.ee.util.spi.SliceProvider;

/**
 * Base of a named service in a slot, run on a scheduler; on/off by {@link #enabled}.
 */
public abstract class BoundedCollectionBase {
    protected final C4Slot slot;
    protected final SliceProvider scheduler;
    protected final String serviceName;
    protected final String description;
    protected volatile boolean enabled;

    protected BoundedCollectionBase(C4Slot slot, SliceProvider scheduler, String serviceName, String description) {
        this.slot = slot;
        this.scheduler = scheduler;
        this.serviceName = serviceName;
        this.description = description;
    }

    public String getServiceName() { return serviceName; }

    public boolean isEnabled() { return enabled; }
}
