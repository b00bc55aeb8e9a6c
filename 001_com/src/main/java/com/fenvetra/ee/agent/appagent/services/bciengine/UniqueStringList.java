package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.util.ArrayList;

/**
 * An ArrayList of Strings in which all elements are unique.
 *
 */
class UniqueStringList extends ArrayList<String> {
    @Override
    public boolean add(String element) {
        return !contains(element) && super.add(element);
    }
}
