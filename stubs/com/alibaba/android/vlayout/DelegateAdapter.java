// Replacement for vlayout's DelegateAdapter: shows its section adapters one after another, each laid out by its LayoutHelper.
package com.alibaba.android.vlayout;

import android.graphics.Rect;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A section: its items and its layout. */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        public abstract LayoutHelper onCreateLayoutHelper();
    }

    private final VirtualLayoutManager layoutManager;
    private final boolean hasConsistItemType;
    private final List<Adapter> adapters = new ArrayList<>();
    private final List<LayoutHelper> helpers = new ArrayList<>();
    private final SparseArray<Adapter> typeAdapters = new SparseArray<>();
    private final SparseIntArray subTypes = new SparseIntArray();
    // Every change in a section rebinds the whole list here, whereas vlayout forwards each ranged
    // notice shifted by the section's start, which keeps item animations.
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    };
    private final RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int i = position == RecyclerView.NO_POSITION ? -1 : section(position);
            if (i >= 0) helpers.get(i).getItemOffsets(outRect, position - offset(i), adapters.get(i).getItemCount());
        }
    };

    /** hasConsistItemType: the sections' view types mean the same everywhere; else each section's types are kept apart. */
    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        this.layoutManager = layoutManager;
        this.hasConsistItemType = hasConsistItemType;
    }

    public void setAdapters(List<Adapter> sections) {
        for (Adapter a : adapters) a.unregisterAdapterDataObserver(observer);
        adapters.clear();
        helpers.clear();
        int spans = 1;
        for (Adapter a : sections) {
            LayoutHelper helper = a.onCreateLayoutHelper();
            adapters.add(a);
            helpers.add(helper);
            spans = spans / gcd(spans, helper.getLane()) * helper.getLane();
            a.registerAdapterDataObserver(observer);
        }
        int spanCount = spans;
        layoutManager.setSpanCount(spanCount);
        // The sections share one grid whose span count is the least common multiple of their
        // lanes, and each item takes an equal share of it (lanes 1 and 2 give 2 spans, with items
        // taking 2 and 1 spans); vlayout instead lays out each section through its own
        // LayoutHelper.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return spanCount / helpers.get(section(position)).getLane();
            }
        });
        notifyDataSetChanged();
    }

    private static int gcd(int a, int b) {
        return b == 0 ? a : gcd(b, a % b);
    }

    /** Index of the section showing position, -1 past the end. */
    private int section(int position) {
        for (int i = 0; i < adapters.size(); i++) {
            int count = adapters.get(i).getItemCount();
            if (position < count) return i;
            position -= count;
        }
        return -1;
    }

    private int offset(int section) {
        int offset = 0;
        for (int i = 0; i < section; i++) offset += adapters.get(i).getItemCount();
        return offset;
    }

    @Override
    public int getItemCount() {
        return offset(adapters.size());
    }

    @Override
    public int getItemViewType(int position) {
        int i = section(position);
        int sub = adapters.get(i).getItemViewType(position - offset(i));
        // without consistent types, the pair (section, type) gets its own number (Cantor pairing)
        int type = hasConsistItemType ? sub : (sub + i) * (sub + i + 1) / 2 + i;
        typeAdapters.put(type, adapters.get(i));
        subTypes.put(type, sub);
        return type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return typeAdapters.get(viewType).onCreateViewHolder(parent, subTypes.get(viewType));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int i = section(position);
        adapters.get(i).onBindViewHolder(holder, position - offset(i));
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Gaps and padding come from an item decoration here, whereas vlayout's helpers apply them
        // during layout.
        recyclerView.removeItemDecoration(decoration);
        recyclerView.addItemDecoration(decoration);
    }
}
