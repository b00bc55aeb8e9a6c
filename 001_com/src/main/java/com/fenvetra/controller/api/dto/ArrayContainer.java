package com.fenvetra.controller.api.dto;

/**
 * @name ArrayContainer
 */
@ApiDto
public class ArrayContainer {

    @ApiOrder(2)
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
