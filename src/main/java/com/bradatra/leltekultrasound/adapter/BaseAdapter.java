/*
 * Base RecyclerView adapter that inflates one layout resource for every row and leaves data
 * binding to subclasses through doOnBindViewHolder. Each holder is a BaseViewHolder, so subclasses
 * look up row widgets with its cached findView. It also keeps two selection indices that
 * subclasses can read and that setLastItem sets together.
 */
package com.bradatra.leltekultrasound.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Callback shapes for row selection, click and long click; each one receives the row view and
     * its adapter position.
     */
    public interface OnItemSelectedListener{
        /**
         * @param view 为点击的对象
         * @param position 为点击项的位置
         */
        void selected(View view, int position);
    }

    public interface OnItemClickListener{
        /**
         * @param view 为点击的对象
         * @param position 为点击项的位置
         */
        void click(View view, int position);
    }

    public interface OnItemLongClickListener{
        /**
         * @param view 为点击的对象
         * @param position 为点击项的位置
         */
        void longClick(View view, int position);
    }
    private Context mContext;
    private int resLayout;
    private OnItemClickListener listener;
    private OnItemSelectedListener selectedListener;

    private OnItemLongClickListener longClickListener;

    /**
     * Row indices kept for subclasses; setLastItem writes the same value to both, and getLastItem
     * reads only lastSelected.
     */
    protected int selected;
    protected int lastSelected;

    public int getLastItem(){ return lastSelected; }

    public void setLastItem(int item) { selected = item; lastSelected = selected; }

    protected List<T> list;

    /**
     * The adapter keeps the caller's list itself rather than a copy, so getItemCount follows later
     * changes to that list.
     */
    public BaseAdapter(Context mContext, List<T> list, int resLayout){
        this.mContext = mContext;
        this.list = list;
        this.resLayout = resLayout;
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(resLayout, viewGroup, false);

        return new BaseViewHolder(view);
    }

    /**
     * 子类实现数据绑定
     */
    public abstract void doOnBindViewHolder(BaseViewHolder holder, int position);

    /**
     * 绑定数据
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        doOnBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
