// Replacement for Kotlin Android Extensions (gone from current Kotlin): the views of layout/activity_person_info that PersonInfoActivity reads.
package kotlinx.android.synthetic.main.activity_person_info

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout
import com.ally.libres.FaceBookImageView
import com.aoliliya.libtablayout.CommonTabLayout
import com.fenrelin.R

val Activity.tzgz: View get() = findViewById(R.id.tzgz)
val Activity.lnsx: View get() = findViewById(R.id.lnsx)
val Activity.panel_root: KPSwitchPanelLinearLayout get() = findViewById(R.id.panel_root)
val Activity.plus_iv: View get() = findViewById(R.id.plus_iv)
val Activity.send_edt: EditText get() = findViewById(R.id.send_edt)
val Activity.vp_body: ViewPager get() = findViewById(R.id.vp_body)
val Activity.bgfac: FaceBookImageView get() = findViewById(R.id.bgfac)
val Activity.rghead: FaceBookImageView get() = findViewById(R.id.rghead)
val Activity.mtname: TextView get() = findViewById(R.id.mtname)
val Activity.nv: View get() = findViewById(R.id.nv)
val Activity.nan: View get() = findViewById(R.id.nan)
val Activity.city: TextView get() = findViewById(R.id.city)
val Activity.level: TextView get() = findViewById(R.id.level)
val Activity.tab_layouts: CommonTabLayout get() = findViewById(R.id.tab_layouts)
