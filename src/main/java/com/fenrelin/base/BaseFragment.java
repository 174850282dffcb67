/*
 * Gives fragments the same hooks as BaseActivity. context and wx_user_id are set in onAttach, the
 * layout is inflated in onCreateView, and the hooks run in order in onViewCreated. rootView is
 * kept so that findViewWithId can look up views during those hooks. Connectivity changes arrive
 * only when the host is a BaseActivity.
 */
package com.fenrelin.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.qbafb.ibrarybasic.SpfUtils;

/** Base of the app's fragments: the same hooks as BaseActivity, run once the view exists. */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    public Context context;
    public String wx_user_id;
    private View rootView;

    @Override
    public void onAttach(@NonNull Context ctx) {
        super.onAttach(ctx);
        context = ctx;
        wx_user_id = (String) SpfUtils.get(ctx, "wx_user_id", "");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        initAdapter();
        bindView();
    }

    public <T extends View> T findViewWithId(int id) {
        // rootView is set only in onCreateView, so calling this earlier throws a
        // NullPointerException; the result is cast to T without a check.
        return rootView.findViewById(id);
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected void initAdapter() {
    }

    protected abstract void bindView();

    protected abstract void widgetClick(View v);

    /** Connectivity changes, passed on by the BaseActivity holding this fragment. */
    protected void onNetStatusChange(boolean connected) {
    }
}
