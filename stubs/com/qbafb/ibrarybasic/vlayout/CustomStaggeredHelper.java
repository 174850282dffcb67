// Replacement for the ibrarybasic library's CustomStaggeredHelper: the staggered section layout the app uses.
package com.qbafb.ibrarybasic.vlayout;

import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;

public class CustomStaggeredHelper extends StaggeredGridLayoutHelper {
}
