package com.fenrelin.me.adapter

import android.content.Context
import com.fenrelin.me.entity.ExpBean

/**
 * The daily tasks, shown like the base tasks.
 */
class ExpListItem1Adapter(context: Context?, data: List<ExpBean.TaskBean>) : ExpListItemAdapter(context, data)
