/*
 * Contract for mapping integer indexes to strings and back.
 */
package com.fenvetra.ee.util;

interface IndexedStringMap
{
	void put(String value, int index);

	String get(int index);

	int indexOf(String s);
}
