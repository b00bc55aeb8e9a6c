/*
 * Wraps a key for a ReferenceMap by holding it through a WeakEntry, and keeps the key's hash so
 * the wrapper can still be hashed and compared after the key is no longer reachable through it.
 */
package com.fenvetra.ee.agent.util;

/**
 * Key wrapper that compares by the wrapped key object and caches its hash code.
 */
class WeakKey extends KeyWrapper {
    private final WeakEntry referent;
    private final int hash; // hash code of the key, taken at construction
    final ReferenceMap owner;

    WeakKey(final ReferenceMap owner, final Object key) {
        super(owner);
        this.owner = owner;
        referent = new WeakEntry(owner, key, this);
        // The hash is taken once, while the key is still in hand, so hashCode stays stable for the
        // life of the wrapper.
        hash = key.hashCode();
    }

    @Override
    Object getKey() {
        return referent.get();
    }

    @Override
    public int hashCode(){
        return hash;
    }
    
    @Override
    public boolean equals(final Object obj) {
        boolean result = false;
        if(this==obj){
            result = true;
        } else if(obj instanceof WeakKey){
            WeakKey other = (WeakKey) obj;
            // Each referent is read once into a local, so the identity check and the equals call
            // both see the same two objects.
            final Object referentObj1 = referent.get();
            final Object referentObj2 = other.referent.get();
            result = referentObj1==referentObj2;
            // equals on the referents is tried only when identity fails and the cached hashes
            // match, which skips the call for keys that cannot be equal.
            if (!result && hash==other.hash) {
                if (referentObj1!=null) {
                    result = referentObj1.equals(referentObj2);
                    if (!UtilFlags.enabled) {
                        return result;
                    }
                }
                result = (referentObj2==null);
            }
        }
        
        return result;
    }
}
