/*
 * Abstract base that holds an EntityDefinition and an array of items of the subclass's own type.
 * Subclasses implement setItemsFromCollection, as DefinitionSetDto does, by passing the collection
 * through toTypedArray and then setItems.
 */
package com.fenvetra.controller.api.dto;

import java.lang.reflect.Array;
import java.util.Collection;

public abstract class EntityDtoBase<T extends com.fenvetra.controller.api.dto.EntityDtoBase>
{
    private EntityDefinition entityDefinition;

    private T[] items;

    public EntityDefinition getEntityDefinition()
    {
        return entityDefinition;
    }

    public void setEntityDefinition(EntityDefinition entityDefinition)
    {
        this.entityDefinition = entityDefinition;
    }

    public T[] getItems()
    {
        return items;
    }

    public abstract void setItemsFromCollection(Collection<T> items);

    public void setItems(T... items)
    {
        this.items = items;
    }

    /**
     * Uses reflection on clazz so the result has the real element type. A null collection gives a
     * zero-length array; otherwise the array has size items.size() and is filled in iteration
     * order.
     */
    protected T[] toTypedArray(final Collection<T> items, Class<T> clazz)
    {
        if (items == null) return (T[]) Array.newInstance(clazz, 0);
        T[] array = (T[]) Array.newInstance(clazz, items.size());
        int i = 0;
        for (T item : items)
        {
            T t = item;
            array[i++] = t;
        }
        return array;
    }
}
