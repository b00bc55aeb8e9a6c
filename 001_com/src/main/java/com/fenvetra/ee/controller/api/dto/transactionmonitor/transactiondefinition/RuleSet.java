/*
 * Flow item holding NamedItem elements, ContainerItem others and an enabled flag; the arrays start
 * as the shared empty arrays and enabled starts false. As in ContainerItem, each array has a
 * varargs setter that stores the array as given and a Collection setter that copies into a new
 * array sized to the collection and delegates. toString prints only the identifier and start
 * location between labels, leaving out the arrays and the flag.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import java.util.Collection;

public class RuleSet extends TransactionFlowItemBase{
    private NamedItem[] elements = NamedItem.EMPTY;
    private ContainerItem[] others = ContainerItem.EMPTY;
    private boolean enabled;

    private static final String[] LABELS = {
            decode( "" ), decode( "" )
    };

    // Reverses the XOR masking applied to the label strings
    private static String decode( String masked )
    {
        char[] chars = masked.toCharArray();
        for ( int i = 0; i < chars.length; i++ ) {
            int mask;
            switch ( i % 5 ) {
                case 0:
                    mask = 52;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 23;
                    break;
                default:
                    mask = 24;
                    break;
            }
            chars[i] = (char) ( chars[i] ^ mask );
        }
        // Interning lets decoded labels with the same text share one instance.
        return new String( chars ).intern();
    }

    public ContainerItem[] getOthers()
    {
        return others;
    }

    public void setOthers(ContainerItem ... others)
    {
        // Calling with no arguments stores a zero-length array; passing null explicitly stores
        // null, which getOthers then returns.
        this.others = others;
    }

    public NamedItem[] getElements()
    {
        return elements;
    }

    public void setElements(NamedItem ... elements)
    {
        this.elements = elements;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(LABELS[1]).append(getIdentifier())
                .append(LABELS[0]).append( getStartLocation() );
        return "" + sb;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setElements(Collection<? extends  NamedItem> elements)
    {
        setElements( elements.toArray( new NamedItem[ elements.size() ] ) );
    }

    public void setOthers( Collection<? extends  ContainerItem> others ){
        setOthers( others.toArray( new ContainerItem[ others.size() ] ) );
    }

}
