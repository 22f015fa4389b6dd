/*
 * Generic RecyclerView adapter base that keeps the item list and the state its subclasses bind
 * from. The methods that change the list refresh the whole view with notifyDataSetChanged.
 * Listener, multi-select, placeholder, selection and category fields are only stored here for
 * subclasses to read. setEditing is the only state setter that also refreshes.
 */
package com.lorvevia.m3456.ui.base;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.lorvevia.m3456.ui.phone.adapter.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<E> extends RecyclerView.Adapter {
    /**
     * Never reassigned in the shown code; every update copies elements into this same list.
     */
    protected List<E> items = new ArrayList<>();
    protected ItemClickListener itemListener;
    protected boolean multiSelect = false;
    protected boolean editing;
    public String category = "video.playlist";
    protected String placeholder = "";
    /**
     * -1 means nothing is selected. Setting it does not refresh the list.
     */
    protected int selectedPosition = -1;

    public Activity activity;

    public BaseListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getSize() {
        return getItemCount();
    }

    public void replaceItems(@NonNull List<E> list) {
        items.clear();
        items.addAll(list);
        this.notifyDataSetChanged();
    }

    public void addUnique(@NonNull List<E> list) {
        if(list == null || list.isEmpty()) {
            return;
        }
        boolean dataChanged = false;
        for (E i : list) {
            // Uniqueness uses equals, and it also applies within the incoming list. Example: items
            // [a] plus list [b, b, a] gives [a, b] and a single refresh.
            if (!items.contains(i)) {
                items.add(i);
                dataChanged = true;
            }
        }

        // Refreshes only when something was added.
        if(dataChanged) {
            this.notifyDataSetChanged();
        }
    }

    public List<E> getItems() {
        // The live list: changes made through it are not shown until a notify call.
        return items;
    }

    /**
     * Replaces the items with a copy of data; null clears them.
     */
    public void setData(List<E> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Appends data after the current items; null or empty changes nothing.
     */
    public void addData(List<E> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        items.addAll(data);
        this.notifyDataSetChanged();
    }

    public void clearData() {
        // clearItems already refreshes, so this path refreshes twice.
        clearItems();
        this.notifyDataSetChanged();
    }

    public void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        // Rows read this flag while binding, so the whole list is redrawn.
        this.editing = editing;
        this.notifyDataSetChanged();
    }

    public void setPlaceholder(String text) {
        this.placeholder = text;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void clearItems() {
        if(this.items != null) {
            this.items.clear();
            this.notifyDataSetChanged();
        }
    }
}
