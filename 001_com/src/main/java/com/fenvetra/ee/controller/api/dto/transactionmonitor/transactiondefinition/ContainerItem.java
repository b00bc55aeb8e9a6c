/*
 * Tree node holding an array of NamedItem elements and an array of child ContainerItem nodes, both
 * starting as shared zero-length arrays rather than null. Each array has a varargs setter that
 * stores the given array itself and a Collection setter that copies into a fresh array and
 * delegates to it. findItem scans a collection in order and returns the first node whose
 * identifier equals the given one.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import java.util.Collection;

public class ContainerItem extends TransactionFlowItemBase {
    /**
     * Shared zero-length array used as the default for ContainerItem arrays here and in RuleSet;
     * it is assigned in the static block at the end of the class.
     */
    public static final ContainerItem[] EMPTY;

    private NamedItem[] elements = NamedItem.EMPTY;
    private ContainerItem[] children = ContainerItem.EMPTY;

    private static final String[] LABELS = {
            decode(""), decode("")
    };

    // Reverses the XOR masking applied to the label strings
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 73;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning makes equal decoded labels share one String instance.
        return new String(chars).intern();
    }

    public NamedItem[] getElements() {
        return elements;
    }

    public void setElements(NamedItem... elements) {
        this.elements = elements;
    }

    public ContainerItem[] getChildren() {
        return children;
    }

    public void setChildren(ContainerItem... children) {
        this.children = children;
    }

    public void setElements(Collection<? extends NamedItem> elements) {
        // Sizing the target array to the collection lets toArray fill it directly instead of
        // allocating another one.
        setElements(elements.toArray(new NamedItem[elements.size()]));
    }

    public void setChildren(Collection<? extends ContainerItem> children) {
        setChildren(children.toArray(new ContainerItem[children.size()]));
    }

    public static ContainerItem findItem(TransactionFlowItemIdentifier identifier, Collection<ContainerItem> elements) {
        for (ContainerItem namedItem : elements) {
            // An element or identifier that is null throws NullPointerException here; when nothing
            // matches, including for an empty collection, the method returns null.
            if (namedItem.getIdentifier().equals(identifier)) {
                return namedItem;
            }
        }
        return null;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The output order is LABELS[1], identifier, LABELS[0], start location.
        sb.append(LABELS[1]).append(getIdentifier())
                .append(LABELS[0]).append(getStartLocation());
        return "" + sb;
    }

    static {
        EMPTY = new ContainerItem[0];
    }
}
