/*
 * Holds what is known about one class member: its name, access level, raw modifier bits, parameter
 * type strings and optionally a descriptor. It also carries five independent boolean flags that
 * callers set after construction. The two constructors differ in whether a descriptor is supplied,
 * and isExplicit reports which one built the object. Name, modifiers and parameters are fixed at
 * construction, while access level, descriptor and the flags can be changed through setters.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.util.reflect.AccessLevel;

import java.util.List;

public class ClassMemberDescriptor {
    private String name;
    private AccessLevel accessLevel;
    private int modifiers;
    private List<String> parameters;
    /**
     * True only when the five-argument constructor built the object; the four-argument one sets it
     * false.
     */
    private boolean explicit;
    /**
     * The five flags start false and change only through their setters.
     */
    private boolean flagOne;
    private boolean flagTwo;
    private boolean flagThree;
    private boolean flagFour;
    private boolean flagFive;
    private String descriptor;
    public static int counter;

    public ClassMemberDescriptor(final String name, final AccessLevel accessLevel, final int modifiers, final List<String> parameters, final String descriptor) {
        final int counter = ClassMemberDescriptor.counter;
        this.name = name;
        this.accessLevel = accessLevel;
        this.modifiers = modifiers;
        this.parameters = parameters;
        this.explicit = true;
        this.descriptor = descriptor;
        if (counter != 0) {
            BciEngineState.stateToggle = !BciEngineState.stateToggle;
        }
    }

    /**
     * Leaves descriptor null and explicit false. setDescriptor can fill the descriptor in later
     * without changing explicit.
     */
    public ClassMemberDescriptor(final String name, final AccessLevel accessLevel, final int modifiers, final List<String> parameters) {
        super();
        this.name = name;
        this.accessLevel = accessLevel;
        this.modifiers = modifiers;
        this.parameters = parameters;
        this.explicit = false;
    }

    public String getName() {
        return this.name;
    }

    public int getModifiers() {
        return this.modifiers;
    }

    /**
     * Returns the list as it was passed in, not a copy, so changes made on either side are shared.
     */
    public List<String> getParameters() {
        return this.parameters;
    }

    public boolean isExplicit() {
        return this.explicit;
    }

    public String getDescriptor() {
        return this.descriptor;
    }

    public AccessLevel getAccessLevel() {
        return this.accessLevel;
    }

    /**
     * Returns the same field as getAccessLevel.
     */
    public AccessLevel getAccessLevelAlt() {
        return this.accessLevel;
    }

    public void setAccessLevel(final AccessLevel accessLevel) {
        this.accessLevel = accessLevel;
    }

    public boolean isFlagOne() {
        return this.flagOne;
    }

    public void setFlagOne(final boolean flagOne) {
        this.flagOne = flagOne;
    }

    public boolean isFlagTwo() {
        return this.flagTwo;
    }

    public void setFlagTwo(final boolean flagTwo) {
        this.flagTwo = flagTwo;
    }

    public boolean isFlagThree() {
        return this.flagThree;
    }

    public void setFlagThree(final boolean flagThree) {
        this.flagThree = flagThree;
    }

    public boolean isFlagFour() {
        return this.flagFour;
    }

    public void setFlagFour(final boolean flagFour) {
        this.flagFour = flagFour;
    }

    public boolean isFlagFive() {
        return this.flagFive;
    }

    public void setFlagFive(final boolean flagFive) {
        this.flagFive = flagFive;
    }

    public void setDescriptor(final String descriptor) {
        this.descriptor = descriptor;

    }


}
