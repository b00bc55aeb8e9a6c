/*
 * Adds a name to the hierarchical config base and extends the copy chain so that the key is set on
 * the destination first and the name after it.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;

@ExportedType
public abstract class ASubHierarchicalConfigObject extends AHierarchicalConfigObject
{
    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    /**
     * Protected so subclasses can assign it directly, as BackendDiscoveryConfig does in its
     * constructor.
     */
    @FieldOrder(2)
    protected String          name;

   

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;

    }

    
    public void deepCopy(ASubHierarchicalConfigObject dest)
    {
        super.deepCopy(dest);
        dest.setName(name);
       
    }

}
