/*
 * Real-name verification form where the user enters a name and ID number and captures the front
 * and back of an ID card with CardCameraActivity, then submits all four in one multipart upload to
 * checkAuth. The type field remembers which side was last requested, so onActivityResult can store
 * the returned path in frontPath or backPath and show a preview. Submission is blocked until both
 * text fields and both paths are present, and a status of 1 sets RESULT_OK and closes the screen.
 */
package com.fenrelin.me.moduleitem

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.ally.libres.FaceBookImageView
import com.ally.libres.R
import com.fenrelin.application.CommonParams
import com.fenrelin.base.BaseActivity
import com.fenrelin.base.BaseModelImpl
import com.fenrelin.base.IBaseModel
import com.fenrelin.network.ICallBack
import com.gx.cardcamera.CardCameraActivity

import java.io.File

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

class IDCardActivity : BaseActivity() {
    /**
     * Set before each camera launch, 1 for the front image and 2 for the back, and read when the
     * capture result arrives.
     */
    var type = 0
    private var model: IBaseModel? = null
    private var tv_title: TextView? = null
    /**
     * Image file paths returned by the camera; each stays null until a capture succeeds, which the
     * save checks rely on.
     */
    var frontPath: String? = null
    var backPath: String? = null
    override fun onNetStatusChange(netStatus: Boolean) {

    }

    override fun initView() {
        tv_title = findViewById(R.id.tv_title)
        if (tv_title != null)
            tv_title?.text = "实名认证"
        findViewById<RelativeLayout>(com.fenrelin.R.id.idcardz).setOnClickListener(this)
        findViewById<RelativeLayout>(com.fenrelin.R.id.idcardf).setOnClickListener(this)
        findViewById<TextView>(com.fenrelin.R.id.save).setOnClickListener(this)
    }

    override fun bindView() {

    }

    override fun initData() {
        model = BaseModelImpl()
    }

    override fun widgetClick(v: View?) {
        when (v?.id) {
            com.fenrelin.R.id.idcardz -> {
                type = 1
                CardCameraActivity.Start(this, 1)
            }
            com.fenrelin.R.id.idcardf -> {
                type = 2
                CardCameraActivity.Start(this, 2)
            }
            com.fenrelin.R.id.save -> {
                // Checks run in the order name, ID number, front photo, back photo, and only the
                // first missing item is reported.
                if (TextUtils.isEmpty(findViewById<EditText>(com.fenrelin.R.id.edname).text)) {
                    showToast("请输入姓名")
                } else if (TextUtils.isEmpty(findViewById<EditText>(com.fenrelin.R.id.edcode).text)) {
                    showToast("请输入身份证号码")
                } else if (frontPath == null) {
                    showToast("请上传身份证人像面照片")
                } else if (backPath == null) {
                    showToast("请上传身份证国徽面照片")
                } else {
                    val map = CommonParams.getInstance().map
                    map["wx_user_id"] = wx_user_id
                    // Name and ID number are sent as trimmed text fields in map, alongside the two
                    // file parts.
                    map["card_name"] = findViewById<EditText>(com.fenrelin.R.id.edname).text.toString().trim()
                    map["card_code"] = findViewById<EditText>(com.fenrelin.R.id.edcode).text.toString().trim()
                    val frontFile = File(frontPath)
                    val backFile = File(backPath)
                    val frontBody = RequestBody.create(MediaType.parse("image/*"), frontFile)
                    val backBody = RequestBody.create(MediaType.parse("image/*"), backFile)
                    val files = HashMap<String, RequestBody>()
                    // Multipart part keys carry the file name for the upload
                    val frontKey = String.format("card_img_front\"; filename=\"" + frontFile.name)
                    files[frontKey] = frontBody
                    val backKey = String.format("card_img_back\"; filename=\"" + backFile.name)
                    files[backKey] = backBody
                    model?.doUpLoadPic("https://api.app.example/Index/checkAuth?v=v16", files, map, object : ICallBack {
                        override fun onSuccess(success: String?) {
                            val obj = JSONObject(success)
                            if (obj.getString("status") == "1") {
                                showToast("认证成功")
                                // RESULT_OK tells the launching screen that verification succeeded
                                // before this one closes.
                                setResult(Activity.RESULT_OK)
                                finish()
                            } else {
                                showToast(obj.getString("msg"))
                            }
                        }

                        override fun onFailed(error: String?) {
                            showToast(error)
                        }

                    })
                }
            }
        }

    }

    private fun toRequestBody(value: String): RequestBody {
        return RequestBody.create(MediaType.parse("text/plain"), value)
    }

    override fun getLayoutId() = com.fenrelin.R.layout.activity_idcard
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results with request code 19 are handled; a cancelled capture keeps the
        // previous path and preview.
        if (resultCode == Activity.RESULT_OK && requestCode == 19) {
            val result = CardCameraActivity.getResult(data)
            // Any type other than 1 is treated as the back side; decodeFile loads the captured
            // file in full for the preview image.
            if (type == 1) {
                frontPath = result
                findViewById<FaceBookImageView>(com.fenrelin.R.id.lef).setImageBitmap(BitmapFactory.decodeFile(result))
            } else {
                backPath = result
                findViewById<FaceBookImageView>(com.fenrelin.R.id.rig).setImageBitmap(BitmapFactory.decodeFile(result))
            }
        }
    }
}
