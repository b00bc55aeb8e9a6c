/*
 * Group node of a transaction flow tree holding TransactionFlowStep entries and nested ItemGroup
 * children; unlike ContainerItem, both arrays start null. copy produces a deep copy: base fields
 * go through copyTo, then each non-null entry and child is copied on its own, recursing down the
 * child groups, while null slots and null arrays stay null. toString prints the locations, then
 * one line per entry and one per direct child, and each child's own toString repeats that layout
 * for its subtree.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class ItemGroup extends TransactionFlowItemBase
{
    private TransactionFlowStep[] entries;
    private ItemGroup[] children;

    private static final String[] LABELS = {
            decode(""), decode(""), decode("")
    };

    // Reverses the XOR masking applied to the label strings
    private static String decode(final String masked) {
        final char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 109;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 41;
                    break;
                default:
                    mask = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public ItemGroup() {
    }

    /**
     * Both locations are set to TransactionLocation.createDefault(), so a group built from only an
     * identifier still has a start and an end location.
     */
    public ItemGroup(final TransactionFlowItemIdentifier identifier) {
        this.setIdentifier(identifier);
        this.setStartLocation(TransactionLocation.createDefault());
        this.setEndLocation(TransactionLocation.createDefault());
    }

    public ItemGroup[] getChildren() {
        return this.children;
    }

    public void setChildren(final ItemGroup... children) {
        this.children = children;
    }

    public ItemGroup copy() {
        final ItemGroup copy = new ItemGroup();
        this.copyTo(copy);
        final TransactionFlowStep[] origEntries = this.getEntries();
        if (origEntries != null) {
            // A new array of the same length keeps each copied entry at its original index; for
            // two entries where the second is null, the result holds a copy of the first and a
            // null second slot.
            final TransactionFlowStep[] entries = new TransactionFlowStep[origEntries.length];
            for (int i = 0; i < origEntries.length; ++i) {
                final TransactionFlowStep orig = origEntries[i];
                if (orig != null) {
                    entries[i] = orig.copy();
                }
            }
            copy.setEntries(entries);
        }
        final ItemGroup[] origChildren = this.getChildren();
        if (origChildren != null) {
            final ItemGroup[] children = new ItemGroup[origChildren.length];
            for (int j = 0; j < origChildren.length; ++j) {
                final ItemGroup orig2 = origChildren[j];
                if (orig2 != null) {
                    // Each child copies its own entries and children, so the whole subtree below
                    // this group is duplicated.
                    children[j] = orig2.copy();
                }
            }
            copy.setChildren(children);
        }
        return copy;
    }

    public TransactionFlowStep[] getEntries() {
        return this.entries;
    }

    public void setEntries(final TransactionFlowStep... entries) {
        this.entries = entries;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(LABELS[2]).append(this.getStartLocation());
        // The end location segment is left out when the end location is null.
        if (this.getEndLocation() != null) {
            sb.append(LABELS[1]).append(this.getEndLocation());
        }
        sb.append('\n');
        if (this.entries != null) {
            for (final TransactionFlowStep entry : this.entries) {
                sb.append(LABELS[0]).append(entry).append('\n');
            }
        }
        // This blank line separates the entry lines from the child lines and is written even when
        // either array is null.
        sb.append('\n');
        if (this.children != null) {
            for (final ItemGroup child : this.children) {
                sb.append(LABELS[0]).append(child).append('\n');
            }
        }
        return sb.toString();
    }
}
