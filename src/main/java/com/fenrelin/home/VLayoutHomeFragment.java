/*
 * Shows the template home page in the same layout as the default one, with its title replaced.
 * Clicks on the model switch, the red point and the live button go to the hosting activity, which
 * must implement the listener below and be the main activity. showRedPoint reveals the point
 * without changing its text.
 */
package com.fenrelin.home;

import android.view.View;
import android.widget.TextView;

import com.fenrelin.MainActivity;
import com.fenrelin.R;
import com.fenrelin.base.BaseFragment;

/** The home page of a configured template (index setting model type other than "default"). */
public class VLayoutHomeFragment extends BaseFragment {
    private TextView tvRedPoint;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_main;
    }

    @Override
    public void initView() {
        // The title text is the only view set up differently from the default home page.
        this.<TextView>findViewWithId(R.id.tv_home_title).setText(R.string.main_home_model);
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
        // The cast throws if the host activity does not implement this interface.
        OnFragmentInteractionListener listener = (OnFragmentInteractionListener) getActivity();
        if (v.getId() == R.id.btn_change_model) {
            listener.changeModel();
        } else if (v.getId() == R.id.tv_red_point) {
            ((MainActivity) getActivity()).showFragment(21);
        } else {
            // Reached only by the live button, the last of the three clickable views.
            listener.goToDynamicFragment();
        }
    }

    /**
     * Keeps whatever text the point already has; only its visibility changes.
     */
    public void showRedPoint() {
        tvRedPoint.setVisibility(View.VISIBLE);
    }

    public interface OnFragmentInteractionListener {
        /**
         * The method is named differently from the default page's, so a host serving both pages
         * implements two distinct interfaces.
         */
        void changeModel();

        void goToDynamicFragment();
    }
}
