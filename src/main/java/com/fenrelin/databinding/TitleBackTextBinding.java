/*
 * Exposes the four views of the title bar layout as final fields, set once by the constructor that
 * subclasses call with views already found in the layout. linearBack is the view with id
 * linear_back, which BaseActivity also wires to onBackPressed. The @NonNull fields mean the layout
 * must contain all four views.
 */
package com.fenrelin.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/** Binding of layout title_back_text (the data-binding compiler's base class, written out). */
public abstract class TitleBackTextBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout linearBack;
    @NonNull
    public final RelativeLayout tbTop;
    @NonNull
    public final TextView tvRight;
    @NonNull
    public final TextView tvTitle;

    protected TitleBackTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout linearBack, RelativeLayout tbTop, TextView tvRight, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.linearBack = linearBack;
        this.tbTop = tbTop;
        this.tvRight = tvRight;
        this.tvTitle = tvTitle;
    }
}
