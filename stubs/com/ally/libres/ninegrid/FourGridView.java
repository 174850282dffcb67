// Replacement for the libres library's FourGridView: a NineGridView of at most four images.
package com.ally.libres.ninegrid;

import android.content.Context;
import android.util.AttributeSet;

public class FourGridView extends NineGridView {
    public FourGridView(Context context) {
        this(context, null);
    }

    public FourGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxSize(4);
    }
}
