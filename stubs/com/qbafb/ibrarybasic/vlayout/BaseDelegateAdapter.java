// Replacement for the ibrarybasic library's BaseDelegateAdapter: a DelegateAdapter section of one layout and view type.
package com.qbafb.ibrarybasic.vlayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BaseDelegateAdapter<T> extends DelegateAdapter.Adapter<BaseViewHolder> {
    protected final Context mContext;
    private final LayoutHelper mLayoutHelper;
    private final int mLayoutId;
    private final List<T> mData;
    private final int mViewType;

    public BaseDelegateAdapter(Context context, LayoutHelper helper, int layoutId, List<T> list, int viewType) {
        mContext = context;
        mLayoutHelper = helper;
        mLayoutId = layoutId;
        mData = list;
        mViewType = viewType;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return mViewType;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        convert(holder, mData.get(position), position);
    }

    /** Binds data, the item at position, into holder. */
    public void convert(BaseViewHolder holder, T data, int position) {
    }
}
