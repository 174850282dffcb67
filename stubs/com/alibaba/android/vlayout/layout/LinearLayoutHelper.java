// Replacement for vlayout's LinearLayoutHelper: a section of full-width items, one under another.
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;

/**
 * This has no divider height, margin or padding setters, unlike vlayout's LinearLayoutHelper.
 */
public class LinearLayoutHelper extends LayoutHelper {
}
