package com.fenvetra.ee.util.collections;

/**
 * The service endpoints a thread has entered, in the order it entered them.
 */
public class EndpointCollection extends SequenceList<Object>
{
    /** The endpoint entered first, or null when there is none. */
    public Object first()
    {
        return isEmpty() ? null : getFirst();
    }
}
