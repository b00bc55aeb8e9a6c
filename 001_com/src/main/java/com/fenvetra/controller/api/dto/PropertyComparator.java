/*
 * Orders Property objects by their definition names, placing null entries before non-null ones.
 */
package com.fenvetra.controller.api.dto;

import java.util.Comparator;

class PropertyComparator
implements Comparator<Property> {
    final MachineDescriptor descriptor;

    PropertyComparator(MachineDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public int compare(Property arg0, Property arg1) {
        if (arg0 == null && arg1 != null) {
            return -1;
        }
        if (arg0 != null && arg1 == null) {
            return 1;
        }
        // When both are non-null, names compare with String.compareTo, so getDefinition and its
        // name must be non-null. Two nulls compare equal.
        if (arg0 != null && arg1 != null) {
            return arg0.getDefinition().getName().compareTo(arg1.getDefinition().getName());
        }
        return 0;
    }
}
