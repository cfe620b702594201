/*
 * Base adapter that holds a replaceable ArrayList and answers count, item and id from it, leaving
 * view creation to subclasses.
 */
package com.gallavo.horse.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A BaseAdapter over an ArrayList that its subclasses render.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected ArrayList<T> mList;

    public ArrayListAdapter(Activity context) {
    }

    /**
     * Keeps the given list itself and redraws; later changes to that list need another
     * notifyDataSetChanged.
     */
    public void setList(ArrayList<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reads as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
