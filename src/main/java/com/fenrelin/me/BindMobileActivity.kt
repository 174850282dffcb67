/*
 * Checks the entered mobile number, then either requests an SMS code or submits the code with the
 * number to bind it. Both requests carry the common parameters and the stored user id, and share
 * one helper. That helper runs the success block only on status "1" and otherwise shows a toast. A
 * successful bind stores the number locally, sets RESULT_OK and closes the screen.
 */
package com.fenrelin.me

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.fenrelin.R
import com.fenrelin.application.Api
import com.fenrelin.application.CommonParams
import com.fenrelin.base.BaseActivity
import com.fenrelin.base.BaseModelImpl
import com.fenrelin.network.ICallBack
import com.fenrelin.util.CommonUtils
import com.qbafb.ibrarybasic.SpfUtils
import org.json.JSONObject
import java.security.SecureRandom

/**
 * Binds a mobile number to the stored user with an SMS code; finishes with RESULT_OK (request code 19).
 */
class BindMobileActivity : BaseActivity() {
    private val model = BaseModelImpl()
    private lateinit var edMobile: EditText
    private lateinit var edCode: EditText

    override fun getLayoutId() = R.layout.activity_bind_mobile

    override fun initView() {
        findViewById<TextView>(com.ally.libres.R.id.tv_title).text = "绑定手机号"
        edMobile = findViewById(R.id.ed_mobile)
        edCode = findViewById(R.id.ed_code)
        findViewById<View>(R.id.tv_send_code).setOnClickListener(this)
        findViewById<View>(R.id.tv_bind).setOnClickListener(this)
    }

    override fun initData() {}
    override fun bindView() {}
    override fun onNetStatusChange(netStatus: Boolean) {}

    override fun widgetClick(v: View?) {
        // The number is checked before either button acts, so an invalid one sends nothing.
        val mobile = edMobile.text.toString().trim()
        if (!CommonUtils.isMobile(mobile)) {
            showToast("请输入正确的手机号")
            return
        }
        val map = CommonParams.getInstance().map
        // wx_user_id comes from the base activity.
        map["wx_user_id"] = wx_user_id
        map["mobile"] = mobile
        if (v?.id == R.id.tv_send_code) {
            map["type"] = "3"
            map["code"] = (100000 + SecureRandom().nextInt(900000)).toString()
            post(Api.getSend_auth_code, map) { showToast("验证码已发送") }
        } else if (v?.id == R.id.tv_bind) {
            // Only emptiness is checked here. The code is trimmed below, so a code of blanks is
            // sent as an empty string.
            if (edCode.text.isEmpty()) {
                showToast("请输入验证码")
                return
            }
            map["code"] = edCode.text.toString().trim()
            post("https://api.service.example/Index/bind_mobile" + Api.ver, map) {
                // Stores the number only after the server accepts it, so the local copy matches a
                // confirmed binding.
                SpfUtils.put(context, "mobile", mobile)
                showToast("绑定成功")
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * A non-"1" status shows the server's msg, and a network failure shows the error; in both
     * cases done is skipped.
     */
    private fun post(url: String, map: Map<String, String>, done: () -> Unit) {
        model.doPostData(url, map, object : ICallBack {
            override fun onSuccess(result: String?) {
                val json = JSONObject(result)
                if (json.getString("status") == "1") done() else showToast(json.getString("msg"))
            }

            override fun onFailed(error: String?) {
                showToast(error)
            }
        })
    }

    companion object {
        @JvmStatic
        fun startForResult(activity: Activity) {
            // The caller's onActivityResult sees this request code together with RESULT_OK after a
            // successful bind.
            activity.startActivityForResult(Intent(activity, BindMobileActivity::class.java), 19)
        }
    }
}
