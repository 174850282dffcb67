/*
 * Shows a conversation with one user, opened with that user's id and nickname. The list is loaded
 * into a list the adapter holds and scrolled to its last entry. Sending posts the trimmed text
 * and, on success, clears the box and reloads the whole conversation. Both requests share one
 * helper that runs its block only on status "1".
 */
package com.fenrelin.msg

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenrelin.R
import com.fenrelin.application.Api
import com.fenrelin.application.CommonParams
import com.fenrelin.base.BaseActivity
import com.fenrelin.base.BaseModelImpl
import com.fenrelin.network.ICallBack
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * The messages between the stored user and "user_id", oldest first, with a box to send one more.
 */
class MsgDetailActivity : BaseActivity() {
    private val model = BaseModelImpl()
    private val datas = ArrayList<PersonMsgBean>()
    /**
     * The adapter holds this same list, so clearing and refilling it followed by a notify is
     * enough to refresh the rows.
     */
    private val adapter = PersonMsgAdapter(datas)
    private lateinit var rv: RecyclerView
    private lateinit var edMsg: EditText
    /**
     * Every request reads this, so initData must run before bindView or the request carries an
     * empty user_id.
     */
    private var userId = ""

    override fun getLayoutId() = R.layout.activity_msg_detail

    override fun initView() {
        findViewById<TextView>(com.ally.libres.R.id.tv_title).text = intent.getStringExtra("nickname")
        rv = findViewById(R.id.rv_msg)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adapter
        edMsg = findViewById(R.id.ed_msg)
        findViewById<View>(R.id.tv_send).setOnClickListener(this)
    }

    override fun initData() {
        // A missing extra leaves the id empty rather than null.
        userId = intent.getStringExtra("user_id") ?: ""
    }

    override fun bindView() {
        request(Api.getPersonMsgDetail, params()) {
            datas.clear()
            datas.addAll(Gson().fromJson<List<PersonMsgBean>>(it.getJSONArray("data").toString(), object : TypeToken<List<PersonMsgBean>>() {}.type))
            adapter.notifyDataSetChanged()
            // Jumps to the newest message at the end of the list; an empty list is skipped.
            if (datas.isNotEmpty()) rv.scrollToPosition(datas.size - 1)
        }
    }

    override fun widgetClick(v: View?) {
        val map = params()
        map["content"] = edMsg.text.toString().trim()
        // A blank box sends empty content; the server's answer decides whether the box clears.
        request(Api.sendPersonMsg, map) {
            edMsg.setText("")
            // Reloads the full conversation after a send, so the new message appears as the server
            // stored it.
            bindView()
        }
    }

    override fun onNetStatusChange(netStatus: Boolean) {}

    /**
     * Each call builds the parameters again, so a content key added for one send is not carried
     * into the next reload.
     */
    private fun params(): HashMap<String, String> {
        val map = CommonParams.getInstance().map
        map["wx_user_id"] = wx_user_id
        map["user_id"] = userId
        return map
    }

    private fun request(url: String, map: Map<String, String>, done: (JSONObject) -> Unit) {
        model.doPostData(url, map, object : ICallBack {
            override fun onSuccess(result: String?) {
                val json = JSONObject(result)
                // A status other than "1" shows the server's msg and skips done; a network failure
                // shows the error instead.
                if (json.getString("status") == "1") done(json) else showToast(json.getString("msg"))
            }

            override fun onFailed(error: String?) {
                showToast(error)
            }
        })
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, userId: String, nickname: String?) {
            activity.startActivity(Intent(activity, MsgDetailActivity::class.java).putExtra("user_id", userId).putExtra("nickname", nickname))
        }
    }
}
