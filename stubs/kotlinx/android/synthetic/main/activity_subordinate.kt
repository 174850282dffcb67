// Replacement for Kotlin Android Extensions (gone from current Kotlin): the views of layout/activity_subordinate that SubordinateActivity reads.
package kotlinx.android.synthetic.main.activity_subordinate

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.fenrelin.R

val Activity.recyclerview: RecyclerView get() = findViewById(R.id.recyclerview)
val Activity.swip: SwipeRefreshLayout get() = findViewById(R.id.swip)
val Activity.linear_null_comment: View get() = findViewById(R.id.linear_null_comment)
