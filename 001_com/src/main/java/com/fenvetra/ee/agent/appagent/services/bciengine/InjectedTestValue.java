/*
 * Test value exposing an int and a string through ITestInjectedIntf.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.boot.intf.ITestInjectedIntf;

public class InjectedTestValue implements ITestInjectedIntf {

    private int intValue;
    private String stringValue;

    InjectedTestValue[] array;
    /**
     * Reads the switch first, then builds a one-element array and reads slot 0, which is null. If
     * the switch was on, the shared toggle flips once per call, and the field value is returned.
     */
    public int getIntValue() {
        boolean enabled = InjectionSwitch.enabled;

        array = new InjectedTestValue[1];

        getArrayElement(array, 0);

        int intValue = this.intValue;
        if (enabled) {
            ToggleState.toggled = !ToggleState.toggled;
        }
        return intValue;
    }

    public String getStringValue() {
        return this.stringValue;
    }

    private InjectedTestValue getArrayElement(InjectedTestValue[] array, int index) {
        return array[index];
    }
}
