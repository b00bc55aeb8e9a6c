/*
 * Keeps call statistics per caller/callee pair in a chained hash table, and every inserted node
 * also goes into a BinaryHeap ordered by the supplied comparator. Both put methods hash the two
 * IDs together and look for a matching HashNode. On a match they update that node in place;
 * otherwise they add a new node at the head of its bucket and to the heap. putEvictingEldest first
 * polls the heap head and unlinks it from the table, so the new pair takes its place. Bucket
 * counts are powers of two, capped at 128.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import org.apache.log4j.Logger;

import java.util.Comparator;

public class EntryTable {
	private static final Logger logger;
	private static final int DEFAULT_CAPACITY = 64;
	private static final int MAX_CAPACITY = 128;
	private static final float DEFAULT_LOAD_FACTOR = 0.75f;
	private int size;
	private HashNode[] buckets;
	private int threshold;
	private float loadFactor;
	private BinaryHeap nodeList;
	/**
	 * A negative capacity, or a load factor that is non-positive or NaN, throws
	 * IllegalArgumentException, and a capacity above 128 is clamped to 128. The bucket count is
	 * the smallest power of two that is at least capacity. Capacity 64 with factor 0.75 gives 64
	 * buckets and threshold 48; capacity 100 gives 128 buckets and threshold 96. The heap is sized
	 * with the clamped capacity, not the rounded one.
	 */
	public EntryTable(int capacity, float loadFactor,
			Comparator<HashNode> comparator) {
		boolean loopBreakFlag = HashNode.loopBreakFlag;
		this.size = 0;
		if (capacity < 0) {
			throw new IllegalArgumentException(strings[0] + capacity);
		}
		if (capacity > MAX_CAPACITY) {
			capacity = MAX_CAPACITY;
		}
		if ((loadFactor <= 0) || (Float.isNaN(loadFactor))) {
			throw new IllegalArgumentException(strings[1] + loadFactor);
		}
		int i = 1;
		while (i < capacity) {
			i <<= 1;
			if (loopBreakFlag)
				break;
		}
		this.loadFactor = loadFactor;
		this.threshold = (int) (i * loadFactor);
		buckets = new HashNode[i];
		nodeList = new BinaryHeap(capacity, comparator);
	}
	public EntryTable(Comparator<HashNode> comparator) {
		this(DEFAULT_CAPACITY, DEFAULT_LOAD_FACTOR, comparator);
	}
	public int size() {
		return this.size;
	}
	/**
	 * Masking with length-1 is only valid because bucket arrays are powers of two. For example,
	 * hash 83 with 16 buckets gives 83 & 15 = 3.
	 */
	static int indexFor(int hash, int length) {
		return hash & (length - 1);
	}
	/**
	 * Folds higher bits of the combined hashCode into the low bits that indexFor keeps, so codes
	 * that differ only in upper bits are less likely to share a bucket.
	 */
	static int hash(int hashCode) {
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		return hashCode ^ (hashCode >>> 7) ^ (hashCode >>> 4);
	}
	public void put(String callerID, String calleeID, String threadName, String callerType, int numCalls,
			int avgRT, int maxRT, int errorCount) {
		boolean loopBreakFlag = HashNode.loopBreakFlag;
		// XOR is symmetric, so (a, b) and (b, a) land in the same bucket. matches() decides
		// whether a node is the same pair.
		int hash = hash(callerID.hashCode() ^ calleeID.hashCode());
		int index = indexFor(hash, this.buckets.length);
		HashNode nextNode = buckets[index];
		while (nextNode != null) {
			if ((nextNode.hash == hash) && (nextNode.matches(callerID, calleeID))) {
				nextNode.update(callerID, calleeID, threadName, callerType, numCalls, avgRT, maxRT, errorCount,
						nodeList);
				return;
			}
			nextNode = nextNode.next;
			if (loopBreakFlag)
				break;
		}
		insertNode(hash, index, callerID, calleeID, threadName, callerType, numCalls, avgRT, maxRT, errorCount);
	}
	public void putEvictingEldest(String callerID, String calleeID, String threadName, String callerType,
			int numCalls, int avgRT, int maxRT, int errorCount) {
		boolean loopBreakFlag = HashNode.loopBreakFlag;
		int hash = hash(callerID.hashCode() ^ calleeID.hashCode());
		int index = indexFor(hash, this.buckets.length);
		HashNode nextNode = this.buckets[index];
		while (nextNode != null) {
			if ((nextNode.hash == hash) && (nextNode.matches(callerID, calleeID))) {
				nextNode.update(callerID, calleeID, threadName, callerType, numCalls, avgRT, maxRT, errorCount,
						this.nodeList);
				return;
			}
			nextNode = nextNode.next;
			if (loopBreakFlag)
				break;
		}
		// The heap must hold at least one node here, because the polled node is dereferenced.
		// Polling takes the node out of the heap, and remove takes it out of the buckets.
		HashNode eldest = this.nodeList.poll();
		remove(eldest.hash, eldest.key, eldest.value);
		insertNode(hash, index, callerID, calleeID, threadName, callerType, numCalls, avgRT, maxRT, errorCount);
	}
	/**
	 * Unlinks the first node in the bucket that matches the hash and IDs, and decrements size. It
	 * returns false and leaves size unchanged when no node matches. It never touches nodeList, so
	 * keeping the heap consistent is the caller's job.
	 */
	private boolean remove(int hash, String callerID, String calleeID) {
		boolean loopBreakFlag = HashNode.loopBreakFlag;
		boolean removed = false;
		int index = indexFor(hash, this.buckets.length);
		HashNode previousNode = buckets[index];
		HashNode nextNode = previousNode;
		while (nextNode != null) {
			HashNode nodeAfterNext = nextNode.next;
			if ((nextNode.hash == hash) && (nextNode.matches(callerID, calleeID))) {
				this.size -= 1;
				removed = true;
				// A match at the head replaces the bucket slot; any other match has its
				// predecessor relinked past it.
				if (nextNode == previousNode) {
					buckets[index] = nodeAfterNext;
					if (loopBreakFlag) {
						return removed;
					}
				} else {
					previousNode.next = nodeAfterNext;
				}
				return removed;
			}
			previousNode = nextNode;
			nextNode = nodeAfterNext;
			if (loopBreakFlag)
				break;
		}
		return removed;
	}
	private void insertNode(int hash, int bucketIndex,
			String callerID, String calleeID, String threadName, String callerType, int numCalls, int avgRT,
			int maxRT, int errorCount) {
		HashNode oldFirst = buckets[bucketIndex];
		HashNode newEntry = new HashNode(oldFirst, hash, callerID, calleeID, numCalls, avgRT, maxRT,
				errorCount,threadName, callerType, -1);
		this.buckets[bucketIndex] = newEntry;
		this.nodeList.add(newEntry);
		// size is compared before it is incremented. With threshold 48, the resize happens on the
		// insert that takes size from 48 to 49.
		if (this.size++ >= this.threshold) {
			resize(2 * this.buckets.length);
		}
	}
	/**
	 * Once the table has 128 buckets, threshold becomes Integer.MAX_VALUE, so no later insert
	 * resizes and chains just grow longer. Otherwise the nodes are rehashed into the new array and
	 * threshold is recomputed, for example 128 * 0.75 = 96.
	 */
	void resize(int newCapacity) {
		HashNode[] oldBuckets = this.buckets;
		int oldCapacity = oldBuckets.length;
		if (oldCapacity == MAX_CAPACITY) {
			this.threshold = 2147483647;
			return;
		}
		HashNode[] newBuckets = new HashNode[newCapacity];
		transfer(newBuckets);
		this.buckets = newBuckets;
		this.threshold = (int) (newCapacity * this.loadFactor);
	}
	/**
	 * Moves each chain into newBuckets using each node's stored hash. Nodes are prepended, so
	 * their order within a bucket can change.
	 */
	void transfer(HashNode[] newBuckets) {
		boolean loopBreakFlag = HashNode.loopBreakFlag;
		HashNode[] src = this.buckets;
		int newCapacity = newBuckets.length;
		for (int j = 0; j < src.length; j++) {
			HashNode entry = src[j];
			if (entry != null) {
				src[j] = null;
				do {
					HashNode nextEntry = entry.next;
					int k = indexFor(entry.hash, newCapacity);
					entry.next = newBuckets[k];
					newBuckets[k] = entry;
					entry = nextEntry;
				} while (entry != null);
			}
			if (loopBreakFlag)
				break;
		}
	}
	/**
	 * Copies the first count() slots of nodeList in the heap's storage order, which need not be
	 * sorted. The result is a separate array.
	 */
	public HashNode[] toArray() {
		HashNode[] items = new HashNode[nodeList.count()];
		System.arraycopy(nodeList.getItems(), 0, items, 0, nodeList.count());
		return items;
	}
	private static final String[] strings;
	 static {
		String[] strings2 = new String[2];
		strings2[0] = decodeString(toXorChars(""));
		strings2[1] = decodeString(toXorChars(""));
		strings = strings2;
	}
	/**
	 * A one-character input is XORed with 'E' before decodeString; other inputs pass through
	 * unchanged.
	 */
	private static char[] toXorChars(String string) {
		char[] chars;
		chars = string.toCharArray();
		if (chars.length == 1) { 
			char[] cryptChars = chars;
			cryptChars[0] = (char) ('E' ^ chars[0]);
		}
		return chars;
	}
	// XOR-decodes the characters with a five-value repeating key
	private static String decodeString(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			chars[i] = (char) (chars[i] ^ ((i % 5 == 0) ? 1 : i % 5 == 1 ? 48
					: i % 5 == 2 ? 97 : i % 5 == 3 ? 36 : 69));
			length = chars.length;
		}
		return new String(chars).intern();
	}
	static {
		logger = Logger.getLogger(decodeString(toXorChars("")));
	}
}
