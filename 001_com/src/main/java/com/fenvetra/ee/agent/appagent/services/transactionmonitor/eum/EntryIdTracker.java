/*
 * Records which entry-point ids are tracked, using a two-phase update. A caller opens a batch with
 * begin, marks ids with setTracked, and commit replaces the committed set wholesale with the
 * staged one. isTracked reads only the committed set, so staged marks have no effect until commit.
 * untrack puts a positive, untracked id into pending, removes it again, and, if the id is still
 * untracked, requests its configuration from the transaction registry.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

public class EntryIdTracker
{
  private static Logger logger = Logger.getLogger(r(toDecodedChars("")));

  /**
   * Both maps are used as sets: only keys matter, and every value stored is "".
   */
  private TrackedConcurrentMap<Long, String> committed = new TrackedConcurrentMap<>();
  private TrackedConcurrentMap<Long, String> pending = new TrackedConcurrentMap<>();

  /**
   * Non-null only between begin and commit; setTracked and commit throw IllegalStateException
   * outside that window.
   */
  private Map<Long, String> staging = null;

    private static final String[] strings = {r(toDecodedChars("")), r(toDecodedChars("")), r(toDecodedChars("")), r(toDecodedChars("")) };

  public void setTracked(Long id, boolean tracked) {
    if (this.staging == null) {
      throw new IllegalStateException(strings[0]);
    }

    // The comparison is against the committed set, not the staged one, so the log shows the change
    // relative to the last commit.
    boolean oldVal = isTracked(id.longValue());

    if (tracked != oldVal) {
      logger.info(strings[2] + id + strings[1] + oldVal + strings[3] + tracked + "");
    }
    // Passing false stages nothing, and an unstaged id is dropped at commit. For example, with
    // committed {5}, the sequence begin, setTracked(5, false), commit leaves committed empty.
    if (tracked)
      this.staging.put(id, "");
  }

  public boolean isTracked(long entryId)
  {
    return committed.containsKey(Long.valueOf(entryId));
  }

  public void commit() {
    if (this.staging == null) {
      throw new IllegalStateException(strings[0]);
    }

    // The committed set is replaced rather than merged, so ids absent from this batch stop being
    // tracked.
    this.committed.clear();
    this.committed.putAll(this.staging);
    // Staging is discarded here, so a further commit needs a new begin first.
    this.staging = null;
  }

  public void begin() {
    // Calling begin while a batch is open throws away ids staged so far.
    this.staging = new HashMap<>();
  }

  private boolean markPending(long id)
  {
    // Ids of zero or below are rejected and never reach pending.
    if (id <= 0L) {
      return false;
    }

    if (isTracked(id)) {
      return false;
    }

    if (this.pending.containsKey(Long.valueOf(id))) {
      // Returns true whether the id was already pending or is added just below.
      return true;
    }

    this.pending.put(Long.valueOf(id), "");
    return true;
  }

  public void untrack(long id) {
    // A true result means the id is positive, not committed, and present in pending.
    boolean isPending = markPending(id);
    if (isPending) {
      this.pending.remove(Long.valueOf(id));
      // Checked against the committed set again right before the request, so an id committed in
      // between triggers no fetch.
      if (!isTracked(id))
        TransactionMonitorService8.getInstance().getTransactionRegistry().requestConfigurationFetch(id);
    }
  }

  // First stage of the string constant decoding.
  private static char[] toDecodedChars(String enc)
  {
    char[] ac = enc.toCharArray();
    // Only single-character inputs get this pre-XOR with 0x40, which equals the last key entry
    // (64).
    if (ac.length == 1)
      ac[0] = (char)(ac[0] ^ 0x40);
    return ac;
  }

  // Second stage: XOR with a five-value rotating key.
  private static String r(char[] ac) {
    int i = ac.length;

    for (int k = 0; i > k; k++) {
      ac[k] = (char)(ac[k] ^ new int[] { 51, 36, 12, 69, 64 }[(k % 5)]);
    }

    return new String(ac).intern();
  }
}
