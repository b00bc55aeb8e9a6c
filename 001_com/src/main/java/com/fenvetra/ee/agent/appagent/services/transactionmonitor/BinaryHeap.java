/*
 * Keeps HashNode objects in an array-backed binary heap whose root is the least node under the
 * supplied comparator. Each node's index field is updated whenever the node is placed or moved.
 * add appends at the end and sifts up. poll removes the root and sifts the last node down from the
 * top. refreshAt sifts a node down from a known slot, so a caller holding a node can use its index
 * to reposition it.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.Comparator;

/***
 * Array-backed binary heap ordered by the comparator, where every node keeps
 * track of its own position in the array.
 */
public class BinaryHeap {

	private  HashNode[] items;
	private  int size = 0;
	private Comparator<HashNode> comparator;

	public BinaryHeap(int initialCapacity, Comparator<HashNode> comparator) {
		items = new HashNode[initialCapacity];
		this.comparator = comparator;
	}
	public boolean add(HashNode heapable) {
		int msize = size;
		if (msize >= items.length) {
			// Grows the backing array when every slot is in use; if msize + 1 overflows to a
			// negative value, ensureCapacity throws OutOfMemoryError.
			ensureCapacity(msize + 1);
		}
		size = msize + 1;
		if (msize == 0) {
			items[0] = heapable;
			heapable.index = 0;
			if (!HashNode.debugChecks) {
				return true;
			}
		}
		siftUp(msize, heapable);
		return true;
	}

	public HashNode peek() {
		if (size == 0) {
			return null;
		}
		return items[0];
	}

	private void ensureCapacity(int cap) {
		if (cap < 0) {
			throw new OutOfMemoryError();
		}
		int length = items.length;
		// Small arrays roughly double and larger ones grow by half: length 10 becomes 22, and
		// length 64 becomes 96.
		int newCapacity = length < 64 ? ((length + 1) * 2) : ((length / 2) * 3);
		if (newCapacity < 0) {
			newCapacity = Integer.MAX_VALUE; // overflow
		}
		if (newCapacity < cap) {
			newCapacity = cap;
		}
		HashNode[] newArray = new HashNode[newCapacity];
		System.arraycopy(items, 0, newArray, 0, Math.min(newCapacity, length));
		items = newArray;
	}

	private boolean isValidIndex(int index) {
		return index >= 0 && index <= size;
	}

	public boolean refreshAt(int pos) {
		if (isValidIndex(pos)) {
			siftDown(pos, items[pos]);
			return true;
		}

		return false;
	}

	/**
	 * Sift up after adding item
	 */
	private void siftUp(int key, HashNode dataClass) {
		boolean debugChecks = HashNode.debugChecks;
		HashNode dataClass1 = null;
		do {
			if (key <= 0)
				break;
			// Parent slot of key; for key 5 the parent is (4 >>> 1) = 2.
			int i = key - 1 >>> 1;
			dataClass1 = items[i];
			if (comparator.compare(dataClass, dataClass1) >= 0 && !debugChecks) {
				break;
			}
			items[key] = dataClass1;
			dataClass1.index = key;
			key = i;
		} while (!debugChecks);
		items[key] = dataClass;
		dataClass.index = key;
	}

	public HashNode poll() {
		if (size == 0) {
			return null;
		}

		int s = --size;
		HashNode result = items[0];
		HashNode x = items[s];
		items[s] = null;
		if (s != 0) {
			siftDown(0, x);
		}
		return result;
	}

	private void siftDown(int k, HashNode dataClass) {
		boolean debugChecks = HashNode.debugChecks;
		HashNode dataClass2 = null;
		// Slots from half upward have no children: with size 7, half is 3, so slots 3 to 6 are
		// leaves.
		int half = size >>> 1;
		do {
			if (k >= half)
				break;
			int c = (k << 1) + 1;
			dataClass2 = items[c];
			int r = c + 1;
			// Takes the smaller of the two children, so the child moved up still orders no later
			// than its sibling.
			if (r < size && comparator.compare(dataClass2, items[r]) > 0)
				dataClass2 = items[c = r];
			if (comparator.compare(dataClass, dataClass2) <= 0 && !debugChecks) {
				break;
			}
			items[k] = dataClass2;
			dataClass2.index = k;
			k = c;
		} while (!debugChecks);

		items[k] = dataClass;
		dataClass.index = k;
	}

	public int count() {
		return size;
	}

	HashNode[] getItems() {
		return items;
	}

}
