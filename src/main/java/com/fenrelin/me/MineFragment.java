package com.fenrelin.me;

import android.content.Intent;
import android.view.View;

import com.fenrelin.R;
import com.fenrelin.base.BaseFragment;
import com.fenrelin.dynamic.MyCommentActivity;
import com.fenrelin.me.moduleitem.ExpActivity;
import com.fenrelin.me.moduleitem.ExpDetailActivity;
import com.fenrelin.me.moduleitem.MyReferencesActivity;
import com.fenrelin.me.moduleitem.MyShareActivity;
import com.fenrelin.me.moduleitem.SubordinateActivity;

/** The "mine" tab: one row for each personal screen, and exit. */
public class MineFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    private final int[] rows = {R.id.tv_mine_share, R.id.tv_mine_subordinate, R.id.tv_mine_exp,
            R.id.tv_mine_exp_detail, R.id.tv_mine_references, R.id.tv_mine_comment};
    private final Class<?>[] screens = {MyShareActivity.class, SubordinateActivity.class, ExpActivity.class,
            ExpDetailActivity.class, MyReferencesActivity.class, MyCommentActivity.class};

    @Override
    public void initView() {
        for (int row : rows) {
            findViewWithId(row).setOnClickListener(this);
        }
        findViewWithId(R.id.tv_mine_exit).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void bindView() {
    }

    @Override
    public void widgetClick(View v) {
        for (int i = 0; i < rows.length; i++) {
            if (v.getId() == rows[i]) {
                startActivity(new Intent(context, screens[i]));
            }
        }
        if (v.getId() == R.id.tv_mine_exit) {
            ((OnFragmentInteractionListener) getActivity()).onExit();
        }
    }

    public interface OnFragmentInteractionListener {
        void onExit();
    }
}
