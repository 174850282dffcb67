// Replacement for Kotlin Android Extensions (gone from current Kotlin): the views of layout/activity_comment_detail that CommentDetailActivity reads.
package kotlinx.android.synthetic.main.activity_comment_detail

import android.app.Activity
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout
import com.fenrelin.R

val Activity.rv: RecyclerView get() = findViewById(R.id.rv)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.send_edt: EditText get() = findViewById(R.id.send_edt)
val Activity.btn_send: TextView get() = findViewById(R.id.btn_send)
val Activity.panel_root_comment: KPSwitchPanelLinearLayout get() = findViewById(R.id.panel_root_comment)
val Activity.plus_iv: RelativeLayout get() = findViewById(R.id.plus_iv)
