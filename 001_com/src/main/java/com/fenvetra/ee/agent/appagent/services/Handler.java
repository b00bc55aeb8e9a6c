package com.fenvetra.ee.agent.appagent.services;

/**
 * Keeps state per id in arrays indexed by id; ids run from 1 to the capacity, 0 meaning no id.
 */
abstract class Handler {

    public abstract short getCapacity();

    public boolean isValidId(int id) {
        return id > 0 && id <= getCapacity();
    }
}
