/*
 * Root of a transaction definition holding three independent arrays: TransactionFlowStep entries,
 * TransactionFlowDefinition bindings and ItemGroup groups, all null until set. copy builds a deep
 * copy: it copies base fields through copyTo, then copies each non-null element of each array into
 * a fresh array of the same length, so groups are duplicated down their whole subtree through
 * ItemGroup.copy. toString prints the identifier and locations, then one line per entry; bindings
 * and groups do not appear in it.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import java.util.Collection;

@SuppressWarnings({"UnusedDeclaration"})
public class TransactionDefinitionTree extends TransactionFlowItemBase
{

    private TransactionFlowStep[] entries;
    private TransactionFlowDefinition[] bindings;
    private ItemGroup[] groups;

    private static final String[] LABELS = {
            decode( "" ), decode( "" ), decode( "" ), decode( "" )
    };

    // Reverses the XOR masking applied to the label strings
    private static String decode( String masked )
    {
        char[] chars = masked.toCharArray();
        for ( int i = 0; i < chars.length; i++ ) {
            int mask;
            switch ( i % 5 ) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 42;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 6;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[i] = (char) ( chars[i] ^ mask );
        }
        return new String( chars ).intern();
    }

    public ItemGroup[] getGroups()
    {
        return groups;
    }

    public void setGroups(ItemGroup ... groups)
    {
        this.groups = groups;
    }

    public TransactionDefinitionTree copy(){
        TransactionDefinitionTree copy = new TransactionDefinitionTree();
        // copyTo runs first so the base fields are in place before the arrays are filled; each
        // array is set only when the source array is non-null, so a null array stays null in the
        // copy.
        copyTo( copy );
        TransactionFlowStep[] origEntries = getEntries();
        if ( origEntries != null ){
            // Example: entries of length three with a null middle slot give a copy of length three
            // whose middle slot is also null, while the other two slots hold fresh copies.
            TransactionFlowStep[] entries = new TransactionFlowStep[ origEntries.length ];
            for ( int i =0; i<origEntries.length; i++ ) {
                TransactionFlowStep orig = origEntries[i];
                if ( orig != null ) {
                    entries[i] = orig.copy();
                }
            }
            copy.setEntries( entries );
        }
        TransactionFlowDefinition[] origBindings = getBindings();
        if ( origBindings != null ){
            TransactionFlowDefinition[] bindings = new TransactionFlowDefinition[ origBindings.length ];
            for ( int i =0; i<origBindings.length; i++ ) {
                TransactionFlowDefinition orig = origBindings[i];
                if ( orig != null ) {
                    // Each binding is copied through TransactionFlowDefinition.copy rather than
                    // shared, the same way entries and groups are handled.
                    bindings[i] = orig.copy();
                }
            }
            copy.setBindings( bindings );
        }
        ItemGroup[] origGroups = getGroups();
        if ( origGroups != null ){
            ItemGroup[] groups = new ItemGroup[ origGroups.length ];
            for ( int i =0; i<origGroups.length; i++ ) {
                ItemGroup orig = origGroups[i];
                if ( orig != null ) {
                    groups[i] = orig.copy();
                }
            }
            copy.setGroups( groups );
        }
        return copy;
    }

    public TransactionFlowStep[] getEntries()
    {
        return entries;
    }

    public void setEntries(TransactionFlowStep ... entries)
    {
        this.entries = entries;
    }

    public TransactionFlowDefinition[] getBindings()
    {
        return bindings;
    }

    public void setBindings(TransactionFlowDefinition ... bindings)
    {
        this.bindings = bindings;
    }

    public void setBindings( Collection<TransactionFlowDefinition> bindings)
    {
        // Copies the collection into a new array sized to it and stores that array through the
        // varargs setter; an empty collection gives a zero-length array.
        setBindings( bindings.toArray( new TransactionFlowDefinition[ bindings.size() ] ) );
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append( LABELS[3] ).append( getIdentifier() )
                .append( LABELS[2] ).append( getStartLocation() );
        // The end location segment is written only when the end location is set.
        if (getEndLocation() != null)
        {
            sb.append( LABELS[1] ).append( getEndLocation() );
        }
        sb.append( '\n' );
        if ( entries != null )
        {
            for (TransactionFlowStep entry : entries)
            {
                sb.append( LABELS[0] ).append( entry )
                        .append( '\n' );
            }
        }
        return sb.toString();
    }
}
