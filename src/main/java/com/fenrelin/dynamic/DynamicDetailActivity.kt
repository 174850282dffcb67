/*
 * Shows one material's detail screen: a vlayout RecyclerView stacks a head item, up to three
 * comments, a more-comments row, a recommendation title and a two-lane staggered recommendation
 * grid, above an input bar that switches between keyboard and emoji panel. Loading runs as a chain
 * of presenter callbacks: onResume or pull-to-refresh sets isRefresh and requests the detail,
 * notifyHeadView stores it and asks for comment page 1, notifyCommentList fills comments and then
 * asks for recommendations, and notifyRecomendList shows them. Likes, comments and replies go out
 * through the presenter and come back through notifyDzNum, comment and notifyCommentReplyNum,
 * which patch the local lists in place. pid and p_one_id are shared state: every send passes them,
 * and a send, a touch on the list or a tap on relnum resets both to "0".
 */
package com.fenrelin.dynamic

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil
import cn.dreamtobe.kpswitch.util.KeyboardUtil

import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.fenrelin.R
import com.fenrelin.application.Api
import com.fenrelin.base.BaseActivity
import com.fenrelin.dynamic.entity.CommentBean
import com.fenrelin.dynamic.entity.DynamicDetailBean
import com.fenrelin.dynamic.entity.RecomendBean
import com.fenrelin.dynamic.iview.DetailIView
import com.fenrelin.dynamic.presenter.DynamicDetailPresenter
import com.fenrelin.eventbus.CommentNumNotify
import com.fenrelin.eventbus.DZNotify
import com.fenrelin.shop.ShopActivity2
import com.fenrelin.util.CommonUtils
import com.fenrelin.util.SoftBoardListenerUtil
import com.fenrelin.view.MorePopupWindow
import com.fenrelin.view.OneKeyShareDialog
import com.fenrelin.view.ShareDialog
import com.fenrelin.wechatutil.AppVersionUtils
import com.fenrelin.wechatutil.OneKeyShareHelper
import com.lbsd.sharesdklib.BaseShare
import com.mdem.emotionlib.EmotionPluginsFragment
import com.mdem.emotionlib.util.SpanStringUtils
import com.qbafb.ibrarybasic.DensityUtil
import com.qbafb.ibrarybasic.SpfUtils
import com.qbafb.ibrarybasic.ThemeUtils
import com.qbafb.ibrarybasic.vlayout.BaseDelegateAdapter
import com.qbafb.ibrarybasic.vlayout.CustomStaggeredHelper

import kotlinx.android.synthetic.main.activity_dynamic_detail.*

import org.greenrobot.eventbus.EventBus

/**
 * Serves as the DetailIView that DynamicDetailPresenter reports to, and as the emotion fragment's
 * listener, whose dispatchKeyEvent and setSelection calls edit send_edt.
 */
class DynamicDetailActivity : BaseActivity(), DetailIView, EmotionPluginsFragment.OnFragmentInteractionListener {
    var baseShare: BaseShare ?= null
    private var widthPixels: Int = 0
    private var delegateAdapter: DelegateAdapter? = null
    /**
     * The order of adapters added here is the top-to-bottom order of sections, because bindView
     * hands this whole list to the DelegateAdapter.
     */
    private val mAdapters = ArrayList<DelegateAdapter.Adapter<*>>()
    private var headAdapter: BaseDelegateAdapter<*>? = null
    private var commentListAdapter: BaseDelegateAdapter<*>? = null
    private var moreCommentAdapter: BaseDelegateAdapter<*>? = null
    private var tjListAdapter: BaseDelegateAdapter<*>? = null

    /**
     * Holds at most one element: notifyHeadView clears it before adding, and comment() writes the
     * new count into index 0.
     */
    private val detailBeans = java.util.ArrayList<DynamicDetailBean>()
    private lateinit var commentList: java.util.ArrayList<CommentBean>
    private lateinit var isDoLike: String
    private lateinit var emotionPluginsFragment: EmotionPluginsFragment

    private lateinit var shareDialog: ShareDialog
    private var shareNum: TextView? = null
    private var cnumTv: TextView? = null
    private var allreplyNumTv: TextView? = null
    private var onekeyShare: TextView? = null

    private var lpd: LinearLayout? = null
    private lateinit var recomandList: java.util.ArrayList<RecomendBean>

    private var morePopupWindow: MorePopupWindow? = null
    /**
     * Index into commentList read by notifyDzNum when isDzComment is true and by onActivityResult;
     * replyClickPos below plays the same role for notifyCommentReplyNum.
     */
    var clickPos: Int = 0
    var commentNum: Int = 0
    var replyClickPos: Int = 0
    lateinit var shareHelper: OneKeyShareHelper
    private var viewPool: RecyclerView.RecycledViewPool? = null

    /**
     * Chooses where notifyDzNum applies a like result: true targets commentList[clickPos], false
     * targets the material itself, which the ldz tap selects.
     */
    var isDzComment: Boolean = false
    lateinit var presenter: DynamicDetailPresenter
    lateinit var oneKeyShareDialog: OneKeyShareDialog

    var viewWidth: Float ?= null
    var materialId: String ?= null
    var customLink: String ?= null
    /**
     * Both start as "0" and go back to "0" after each send and whenever the input is reset to a
     * plain comment.
     */
    var pid:String = "0"
    var p_one_id:String = "0"

    override fun getLayoutId(): Int {
        // The status bar is made translucent before the layout id is returned to BaseActivity.
        this.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        this.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        return R.layout.activity_dynamic_detail
    }
    override fun initView() {
        cnumTv = findViewById(R.id.cnum)
        findViewById<LinearLayout>(R.id.ldz).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.relnum).setOnClickListener(this)
        findViewById<ImageView>(R.id.ss).setOnClickListener(this)
        // One VirtualLayoutManager and one shared RecycledViewPool serve every section, so the
        // per-type caps set through setViewPool apply to all of them.
        layoutManager = VirtualLayoutManager(context)
        rv_dynamic_detail.layoutManager = layoutManager
        viewPool = RecyclerView.RecycledViewPool()
        rv_dynamic_detail.setRecycledViewPool(viewPool)

        delegateAdapter = DelegateAdapter(layoutManager, false)
        rv_dynamic_detail.adapter = delegateAdapter
        send_edt.hint = getString(R.string.str_say_something)
        refreshLayout.setColorSchemeColors(ThemeUtils.getThemeColor(context))
        btn_send.setOnClickListener(this)
        ThemeUtils.setThemeColorWithShape(context, btn_send)
        initKeyBord()
        SoftBoardListenerUtil.setListener(this, DynamicSoftBoardListener(this))
    }

    private fun initKeyBord() {
        // The transaction is added to the back stack; onBackPressed is overridden, so Back hides
        // the panel or finishes rather than popping this entry.
        emotionPluginsFragment = EmotionPluginsFragment.newInstance()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_emotionview_main, emotionPluginsFragment)
        transaction.addToBackStack(null)
        transaction.commit()
        KeyboardUtil.attach(this, panel_root) //设置软件盘属性
        // plus_iv toggles between the emoji panel and the keyboard; focus leaves send_edt while
        // the panel is shown and returns when the keyboard is.
        KPSwitchConflictUtil.attach(panel_root,
                plus_iv, send_edt, KPSwitchConflictUtil.SwitchClickListener { v, switchToPanel ->
            if (switchToPanel) {//控制键盘和表情面板弹出时文本光标的闪烁
                send_edt.clearFocus()
            } else {
                send_edt.requestFocus()
            }
        })
        // Returns false so the RecyclerView still scrolls; the touch only resets the reply target
        // and hint and hides the keyboard and panel.
        rv_dynamic_detail.setOnTouchListener{v, event ->
            pid = "0"
            p_one_id = "0"
            send_edt.hint = getString(R.string.str_say_something)
            //点击其他位置，恢复pid
            KPSwitchConflictUtil.hidePanelAndKeyboard(panel_root)
            false
        }
        // Gaining focus by any route, not only a tap, opens the soft keyboard.
        send_edt.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                CommonUtils.showInput(send_edt)
            }
        }


    }

    override fun initData() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        widthPixels = metrics.widthPixels
        // Half the screen width after subtracting 30 px, using integer division before conversion:
        // 1080 gives (1080 - 30) / 2 = 525, and 1081 also gives 525.
        viewWidth = ((widthPixels - 30) / 2).toFloat()
        baseShare = BaseShare(context)
        commentList = ArrayList<CommentBean>()

        recomandList = ArrayList<RecomendBean>()

        // Either extra may be missing; the ?.let calls below then skip liking, sending and comment
        // loading, while customLink is later overwritten by notifyHeadView.
        materialId = intent.getStringExtra("material_id")
        customLink = intent.getStringExtra("custom_link")

        presenter = DynamicDetailPresenter(context,this,wx_user_id)
        oneKeyShareDialog = OneKeyShareDialog(context)
        shareHelper = OneKeyShareHelper(context)
        shareDialog = ShareDialog(this, false)
        // Index 0 and 1 share through baseShare, which setShareData fills; index 2 copies the
        // share link with the same suffix that setShareData uses.
        shareDialog.setClickListener() {

            when(it){
                0->{
                    baseShare!!.share2WX()

                }
                1-> baseShare!!.share2WXFriend()
                2->{
                    // Uses detailBean, which is assigned only in notifyHeadView, so copying works
                    // only after the detail has loaded; before that the tap does nothing.
                    if (::detailBean.isInitialized) {
                        CommonUtils.copyText(context,detailBean.share_link + "?scheme.com.fenrelin")
                        Toast.makeText(context, getString(R.string.str_copy_success), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Besides redrawing the head and like state, this restarts comment paging at page 1, so each
     * detail load triggers a fresh comment request; comment_num must parse as an Int or toInt
     * throws NumberFormatException.
     */
    override fun notifyHeadView( detailBean: DynamicDetailBean) {
        commentNum = detailBean.comment_num.toInt()

        detailBeans.clear()
        detailBeans.add(detailBean)
        headAdapter?.notifyDataSetChanged()
        moreCommentAdapter?.notifyDataSetChanged()
        customLink = detailBean.custom_link
        this.detailBean = detailBean
        isDoLike = detailBean.is_do_like
        findViewById<TextView>(R.id.znum).text = detailBean.like_num
        // "0" is treated as not liked, matching the "add"/"del" choice in widgetClick and the
        // toggle in notifyDzNum.
        if (isDoLike == "0"){
            findViewById<ImageView>(R.id.imgdz).setImageResource(R.mipmap.ic_dz)
        }else{
            findViewById<ImageView>(R.id.imgdz).setImageResource(R.mipmap.ic_dz_blue)
            ThemeUtils.setThemeColor(context,findViewById<ImageView>(R.id.imgdz))
        }
        pageIndex = 1
        materialId?.let { presenter.requestCommentData(it,pageIndex) }
        cnumTv?.text = commentNum.toString()

    }

    private var pageIndex = 0
    /**
     * Needs initData to have run first, since commentList and recomandList are lateinit and
     * created there; the adapters keep references to those same lists, so later clear/add calls
     * plus notifyDataSetChanged update the screen.
     */
    override fun initAdapter() {

        var lhelper: LayoutHelper = SingleLayoutHelper()
        /**
        回复的文章标题
         */
        headAdapter = HeadAdapter(this,lhelper, context, detailBeans)
        setViewPool(1, 1)
        mAdapters.add(headAdapter!!)
        lhelper = LinearLayoutHelper()
        commentListAdapter = CommentAdapter(this,lhelper, context, commentList)
        // The cap is the list size at the moment this runs; later growth of commentList does not
        // change it.
        setViewPool(2, commentList.size)
        mAdapters.add(commentListAdapter!!)
        lhelper = SingleLayoutHelper()
        // A one-element placeholder list makes this section always render exactly one row; the
        // title section below works the same way.
        moreCommentAdapter = MoreCommentAdapter(this,lhelper, arrayListOf(""), context)
        setViewPool(3, 1)
        mAdapters.add(moreCommentAdapter!!)
        lhelper = SingleLayoutHelper()
        val tjTitleAdapter = TjTitleAdapter(this,lhelper, arrayListOf(""), context)
        setViewPool(4, 1)
        mAdapters.add(tjTitleAdapter)
        // Two lanes with 5 dp side padding and 5 dp gaps both ways, converted to pixels for the
        // current density.
        var  staggeredGridLayoutHelper = CustomStaggeredHelper()
        staggeredGridLayoutHelper.setLane(2)
        staggeredGridLayoutHelper.setPadding(DensityUtil.dip2px(context,5f),0, DensityUtil.dip2px(context,5f),0)
        staggeredGridLayoutHelper.setVGap(DensityUtil.dip2px(context,5f))
        staggeredGridLayoutHelper.setHGap(DensityUtil.dip2px(context,5f))

        tjListAdapter = DynamicRecommendAdapter(this,staggeredGridLayoutHelper, context, recomandList)
        setViewPool(5, recomandList.size)
        mAdapters.add(tjListAdapter!!)

    }

    private fun setViewPool(viewType: Int, max: Int) {
        viewPool?.setMaxRecycledViews(viewType,max)
    }



    private lateinit var detailBean: DynamicDetailBean
    internal lateinit var layoutManager: VirtualLayoutManager
    /**
     * Registers all sections with the DelegateAdapter in one call, then wires the text watcher,
     * refresh and popup.
     */
    override fun bindView() {
        delegateAdapter?.setAdapters(mAdapters)
        delegateAdapter?.notifyDataSetChanged()

        oneKeyShareDialog.setListener(BindClickListener(this))

        send_edt.addTextChangedListener(SendTextWatcher(this))

        refreshLayout.setOnRefreshListener(
                SwipeRefreshLayout.OnRefreshListener(){
                    // isRefresh makes the next notifyCommentList replace the shown comments
                    // instead of leaving them alone.
                    isRefresh = true
                    presenter.requestDynamicDetailData(materialId)
                }
        )

        morePopupWindow = MorePopupWindow(this)
        findViewById<RelativeLayout>(R.id.mm).setOnClickListener {
            morePopupWindow?.show(findViewById(R.id.mm))
        }
    }

    override fun onResume() {
        super.onResume()
        isRefresh = true
        // Runs on every return to the screen, so counts changed elsewhere are reloaded along with
        // the whole detail/comment/recommendation chain.
        presenter.requestDynamicDetailData(materialId)
    }
    override fun widgetClick(v: View?) {
        when(v?.id){
            R.id.ss ->{
                shareDialog.show()

            }
            R.id.lpd ->{
                customLink?.let {  ShopActivity2.start(this,it) }
            }
            // Switches the input back to a top-level comment on the material and opens the
            // keyboard.
            R.id.relnum ->{
                pid = "0"
                p_one_id = "0"
                send_edt.requestFocus()
                KPSwitchConflictUtil.showKeyboard(panel_root, send_edt)
                send_edt.hint = getString(R.string.str_say_something)
            }

            R.id.ldz ->{
                isDzComment = false
                // isDoLike comes with the detail, so a tap before it has loaded does nothing.
                if (::isDoLike.isInitialized) materialId?.let { presenter.dz(it,"material",if (isDoLike == "0") "add" else "del") }
            }
            R.id.btn_send ->{
                // The panel and keyboard close first; the trimmed text goes out with the current
                // pid and p_one_id, and nothing is sent when materialId is null.
                KPSwitchConflictUtil.hidePanelAndKeyboard(panel_root)
                materialId?.let {
                    presenter.comment(it,pid,p_one_id,send_edt.text.toString().trim())
                }
            }

        }
    }

    /**
     * With no images the share picture falls back to the "app_icon" value kept in SpfUtils, or an
     * empty string if that key is absent.
     */
    override fun setShareData(detailBean: DynamicDetailBean) {
        if (detailBean.images.size == 0){
            baseShare!!.setImageUrl( SpfUtils.get(context, "app_icon", "") as String)
        }else{
            baseShare!!.setImageUrl( detailBean.images.get(0).url)
        }
        baseShare!!.setTitle(detailBean.title)
        baseShare!!.setIntroduce(detailBean.content)
        baseShare!!.setShareUrl(detailBean.share_link + "?scheme.com.fenrelin")

    }

    private var isRefresh = false

    /**
     * Only a response flagged by isRefresh replaces the list, keeping at most the first three:
     * five comments become indices 0 to 2. The flag is cleared so later responses leave the shown
     * comments as they are.
     */
    override fun notifyCommentList(commentBeans: List<CommentBean>) {

        if (isRefresh){
            isRefresh = false
            commentList.clear()
            if (commentBeans.size>3){
                commentList.addAll(commentBeans.subList(0,3))
            }else{
                commentList.addAll(commentBeans)
            }
            refreshLayout.isRefreshing = false
            commentListAdapter?.notifyDataSetChanged()

        }

        // Recommendations are requested after every comment response, refresh or not.
        presenter.requestRecommendData(materialId)

    }


    override fun notifyRecomendList(recomendBeans: List<RecomendBean>) {


        recomandList.clear()
        recomandList.addAll(recomendBeans)
        tjListAdapter?.notifyDataSetChanged()

        // The list is revealed once the last link of the loading chain, the recommendations, has
        // arrived.
        if (rv_dynamic_detail.visibility == View.GONE){
            rv_dynamic_detail.visibility = View.VISIBLE
        }

    }

    override fun getCommentNum(num: String) {

    }

    /**
     * pageIndex advances by one unless it already equals the total: at page 1 with total 3 it
     * becomes 2; with total 1 it stays 1. A non-numeric total throws on toInt.
     */
    override fun getTotalPages(num: String) {

        var numPage = num.toInt()
        if (pageIndex != numPage){
            pageIndex++
        }
    }


    override fun notifyDzNum(num: String) {
       // 文章点赞
        if (isDzComment){
            commentList.get(clickPos).like_num = num
            if (commentList.get(clickPos).is_do_like == "0"){
                commentList.get(clickPos).is_do_like = "1"
            }else{
                commentList.get(clickPos).is_do_like = "0"
            }

            rv_dynamic_detail.adapter?.notifyDataSetChanged()
            return
        }


        // The material branch flips local state the same way, using the theme colour for liked and
        // #999999 for not liked.
        if (isDoLike == "0"){
            isDoLike = "1"
            findViewById<ImageView>(R.id.imgdz).setImageResource(R.mipmap.ic_dz_blue)
            ThemeUtils.setThemeColor(context,findViewById<ImageView>(R.id.imgdz))
        }else{
            isDoLike = "0"
            findViewById<ImageView>(R.id.imgdz).setImageResource(R.mipmap.ic_dz)
            ThemeUtils.setThemeColor(context,findViewById<ImageView>(R.id.imgdz),"#999999")

        }
        findViewById<TextView>(R.id.znum).text = num

        // Other screens learn the new count, material id and like state through this EventBus
        // event.
        EventBus.getDefault().post(DZNotify(num,materialId,isDoLike))
    }
    /**
     * Flips the like flag of the recommendation at position and stores the returned count.
     */
    override fun notifyDzRecommond(likeNum: String, position: Int) {

        // 猜你喜欢

        if (recomandList.get(position).is_do_like == "0"){
            recomandList.get(position).is_do_like = "1"
        }else{
            recomandList.get(position).is_do_like = "0"
        }
        recomandList.get(position).like_num = likeNum
        tjListAdapter?.notifyDataSetChanged()

    }

    override fun requestFail() {

    }
    override fun onNetStatusChange(netStatus: Boolean) {

    }
    override fun toast(toast: String) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show()
    }
    override fun showNullLayout(visible: Int) {
    }

    /**
     * 评论成功的通知
     */
    override fun comment(commentBean: CommentBean) {
        // A new comment goes to the front of commentList, so the list can now hold more than the
        // three a refresh keeps; the count is raised in the field, the head bean and the
        // bottom-bar text.
        linnum.visibility = View.VISIBLE
        plus_iv.visibility = View.GONE
        pid = "0"
        p_one_id = "0"
        send_edt.setText("")
        commentList.add(0, commentBean)
        commentNum++
        detailBeans.get(0).comment_num = commentNum.toString()
        commentListAdapter?.notifyDataSetChanged()
        moreCommentAdapter?.notifyDataSetChanged()
        cnumTv?.text = commentNum.toString()

        //通知评论数量变化
        EventBus.getDefault().post(CommentNumNotify(commentNum.toString(),materialId))
    }

    /**
     * Resets the input exactly as after a comment, then stores the returned reply count on
     * commentList[replyClickPos].
     */
    override fun notifyCommentReplyNum(replyNum: String) {
        //修改评论回复数量
        linnum.visibility = View.VISIBLE
        plus_iv.visibility = View.GONE
        pid = "0"
        p_one_id = "0"
        send_edt.setText("")
        send_edt.hint = getString(R.string.str_say_something)
        commentList.get(replyClickPos).reply_num = replyNum
        rv_dynamic_detail.adapter?.notifyDataSetChanged()

    }

    override fun dispatchKeyEvent() {
        // Sends a single key-down DEL so a tap on the emoji panel's delete key behaves like the
        // soft keyboard's backspace.
        send_edt.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
    }

    override fun setSelection(emotionName: String,emotion_map_type: Int) {
        // The name is inserted at the cursor and the cursor moves past it: a four-character name
        // inserted at position 1 leaves the cursor at 5.
        var index = send_edt.selectionStart //获取光标所在位置
        var edit = StringBuilder(send_edt.text.toString())
        edit.insert(index, emotionName) //光标所在位置插入表情名
        send_edt.setText(SpanStringUtils.getEmotionContent(emotion_map_type, context, send_edt, edit.toString()))
        send_edt.setSelection(index + emotionName.length) //设置光标在新的位置
    }

    override fun onBackPressed() {
        // While the keyboard or emoji panel is open, Back only closes it; otherwise the screen
        // finishes.
        if (panel_root.visibility == View.VISIBLE){
            KPSwitchConflictUtil.hidePanelAndKeyboard(panel_root)
        }else{
            finish()
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration?) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
    }

    fun oneKeyShare() {
        // Shows a toast and stops when getAppInfo returns no entries; otherwise it also waits for
        // the detail to have loaded, then passes every image URL, the content and the first
        // entry's versionName to the share helper.
        val detect = AppVersionUtils.getAppInfo(context, 1)
        if (detect.size==0){
            Toast.makeText(context, getString(R.string.str_wx_not_installed), Toast.LENGTH_SHORT).show()
            return

        }
        if (!::detailBean.isInitialized) return
        var list = ArrayList<String>()
        for(i in detailBean.images) {
            list.add(i.url)
        }
        shareHelper.startOneKeyShare(0,list,detailBean.content,detect.get(0).versionName)
    }


    companion object {
        /**
         * @param material_id      素材ID
         * @param custom_link      自定义链接
         */
        @JvmStatic
        fun start(activity: Activity, material_id :String, custom_link :String)   {
            // The two extras set here are the ones initData reads back.
            val intent = Intent(activity, DynamicDetailActivity::class.java)
            intent.putExtra("material_id",material_id)
            intent.putExtra("custom_link",custom_link)
            activity.startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result for Api.REQUEST_CODE_CommentDetailActivity is handled; the
        // returned reply count is stored on commentList[clickPos] with a text suffix appended, and
        // all sections are redrawn.
        if (resultCode == Activity.RESULT_OK && requestCode == Api.REQUEST_CODE_CommentDetailActivity){
            val replyNum = data?.getIntExtra("replynum", 0)
            commentList.get(clickPos).reply_num = replyNum.toString()+"条回复>"

            rv_dynamic_detail.adapter?.notifyDataSetChanged()
        }

    }

}
