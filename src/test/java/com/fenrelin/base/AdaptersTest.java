package com.fenrelin.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qbafb.ibrarybasic.vlayout.BaseDelegateAdapter;
import com.qbafb.ibrarybasic.vlayout.CustomStaggeredHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** BaseQuickAdapter and DelegateAdapter in a laid-out list. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecyclerView rv = new RecyclerView(activity);

    private View view(int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position) {
        return ((TextView) view(position).findViewById(android.R.id.text1)).getText().toString();
    }

    private void show(RecyclerView.Adapter<?> adapter) {
        rv.setAdapter(adapter);
        activity.setContentView(rv);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void quickAdapterShowsHeaderItemsAndFooterAndLoadsMore() {
        List<String> data = new ArrayList<>(Arrays.asList("a", "b"));
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1, data) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(android.R.id.text1, item).addOnClickListener(android.R.id.text1);
            }
        };
        int[] loads = {0};
        List<Integer> clicks = new ArrayList<>();
        rv.setLayoutManager(new LinearLayoutManager(activity));
        adapter.setOnLoadMoreListener(() -> loads[0]++, rv);
        adapter.setOnItemChildClickListener((a, v, position) -> clicks.add(position));
        adapter.addHeaderView(new TextView(activity));
        show(adapter);

        assertEquals(4, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.HEADER_VIEW, adapter.getItemViewType(0));
        assertEquals("b", text(2));
        assertEquals(BaseQuickAdapter.LOADING_VIEW, adapter.getItemViewType(3));
        assertEquals(1, loads[0]);
        view(2).findViewById(android.R.id.text1).performClick();
        assertEquals(List.of(1), clicks);

        data.add("c");
        adapter.notifyDataSetChanged();
        adapter.loadMoreComplete();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, loads[0]);
        adapter.loadMoreEnd(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, adapter.getItemCount());
        assertEquals("c", text(3));
        assertEquals(2, loads[0]);
    }

    private BaseDelegateAdapter<String> section(LayoutHelper helper, List<String> list, int type) {
        return new BaseDelegateAdapter<String>(activity, helper, android.R.layout.simple_list_item_1, list, type) {
            @Override
            public void convert(BaseViewHolder holder, String data, int position) {
                holder.setText(android.R.id.text1, data + position);
            }
        };
    }

    @Test
    public void delegateAdapterShowsSectionsInOrderWithTheirOwnTypes() {
        VirtualLayoutManager manager = new VirtualLayoutManager(activity);
        rv.setLayoutManager(manager);
        DelegateAdapter delegate = new DelegateAdapter(manager, false);
        CustomStaggeredHelper grid = new CustomStaggeredHelper();
        grid.setLane(2);
        grid.setHGap(10);
        List<DelegateAdapter.Adapter> sections = Arrays.asList(
                section(new SingleLayoutHelper(), List.of("head"), 2),
                section(grid, List.of("g", "g", "g"), 5),
                section(new SingleLayoutHelper(), List.of("title"), 2));
        delegate.setAdapters(sections);
        show(delegate);

        assertEquals(5, delegate.getItemCount());
        assertEquals(Arrays.asList("head0", "g0", "g1", "g2", "title0"),
                Arrays.asList(text(0), text(1), text(2), text(3), text(4)));
        assertNotEquals(delegate.getItemViewType(0), delegate.getItemViewType(4));
        assertEquals(delegate.getItemViewType(1), delegate.getItemViewType(3));
        // two lanes: g0 and g1 side by side, g2 below
        assertTrue(view(2).getX() > view(1).getX());
        assertEquals(view(1).getY(), view(2).getY(), 0);
        assertTrue(view(3).getY() > view(2).getY());
    }
}
