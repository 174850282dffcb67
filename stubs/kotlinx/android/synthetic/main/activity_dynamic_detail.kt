// Replacement for Kotlin Android Extensions (gone from current Kotlin): the views of layout/activity_dynamic_detail that DynamicDetailActivity and its adapters read.
package kotlinx.android.synthetic.main.activity_dynamic_detail

import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout
import com.fenrelin.R

val Activity.rv_dynamic_detail: RecyclerView get() = findViewById(R.id.rv_dynamic_detail)
val Activity.refreshLayout: SwipeRefreshLayout get() = findViewById(R.id.refreshLayout)
val Activity.send_edt: EditText get() = findViewById(R.id.send_edt)
val Activity.btn_send: TextView get() = findViewById(R.id.btn_send)
val Activity.panel_root: KPSwitchFSPanelLinearLayout get() = findViewById(R.id.panel_root)
val Activity.plus_iv: RelativeLayout get() = findViewById(R.id.plus_iv)
val Activity.linnum: LinearLayout get() = findViewById(R.id.linnum)
