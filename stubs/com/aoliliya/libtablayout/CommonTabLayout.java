// Replacement for the tab layout library's CommonTabLayout: a row of text tabs, the current one in the
// selected colour over an indicator line.
package com.aoliliya.libtablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aoliliya.libtablayout.listener.CustomTabEntity;
import com.aoliliya.libtablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    private final Paint indicatorPaint = new Paint();
    private int currentTab, selectColor = 0xFF000000, unselectColor = 0xFF9E9E9E;
    private float indicatorWidth = -1;
    private boolean tabSpaceEqual;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * An empty list is accepted and simply leaves no tabs, while the library's setTabData throws
     * IllegalStateException for a null or empty list.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabs) {
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = new TextView(getContext());
            // Only the title is shown, and the entity's selected and unselected icons are never
            // read, while the library shows those icons with the title by default.
            tab.setText(tabs.get(i).getTabTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(dp(15), 0, dp(15), 0);
            final int position = i;
            tab.setOnClickListener(v -> {
                boolean reselect = position == currentTab;
                setCurrentTab(position);
                if (listener == null) return;
                if (reselect) listener.onTabReselect(position);
                else listener.onTabSelect(position);
            });
            addView(tab, tabSpaceEqual ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1) : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        setCurrentTab(Math.min(currentTab, Math.max(tabs.size() - 1, 0)));
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(i == currentTab ? selectColor : unselectColor);
        }
        invalidate();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setTextSelectColor(int color) {
        selectColor = color;
        setCurrentTab(currentTab);
    }

    public void setTextUnselectColor(int color) {
        unselectColor = color;
        setCurrentTab(currentTab);
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /** In dp; the tab's own width until set. */
    public void setIndicatorWidth(float width) {
        indicatorWidth = width;
        invalidate();
    }

    /** Whether tabs added by setTabData share the width equally. */
    public void setTabSpaceEqual(boolean tabSpaceEqual) {
        // Existing tabs keep their layout until the next setTabData call, while the library
        // re-lays out its tabs as soon as this flag changes.
        this.tabSpaceEqual = tabSpaceEqual;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        View tab = getChildAt(currentTab);
        if (tab == null) return;
        float width = indicatorWidth < 0 ? tab.getWidth() : dp(indicatorWidth);
        float left = tab.getLeft() + (tab.getWidth() - width) / 2;
        canvas.drawRect(left, getHeight() - dp(2), left + width, getHeight(), indicatorPaint);
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
