package com.fenvetra.ee.agent.util;

/**
 * Transforms int values, either on their own or together with a range.
 */
public interface IntOperator {
	public int transform(int origValue);

	public int transformRange(int startId, int endId, int origValue);
}
