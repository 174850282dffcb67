/*
 * Shows one comment with its replies and lets the user reply, like and add emoji. Intent extras
 * give the comment id, the material id and an optional reply to scroll to. bindView asks
 * CommentDetailPresenter for the detail, and the presenter calls back notify, which fills a header
 * view and rebuilds the reply list. Sending and liking also go through the presenter: a posted
 * reply comes back through comment and is inserted locally, while a like success triggers a full
 * re-request. pid and p_one_id carry the reply target from the tap handlers to the send button,
 * and isReplyAdd decides whether a result is returned on back.
 */
package com.fenrelin.dynamic

import android.content.Intent
import android.content.res.Configuration
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil

import com.ally.libres.FaceBookImageView
import com.fenrelin.R
import com.fenrelin.base.BaseActivity
import com.fenrelin.dynamic.adapter.CommentDetailAdapter
import com.fenrelin.dynamic.entity.CommentDetailBean
import com.fenrelin.dynamic.iview.CommentIView
import com.fenrelin.dynamic.presenter.CommentDetailPresenter
import com.fenrelin.other.PersonInfoActivity
import com.fenrelin.util.CommonUtils
import com.mdem.emotionlib.EmotionPluginsFragment
import com.mdem.emotionlib.util.SpanStringUtils
import com.qbafb.ibrarybasic.ThemeUtils

import kotlinx.android.synthetic.main.activity_comment_detail.*

/**
 * @Description 评论详情
 */
class CommentDetailActivity : BaseActivity(), CommentIView,EmotionPluginsFragment.OnFragmentInteractionListener {
    // Id of a reply to scroll to once the list loads; it is null when the extra is absent, and
    // then no scroll happens.
    private var currentCommentId: String? = null
    private lateinit var headView: View
    // Set only by notify, yet the header like button and avatar tap read it, so they need a loaded
    // detail first or the lateinit access throws.
    private lateinit var detail: CommentDetailBean
    private var commentId: String=""
    // Parent id sent with a new reply: the top comment's id by default, or the id of a tapped
    // reply.
    private var pid: String=""
    // Set to the top comment's id in bindView and not changed afterwards, so every reply is sent
    // under that comment.
    private var p_one_id: String="0"
    private lateinit var list: ArrayList<CommentDetailBean.ChildrenBean>
    private lateinit var adapter: CommentDetailAdapter
    private lateinit var presenter: CommentDetailPresenter
    private var materialId: String=""
    private var isReplyLZ=true
    // Starts from the server count and is incremented locally for each posted reply, so the title
    // updates without reloading.
    private var replyNum=0
    private var isReplyAdd=false//是否在回复页面有回复 返回刷新评论数
    private lateinit var avatarImg: FaceBookImageView
    private lateinit var nameTv: TextView
    private lateinit var timeTv: TextView
    private lateinit var numTv: TextView
    private lateinit var contentTv: TextView
    private lateinit var dzImg: ImageView
    private lateinit var emotionPluginsFragment: EmotionPluginsFragment

    override fun getLayoutId(): Int {
        return R.layout.activity_comment_detail
    }

    override fun initView() {
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        rv.layoutManager = linearLayoutManager
        // Inflated without a parent and later added as the adapter header in notify, which is why
        // list indexes are shifted by one in adapter positions.
        headView = layoutInflater.inflate(R.layout.head_comment_detail,null)
        headView.setOnTouchListener { v, event ->
            isReplyLZ=true
            pid=commentId
            send_edt.requestFocus()
            CommonUtils.showInput(send_edt)
            send_edt.setHint("说点什么吧…")
            // Returning false leaves the touch unconsumed, so normal touch handling still runs.
            false
        }
        btn_send.setOnClickListener(this)
        ThemeUtils.setThemeColorWithShape(context,btn_send)
        initHeadView(headView)
        initKeyBord()
    }

    private fun initHeadView(headView: View) {
        avatarImg=headView.findViewById(R.id.img_avatar_head)
        nameTv=headView.findViewById(R.id.tv_name)
        timeTv=headView.findViewById(R.id.tv_time)
        numTv=headView.findViewById(R.id.tv_num)
        contentTv=headView.findViewById(R.id.tv_content)
        dzImg=headView.findViewById(R.id.img_dz)
        val lzz=headView.findViewById<LinearLayout>(R.id.lzz)
        lzz.setOnClickListener(this)
    }

    private fun initKeyBord(){
        emotionPluginsFragment = EmotionPluginsFragment.newInstance()
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fl_emotionview_comment, emotionPluginsFragment)
            addToBackStack(null)
            commit()
        }
        //1.初始化
        panel_root_comment.setIgnoreRecommendHeight(false)
        //2.绑定面板
        KeyboardUtil.attach(this, panel_root_comment)
        //3.面板冲突
        KPSwitchConflictUtil.attach(panel_root_comment, plus_iv, send_edt) { view, switchToPanel ->

            if (switchToPanel) {
                // When the emoji panel opens, the input field gives up focus; switching back to
                // the keyboard gives it focus again.
                send_edt.clearFocus()
            } else {
                send_edt.requestFocus()
            }
        }
    }

    override fun initData() {
        // A missing extra becomes the text "null" here, since toString on a null String? returns
        // that.
        commentId = intent.getStringExtra("id").toString()
        materialId = intent.getStringExtra("material_id").toString()
        list= arrayListOf()
        presenter=CommentDetailPresenter(context,this,wx_user_id)
        currentCommentId=intent.getStringExtra("currentCommentId")
    }

    override fun initAdapter() {
        adapter= CommentDetailAdapter(context,list)
        adapter.setOnItemClickListener{ _, _, position ->
            //我要回复p评论人
            isReplyLZ=false
            // Replying to a reply sets pid to that reply's id, while p_one_id stays the top
            // comment's id.
            pid=list[position].id
            send_edt.requestFocus()
            CommonUtils.showInput(send_edt)
            send_edt.setHint("回复"+list[position].author_nickname+"：")
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                R.id.lz->{
                    // A stored "0" means not yet liked, so "add" is sent; any other value sends
                    // "del". The last argument tells the presenter where the like came from.
                    var control=if(list[position].is_do_like == "0") "add" else "del"
                    presenter.dz(list[position].id,"comment",control,"list_item")
                }
                R.id.img_avatar ->{
                    // A user id of "0" opens no profile.
                    if (list[position].user_id != "0"){
                        PersonInfoActivity.start(this,list[position].user_id)
                    }
                }
            }
        }
        rv.adapter=adapter
    }

    override fun bindView() {
        // By default the reply target is the top comment itself.
        pid=commentId
        p_one_id=commentId

        send_edt.setHint("说点什么吧…")
        send_edt.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The send button is visible only while the field holds text.
                if (s.isNotEmpty()){
                    btn_send.setVisibility(View.VISIBLE)
                }else{
                    btn_send.setVisibility(View.GONE)
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // The result arrives later through notify.
        presenter.requestCommentDetail(commentId)

        avatarImg.setOnClickListener {
            if (detail.user_id != "0"){
                PersonInfoActivity.start(this,detail.user_id)
            }
        }
    }

    override fun onNetStatusChange(netStatus: Boolean) {

    }

    override fun notify(detail: CommentDetailBean) {
        this.detail=detail
        // reply_number must be a decimal integer string, because toInt throws otherwise.
        replyNum=detail.reply_number.toInt()
        tv_title.setText("回复（"+detail.reply_number+"）")
        avatarImg.loadUrl(detail.author_img)
        nameTv.setText(detail.author_nickname)
        timeTv.setText(detail.create_time)
        numTv.setText(detail.like_num)
        val spannableStr = SpanStringUtils.convertEmotionString(context, contentTv, detail.content)
        contentTv.text=spannableStr
        if(detail.is_do_like == "0"){
            dzImg.setImageResource(R.mipmap.ic_dz)
            ThemeUtils.setThemeColor(context,dzImg,"#999999")
        }else {
            dzImg.setImageResource(R.mipmap.ic_dz_blue)
            ThemeUtils.setThemeColor(context,dzImg)
        }
        // Removing before adding keeps exactly one header when notify runs again after a like.
        adapter.removeAllHeaderView()
        adapter.addHeaderView(headView)
        list.clear()
        list.addAll(detail.children)
        adapter.setNewData(list)
        if (currentCommentId!=null){
            // The adapter position is the list index plus one because of the header, so a match at
            // index 2 scrolls to position 3. An empty list gives an empty range, and if several
            // ids match, the last match wins.
            for (i in 0..(list.size-1)){
                if (list[i].id==currentCommentId){
                    rv.scrollToPosition(i+1)
                }
            }
        }
    }

    override fun widgetClick(v: View) {
        when(v.id){
            R.id.btn_send->{
                // Hides the panel and keyboard, then sends the trimmed text with the material id,
                // the current target and the top comment id.
                KPSwitchConflictUtil.hidePanelAndKeyboard(panel_root_comment)
                presenter.comment(materialId,pid,p_one_id,send_edt.text.toString().trim())
            }
            R.id.lzz->{
                var control=if(detail.is_do_like == "0") "add" else "del"
                presenter.dz(commentId,"comment",control,"headView")
            }

        }
    }

    override fun comment(child: CommentDetailBean.ChildrenBean) {
        replyNum++
        tv_title.setText("回复（"+replyNum+"）")
        isReplyLZ=true
        send_edt.setText("")
        // The newest reply goes to list index 0, which is adapter position 1 behind the header.
        list.add(0,child)
        adapter.notifyItemInserted(1)
        isReplyAdd=true
    }

    override fun dzSuccess() {
        // Fetching the whole detail again makes notify redraw the like state for both the header
        // and the list.
        presenter.requestCommentDetail(commentId)
    }

    override fun toast(toast: String?) {
        Toast.makeText(context,toast,Toast.LENGTH_SHORT).show()
    }

    override fun dispatchKeyEvent() {
        // Sends a delete key-down to the field, so the emoji panel's delete action works like
        // backspace.
        send_edt.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
    }


    override fun setSelection(emotionName: String, emotion_map_type: Int) {
        val start: Int
        val text = send_edt.text.toString()
        // For example, text "ab" with the cursor at 1 and a seven-character name gets the name
        // inserted after "a". The whole string is then converted to spans again and the cursor is
        // set to 8, just after the name.
        start = send_edt.selectionStart
        val builder = StringBuilder(text)
        builder.insert(start, emotionName)
        val newText = builder.toString()
        val spannableString = SpanStringUtils.getEmotionContent(
                emotion_map_type, context, send_edt, newText)
        send_edt.setText(spannableString)
        send_edt.setSelection(start + emotionName.length)
    }

    override fun onBackPressed() {
        // While the emoji panel or keyboard is open, the first back press only closes it.
        if(panel_root_comment.visibility==View.VISIBLE){
            KPSwitchConflictUtil.hidePanelAndKeyboard(panel_root_comment)
        }else{
            if(isReplyAdd){
                val intent=Intent()
                // Returns the number of replies now in the list, including ones posted here, so
                // the caller can refresh its count.
                intent.putExtra("replynum",list.size)
                setResult(RESULT_OK,intent)
            }
            finish()
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
    }
}
