package com.fenvetra.controller.api.dto;

/**
 * @name ArrayContainer
 */
@ExportedType
public class ArrayContainer {

    @FieldOrder(2)
    private ArrayItem[] items;

    /**
     * Sets the items array.
     *
     * @param items
     * @name setItems
     */
    public void setItems(ArrayItem[] items) {
        this.items = items;
    }

    /**
     * Get the items array
     *
     * @return
     * @name getItems
     */
    public ArrayItem[] getItems() {
        return items;
    }
}
