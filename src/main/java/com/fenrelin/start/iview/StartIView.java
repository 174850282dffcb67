/*
 * Adds nothing to IBaseView; it only names the start screen's view type.
 */
package com.fenrelin.start.iview;

import com.fenrelin.base.IBaseView;

public interface StartIView extends IBaseView {
}
