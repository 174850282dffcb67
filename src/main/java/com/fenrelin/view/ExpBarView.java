package com.fenrelin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The filled part of the experience bar: setCurrentWidth makes the bar that many pixels wide.
 */
public class ExpBarView extends View {

    public ExpBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentWidth(Double width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = (int) Math.round(width);
        setLayoutParams(params);
    }
}
