package com.fenvetra.ee.agent.util;

/** A long container whose {@link #containsKey} is a fast lookup. */
public interface LongSet extends SampleSet {
}
