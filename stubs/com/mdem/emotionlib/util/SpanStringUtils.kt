// Replacement for the emotion library's span helper: emotion names such as "[微笑]" in a text are
// shown as image spans (a coloured disc per emotion, sized to the TextView's text).
package com.mdem.emotionlib.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView

object SpanStringUtils {
    /** The emotions the panel offers, by name, with their colour. */
    val EMOTIONS = linkedMapOf("[微笑]" to "#FFC107", "[大笑]" to "#FF9800", "[流泪]" to "#03A9F4", "[爱心]" to "#F44336", "[点赞]" to "#4CAF50")

    fun drawable(name: String, size: Int) = EMOTIONS[name]?.let {
        GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.parseColor(it))
            setBounds(0, 0, size, size)
        }
    }

    @JvmStatic
    fun getEmotionContent(emotion_map_type: Int, context: Context, tv: TextView, source: String?): SpannableString {
        val text = SpannableString(source ?: "")
        val size = tv.textSize.toInt()
        for (m in Regex("\\[[^\\[\\]]+]").findAll(text)) {
            drawable(m.value, size)?.let { text.setSpan(ImageSpan(it), m.range.first, m.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        }
        return text
    }

    @JvmStatic
    fun convertEmotionString(context: Context, tv: TextView, source: String?) = getEmotionContent(0, context, tv, source)
}
