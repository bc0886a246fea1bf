package com.teltenex.client.presentation.ui.view.wheel;

/**
 * Wheel items taken from an array; each item is shown by its toString().
 */
public class WheelArrayAdapter<T> {

    private T[] items;

    public WheelArrayAdapter(T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public String getItemText(int index) {
        if (index < 0 || index >= getItemsCount() || items[index] == null) {
            return null;
        }
        return items[index].toString();
    }
}
