/*
 * Acts only as a relay: onCreate passes the material_id and custom_link extras to
 * DynamicDetailActivity.start and finishes at once, so it never shows a layout. Missing extras
 * become empty strings.
 */
package com.fenrelin.dynamic

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/** A video material: shown by the material detail screen, which this opens for the id and link. */
class VideoDetailActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DynamicDetailActivity.start(this, intent.getStringExtra("material_id") ?: "", intent.getStringExtra("custom_link") ?: "")
        finish()
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, id: String, link: String) {
            activity.startActivity(Intent(activity, VideoDetailActivity::class.java).putExtra("material_id", id).putExtra("custom_link", link))
        }
    }
}
