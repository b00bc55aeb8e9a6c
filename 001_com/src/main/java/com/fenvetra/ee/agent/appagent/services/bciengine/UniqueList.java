/*
 * An ArrayList of StringMatchHolder that refuses duplicates: add skips, returning false, any
 * element already present by equals.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.util.ArrayList;

class UniqueList extends ArrayList<StringMatchHolder>{
    final CacheRuleSource owner;

    UniqueList(CacheRuleSource owner) {
        super();

        this.owner = owner;
    }


    @Override
    public boolean add(StringMatchHolder element) {
         return !(contains(element)) && super.add(element);
    }
}
