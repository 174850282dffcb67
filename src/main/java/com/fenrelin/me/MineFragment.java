/*
 * Shows the "mine" tab as a set of rows, each opening one personal screen, plus an exit row. Row
 * ids and target activities sit in two parallel arrays, matched by index in the click handler. The
 * experience screen alone is opened for a result; its RESULT_OK makes the main activity switch
 * fragments. Exit is delegated to the hosting activity through the listener interface.
 */
package com.fenrelin.me;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenrelin.MainActivity;
import com.fenrelin.R;
import com.fenrelin.application.Api;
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

    /**
     * Must stay index-aligned with screens: the row at index i opens the class at index i.
     */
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
        // Compares the clicked id with each row id; only a match starts an activity.
        for (int i = 0; i < rows.length; i++) {
            if (v.getId() == rows[i]) {
                Intent intent = new Intent(context, screens[i]);
                // Only this screen returns a result, which is handled in onActivityResult below.
                if (screens[i] == ExpActivity.class) startActivityForResult(intent, Api.REQUEST_CODE_ExpActivity);
                else startActivity(intent);
            }
        }
        // Exit has no screen entry, so it is checked separately and handed to the host activity.
        if (v.getId() == R.id.tv_mine_exit) {
            ((OnFragmentInteractionListener) getActivity()).onExit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A daily task tapped on the experience screen is done on the materials tab.
        if (requestCode == Api.REQUEST_CODE_ExpActivity && resultCode == Activity.RESULT_OK) {
            ((MainActivity) getActivity()).showFragment(19);
        }
    }

    public interface OnFragmentInteractionListener {
        void onExit();
    }
}
