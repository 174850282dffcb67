// Replacement for Kotlin Android Extensions (gone from current Kotlin): the views of layout/activity_experience that ExpActivity reads.
package kotlinx.android.synthetic.main.activity_experience

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.fenrelin.R

val Activity.rvk: RecyclerView get() = findViewById(R.id.rvk)
