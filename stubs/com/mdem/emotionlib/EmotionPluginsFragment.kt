// Replacement for the emotion library's panel: a row of emotions (a tap inserts its name through the
// host's setSelection) and a delete key (the host's dispatchKeyEvent).
package com.mdem.emotionlib

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mdem.emotionlib.util.SpanStringUtils

class EmotionPluginsFragment : Fragment() {
    interface OnFragmentInteractionListener {
        fun dispatchKeyEvent()
        fun setSelection(emotionName: String, emotion_map_type: Int)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val listener = activity as OnFragmentInteractionListener
        val row = LinearLayout(context)
        val size = (resources.displayMetrics.density * 40).toInt()
        for (name in SpanStringUtils.EMOTIONS.keys) row.addView(ImageView(context).apply {
            setImageDrawable(SpanStringUtils.drawable(name, size))
            contentDescription = name
            setOnClickListener { listener.setSelection(name, 0) }
        }, LinearLayout.LayoutParams(size, size))
        row.addView(TextView(context).apply {
            text = "删除"
            setOnClickListener { listener.dispatchKeyEvent() }
        })
        return row
    }

    companion object {
        @JvmStatic
        fun newInstance() = EmotionPluginsFragment()
    }
}
