/*
 * Supplies the shared screen setup: the user id from SpfUtils, registration with AppManager, the
 * optional progress and back views, and a connectivity receiver. That receiver passes each change
 * to the activity and to every attached BaseFragment. Subclasses only fill in the abstract hooks.
 * The receiver is registered last in onCreate and unregistered first in onDestroy, so the hooks
 * have already run before any network callback arrives.
 */
package com.fenrelin.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenrelin.R;
import com.fenrelin.application.AppManager;
import com.qbafb.ibrarybasic.SpfUtils;

/**
 * Base of the app's screens: onCreate sets the layout, then runs initView, initData, initAdapter and
 * bindView; clicks go to widgetClick; connectivity changes go to onNetStatusChange.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    public Context context;
    /** The stored user's id, "" when nobody is logged in. */
    public String wx_user_id;
    /** The layout's view with id progress, if any. */
    public View progress;
    /** True until the first connectivity broadcast (the current state, sent on registering) has passed. */
    public boolean isFirstNetBroadcastReceiver = true;
    private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Reads the current state from ConnectivityManager rather than from the intent's
            // extras; with no active network this gives null, which counts as disconnected.
            NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            boolean connected = info != null && info.isConnected();
            onNetStatusChange(connected);
            // Only fragments attached directly to this activity's support fragment manager are
            // told; nested child fragments are not reached.
            for (Fragment f : getSupportFragmentManager().getFragments())
                if (f instanceof BaseFragment) ((BaseFragment) f).onNetStatusChange(connected);
            // Cleared only after the activity and its fragments have been called, so during the
            // first callback they still see true and can tell the initial state apart from a real
            // change.
            isFirstNetBroadcastReceiver = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Read once per screen, so a login made after this screen was created is not seen until
        // the screen is created again.
        wx_user_id = (String) SpfUtils.get(this, "wx_user_id", "");
        setContentView(getLayoutId());
        // registered after getLayoutId, which may close the screens opened before this one
        AppManager.getInstance().addActivity(this);
        progress = findViewById(R.id.progress);
        View back = findViewById(R.id.linear_back);
        // Any layout with a linear_back view gets back navigation without subclass code.
        if (back != null) back.setOnClickListener(v -> onBackPressed());
        initView();
        initData();
        initAdapter();
        bindView();
        // CONNECTIVITY_ACTION is sticky, so registering delivers the current state at once; this
        // is the first broadcast that isFirstNetBroadcastReceiver marks.
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(netReceiver);
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected void initAdapter() {
    }

    protected abstract void bindView();

    protected abstract void widgetClick(View v);

    protected abstract void onNetStatusChange(boolean connected);
}
