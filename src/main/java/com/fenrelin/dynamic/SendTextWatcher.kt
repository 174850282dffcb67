/*
 * Reaches btn_send through the synthetic property of the activity_dynamic_detail layout, so it
 * works only on a DynamicDetailActivity showing that layout. The check runs in onTextChanged on
 * the raw text, so whitespace alone counts as text.
 */
package com.fenrelin.dynamic

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import kotlinx.android.synthetic.main.activity_dynamic_detail.btn_send

/** Shows the send button only while the input holds text. */
class SendTextWatcher(private val activity: DynamicDetailActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        activity.btn_send.visibility = if (s.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun afterTextChanged(s: Editable) {}
}
