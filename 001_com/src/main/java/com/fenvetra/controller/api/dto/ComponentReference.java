/*
 * Mutable bean that links an ApplicationComponentNode to a name and a display label; all three
 * start null and the setters store what they get, without checks.
 */
package com.fenvetra.controller.api.dto;

public class ComponentReference
{
    public ComponentReference()
    {
    }

    public ApplicationComponentNode getComponentNode()
    {
        return componentNode;
    }

    public void setComponentNode(ApplicationComponentNode componentNode)
    {
        this.componentNode = componentNode;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    private ApplicationComponentNode componentNode;
    private String name;
    private String label;
}
