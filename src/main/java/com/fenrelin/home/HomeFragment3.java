/*
 * Shows the default home page, with a model switch button, a live button and a hidden red point.
 * Clicks go to the hosting activity, which must implement the listener interface below and be the
 * main activity. showRedPoint sets the point's text and reveals it; nothing here hides it again.
 */
package com.fenrelin.home;

import android.view.View;
import android.widget.TextView;

import com.fenrelin.MainActivity;
import com.fenrelin.R;
import com.fenrelin.base.BaseFragment;

/** The default home page. */
public class HomeFragment3 extends BaseFragment {
    private TextView tvRedPoint;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_main;
    }

    @Override
    public void initView() {
        tvRedPoint = findViewWithId(R.id.tv_red_point);
        tvRedPoint.setOnClickListener(this);
        findViewWithId(R.id.btn_change_model).setOnClickListener(this);
        findViewWithId(R.id.btn_live).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void bindView() {
    }

    @Override
    public void widgetClick(View v) {
        // The cast throws if the host activity does not implement the interface.
        OnFragmentInteractionListener listener = (OnFragmentInteractionListener) getActivity();
        if (v.getId() == R.id.btn_change_model) {
            listener.homechangeModel();
        } else if (v.getId() == R.id.tv_red_point) {
            ((MainActivity) getActivity()).showFragment(21);
        } else {
            // Only the live button reaches this branch, since only three views get this listener.
            listener.goToDynamicFragment();
        }
    }

    public void showRedPoint(String msg, long timeStamp) {
        // The timestamp argument is not used; only the text is shown.
        tvRedPoint.setText(msg);
        tvRedPoint.setVisibility(View.VISIBLE);
    }

    /**
     * Must be implemented by the hosting activity, which the click handler casts to this type.
     */
    public interface OnFragmentInteractionListener {
        void homechangeModel();

        void goToDynamicFragment();
    }
}
