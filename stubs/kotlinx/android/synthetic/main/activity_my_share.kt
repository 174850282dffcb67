// Replacement for Kotlin Android Extensions (gone from current Kotlin): the views of layout/activity_my_share that MyShareActivity reads.
package kotlinx.android.synthetic.main.activity_my_share

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenrelin.R

val Activity.recycler_view: RecyclerView get() = findViewById(R.id.recycler_view)
val Activity.refresh: SwipeRefreshLayout get() = findViewById(R.id.refresh)
val Activity.null_data_layout: View get() = findViewById(R.id.null_data_layout)
