/*
 * Row holder that remembers widgets by resource id, so repeated lookups while rows are rebound
 * skip the view-tree search.
 */
package com.bradatra.leltekultrasound.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder
{

    public View itemView;
    private SparseArray<View> array;
    public BaseViewHolder(View itemView)
    {
        super(itemView);
        this.itemView = itemView;
        array = new SparseArray<>();
    }

    /**
     * 根据ID查找控件
     */
    public View findView(int id)
    {
        // A lookup that finds nothing stores null, so a missing id is searched again on every
        // call.
        View view = array.get(id);
        if(view == null){
            view = itemView.findViewById(id);
            array.put(id, view);
        }

        return view;
    }


}
