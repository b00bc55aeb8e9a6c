/*
 * Flow item that carries an ExitPointDefinition name and a RuleSet detail on top of the base
 * identifier and locations. findItem returns the first element whose identifier and name both
 * equal the given ones, or null when none does; the Collection overload copies into an array and
 * reuses the varargs search. toString prints identifier, name and start location between labels.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import java.util.Collection;

@SuppressWarnings({"UnusedDeclaration"})
public class NamedItem extends TransactionFlowItemBase {
    // Zero-length array used as the default for NamedItem arrays in ContainerItem and RuleSet; it
    // is assigned in the static block at the end of the class.
    public static final NamedItem[] EMPTY;

    private ExitPointDefinition name;
    private RuleSet detail;

    private static final String[] LABELS = {
            decode(""), decode(""), decode("")
    };

    // Reverses the XOR masking applied to the label strings
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 14;
                    break;
                case 3:
                    mask = 41;
                    break;
                default:
                    mask = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public ExitPointDefinition getName() {
        return name;
    }

    public void setName(ExitPointDefinition name) {
        this.name = name;
    }

    // Wraps the text in a new ExitPointDefinition, replacing any name set before.
    public void setNameText( String name ) {
        setName( new ExitPointDefinition( name ) );
    }

    public RuleSet getDetail() {
        return detail;
    }

    public void setDetail(RuleSet detail) {
        this.detail = detail;
    }

    public static NamedItem findItem(TransactionFlowItemIdentifier identifier, ExitPointDefinition name, NamedItem... elements) {
        for (NamedItem namedItem : elements) {
            // The element's own name is the receiver of equals, so an element with a null name
            // throws NullPointerException, while a null name argument simply fails to match.
            if (namedItem.getIdentifier().equals(identifier) && namedItem.name.equals(name)) {
                return namedItem;
            }
        }
        return null;
    }

    public static NamedItem findItem(TransactionFlowItemIdentifier identifier, ExitPointDefinition name, Collection<NamedItem> elements) {
        return findItem(identifier, name, elements.toArray( new NamedItem[ elements.size() ] ) );
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(LABELS[2]).append(getIdentifier()).append(LABELS[1]).append(name)
                .append(LABELS[0]).append( getStartLocation() );
        return "" + sb;
    }

    static {
        EMPTY = new NamedItem[0];
    }
}
