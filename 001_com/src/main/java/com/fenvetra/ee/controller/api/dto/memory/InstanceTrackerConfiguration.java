/*
 * Configures tracking of instances of one POJO class: which class, how many minutes per tracking
 * period, whether to dump object contents and whether to record creators, plus an enabled flag.
 * copy makes a new instance that holds a deep copy of the class definition. copy also reads
 * CustomCacheConfiguration.mutationToggle and, while BciEngineState.engineFlag is true, writes
 * back its inverse. As a result, this copy and CustomCacheConfiguration.copy each change the
 * other's static input.
 */
package com.fenvetra.ee.controller.api.dto.memory;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.controller.api.dto.AAppComponentConfigObject;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.POJOObjectConfiguration;
import com.fenvetra.controller.api.dto.SingularitySerializable;

@ExportedType
public class InstanceTrackerConfiguration extends AAppComponentConfigObject implements SingularitySerializable {

    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    @FieldOrder(2)
    private POJOObjectConfiguration pojoClass;

    /**
     * Stored as given with no range check, so zero or negative values pass through unchanged,
     * including into copies.
     */
    @FieldOrder(3)
    private int trackingPeriodInMinutes;

    @FieldOrder(4)
    private boolean dumpObjectContents;

    @FieldOrder(5)
    private boolean trackObjectCreators;

    @FieldOrder(6)
    private boolean enabled;


    public POJOObjectConfiguration getPojoClass() {
        return pojoClass;
    }

    public void setPojoClass(POJOObjectConfiguration pojoClass) {
        this.pojoClass = pojoClass;
    }

    public int getTrackingPeriodInMinutes() {
        return trackingPeriodInMinutes;
    }

    public void setTrackingPeriodInMinutes(int trackingPeriodInMinutes) {
        this.trackingPeriodInMinutes = trackingPeriodInMinutes;
    }

    public boolean isDumpObjectContents() {
        return dumpObjectContents;
    }

    public void setDumpObjectContents(boolean dumpObjectContents) {
        this.dumpObjectContents = dumpObjectContents;
    }

    public boolean isTrackObjectCreators() {
        return trackObjectCreators;
    }

    public void setTrackObjectCreators(boolean trackObjectCreators) {
        this.trackObjectCreators = trackObjectCreators;
    }

    @Override
    public InstanceTrackerConfiguration copy() {
        boolean toggle = CustomCacheConfiguration.mutationToggle;
        InstanceTrackerConfiguration copy = new InstanceTrackerConfiguration();
        copy.setDumpObjectContents(dumpObjectContents);
        copy.setName(getName());
        // Throws NullPointerException when pojoClass is null, before any shared flag has been
        // touched.
        copy.setPojoClass(pojoClass.copy());
        copy.setTrackingPeriodInMinutes(trackingPeriodInMinutes);
        copy.setTrackObjectCreators(trackObjectCreators);

        // Example: with mutationToggle false on entry and engineFlag true, mutationToggle ends up
        // true. With engineFlag false, nothing changes.
        if (BciEngineState.engineFlag) {
            CustomCacheConfiguration.mutationToggle = !toggle;
        }

        return copy;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


}
