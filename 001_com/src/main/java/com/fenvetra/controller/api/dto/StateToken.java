/*
 * Represents a version number and an active flag, with value equality over both fields and a
 * matching hash code; toString joins them with two interned labels.
 */
package com.fenvetra.controller.api.dto;

public class StateToken {
    private long version;
    private boolean active;
    private static final String[] labels;

    static {
        labels = new String[]{"".intern(), "".intern()};
    }

    public long getVersion() {
        return this.version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof StateToken) {
            StateToken token = (StateToken)o;
            return token.getVersion() == this.getVersion() && token.isActive() == this.isActive();
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Folds the 64-bit version into an int by xoring its halves. For version 5 and active
        // true, 37*17+5 is 634, then 37*634+0 gives 23458.
        result = 37 * result + (int)(this.getVersion() ^ this.getVersion() >>> 32);
        // Active maps to 0 and inactive to 1, so tokens that differ only in the flag hash
        // differently.
        result = 37 * result + (this.isActive() ? 0 : 1);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The order is labels[1], the version, labels[0], then the flag.
        builder.append(labels[1]).append(this.getVersion()).append(labels[0]).append(this.isActive());
        return builder.toString();
    }
}
