/*
 * Shows the paged comment list for one material, whose id comes from the launching intent, and
 * lets the user post a comment, reply, like, open a profile or open a comment's reply thread. User
 * actions go to AllCommentPresenter, which answers through the AllCommentIView callbacks below;
 * they update the shared commentBeanList and tell the adapter which rows changed. The fields pid,
 * p_one_id, clickPos and replyClickPos carry the clicked comment from a click handler to the later
 * callback. A keyboard/emoji panel switch and an emoji fragment feed text into send_edt.
 */
package com.fenrelin.dynamic;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.ally.libres.R;
import com.fenrelin.application.Api;
import com.fenrelin.base.BaseActivity;
import com.fenrelin.dynamic.adapter.CommentListAdapter;
import com.fenrelin.dynamic.entity.CommentBean;
import com.fenrelin.dynamic.iview.AllCommentIView;
import com.fenrelin.dynamic.presenter.AllCommentPresenter;
import com.fenrelin.other.PersonInfoActivity;
import com.fenrelin.view.CustomLoadMoreView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mdem.emotionlib.EmotionPluginsFragment;
import com.mdem.emotionlib.util.SpanStringUtils;
import com.qbafb.ibrarybasic.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class AllCommentActivity extends BaseActivity implements AllCommentIView, EmotionPluginsFragment.OnFragmentInteractionListener {
    TextView tv_title;
    RecyclerView recyclerView;
    CommentListAdapter adapter;
    KPSwitchPanelLinearLayout panel_root;
    EditText send_edt;
    RelativeLayout plus_iv;
    TextView btn_send;
    EmotionPluginsFragment emotionPluginsFragment;
    /**
     * Page the next load-more request asks for; bindView sets it to 1 and getTotalPages moves it
     * forward.
     */
    int pageIndex = 0;
    AllCommentPresenter presenter;
    private int commentNum;
    //评论的id
    private String pid = "0";
    //一级id
    private String p_one_id = "0";

    /**
     * This list is shared with the adapter: pages are appended to it, and new top-level comments
     * go in at index 0.
     */
    List<CommentBean> commentBeanList = new ArrayList<>();
    /**
     * Set on the first like click and not cleared in this class.
     */
    boolean isDzComment;
    /**
     * Row of the last like or more-reply click; notifyDzNum and onActivityResult both write to
     * this row, so a newer click of either kind redirects both.
     */
    int clickPos;
    String materialId;
    int replyClickPos;

    @Override
    protected int getLayoutId() {
        return com.fenrelin.R.layout.activity_all_comment;
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        recyclerView = findViewById(com.fenrelin.R.id.plj);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        panel_root = findViewById(com.fenrelin.R.id.panel_root);
        send_edt = findViewById(com.fenrelin.R.id.send_edt);
        plus_iv = findViewById(com.fenrelin.R.id.plus_iv);
        btn_send = findViewById(com.fenrelin.R.id.btn_send);
        btn_send.setOnClickListener(this);
        ThemeUtils.setThemeColorWithShape(context,btn_send);
        // Any touch on the list leaves reply mode and hides keyboard and panel; returning false
        // lets the list still scroll and take clicks.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pid = "0";
                p_one_id = "0";
                send_edt.setHint("");
                KPSwitchConflictUtil.hidePanelAndKeyboard(panel_root);
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        materialId = getIntent().getStringExtra("materialId");
        presenter = new AllCommentPresenter(context, wx_user_id, this);
        initKeyBoard();
    }

    private void initKeyBoard() {
        emotionPluginsFragment = EmotionPluginsFragment.newInstance();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(com.fenrelin.R.id.fl_emotionview_main, emotionPluginsFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        // The emoji fragment lives inside panel_root; plus_iv switches between it and the soft
        // keyboard for send_edt.
        KeyboardUtil.attach(this, panel_root);
        KPSwitchConflictUtil.attach(panel_root, plus_iv, send_edt, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View v, boolean switchToPanel) {
                // Focus follows what is shown: cleared while the emoji panel is up, requested back
                // when the keyboard returns.
                if (switchToPanel) {
                    send_edt.clearFocus();
                } else {
                    send_edt.requestFocus();
                }
            }
        });
    }

    @Override
    protected void initAdapter() {
        adapter = new CommentListAdapter(com.fenrelin.R.layout.item_dynamic_detail, commentBeanList, context);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageIndex has already been moved on by getTotalPages, so this asks for the page
                // after the last one loaded.
                presenter.requestCommentData(materialId, pageIndex);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A reply posted now targets this comment; replyClickPos records the row whose
                // count notifyCommentReplyNum later updates.
                pid = commentBeanList.get(position).getId();
                p_one_id = commentBeanList.get(position).getId();
                replyClickPos = position;
                send_edt.requestFocus();
                KPSwitchConflictUtil.showKeyboard(panel_root, send_edt);
                send_edt.setHint("回复" + commentBeanList.get(position).getAuthor_nickname()+"："); //回复 谁
            }
        });
        //头像、点赞、更多回复
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case com.fenrelin.R.id.img_avatar:
                        PersonInfoActivity.start(AllCommentActivity.this,commentBeanList.get(position).getUser_id());
                        break;
                    case com.fenrelin.R.id.tv_like_num:
                        clickPos = position;
                        isDzComment = true;
                        CommentBean commentBean = commentBeanList.get(position);
                        // Is_do_like "0" means not yet liked, so the request adds a like; any
                        // other value removes it. The flag itself is flipped in notifyDzNum.
                        presenter.dz(commentBean.getId(),"comment",commentBean.getIs_do_like().equals("0")?"add":"del");
                        break;
                    case com.fenrelin.R.id.tv_more_reply:
                        clickPos = position;
                        // clickPos lets onActivityResult write the returned reply count back onto
                        // this row.
                        startActivityForResult(new Intent(context,CommentDetailActivity.class).putExtra("id",commentBeanList.get(position).getId()).putExtra("material_id",materialId),Api.REQUEST_CODE_CommentDetailActivity);
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void bindView() {
        // Needs presenter from initData and send_edt from initView. isRefresh makes the first page
        // go through setNewData instead of load-more completion.
        isRefresh = true;
        pageIndex = 1;
        presenter.requestCommentData(materialId, 1);
        send_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button shows only while the field holds text.
                if (!TextUtils.isEmpty(s)) {
                    btn_send.setVisibility(View.VISIBLE);
                } else {
                    btn_send.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onNetStatusChange(boolean isConnected) {

    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case com.fenrelin.R.id.btn_send:
                KPSwitchConflictUtil.hidePanelAndKeyboard(panel_root);
                // Whether this posts a new comment or a reply depends on pid and p_one_id at the
                // moment of sending.
                presenter.comment(materialId, pid,p_one_id,send_edt.getText().toString().trim());
                break;
        }
    }

    @Override
    public void getCommentNum(String num) {
        // Integer.valueOf throws NumberFormatException on a non-numeric count.
        commentNum = Integer.valueOf(num);
        tv_title.setText("全部评论（" + num + "）");
    }

    boolean isRefresh;

    @Override
    public void notifyCommentList(List<CommentBean> beanResult) {
        // Both branches append to the shared list; only the non-refresh path closes the load-more
        // footer.
        if (isRefresh) {
            isRefresh = false;
            commentBeanList.addAll(beanResult);
            adapter.setNewData(commentBeanList);
        } else {
            commentBeanList.addAll(beanResult);
            adapter.notifyDataSetChanged();
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void getTotalPages(String strCount) {
        int resultCount = Integer.valueOf(strCount);
        // Example with 3 total pages: after page 1, pageIndex becomes 2, then 3 after page 2; when
        // page 3 reports, 3 equals 3 and paging ends.
        if (pageIndex == resultCount) {
            adapter.loadMoreEnd(true);
        } else {
            pageIndex += 1;
        }
    }

    @Override
    public void comment(CommentBean bean) {
        pid = "0";
        p_one_id = "0";
        send_edt.setText("");
        send_edt.setHint("");
        // With no rows yet, the first page is reloaded instead of inserting, so the new comment
        // arrives through notifyCommentList.
        if (commentBeanList.size() == 0) {
            isRefresh = true;
            pageIndex = 1;
            presenter.requestCommentData(materialId, 1);
        } else {
            commentBeanList.add(0, bean);
            adapter.notifyItemInserted(0);
        }
        // The title count goes up on both paths.
        commentNum++;
        tv_title.setText("全部评论（" + commentNum + "）");
    }

    @Override
    public void notifyCommentReplyNum(String replynum) {
        pid = "0";
        p_one_id = "0";
        send_edt.setText("");
        send_edt.setHint("");
        // The reply count text is stored as the presenter gives it.
        commentBeanList.get(replyClickPos).setReply_num(replynum);
        adapter.notifyItemChanged(replyClickPos);
    }

    @Override
    public void notifyDzNum(String dznum) {
        if (isDzComment) {
            commentBeanList.get(clickPos).setLike_num(dznum);
            // The local like flag is flipped to match the request made in the like click.
            if(commentBeanList.get(clickPos).getIs_do_like().equals("0")){
                commentBeanList.get(clickPos).setIs_do_like("1");
            }else {
                commentBeanList.get(clickPos).setIs_do_like("0");
            }
            adapter.notifyItemChanged(clickPos);
        }
    }

    @Override
    public void toast(String msg) {
        showToast(msg);
    }

    @Override
    public void dispatchKeyEvent() {
        // A DEL key-down on the field removes the text or emoji span before the cursor, like a
        // keyboard backspace.
        send_edt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    }

    @Override
    public void setSelection(String value, int length) {
        int index = send_edt.getSelectionStart();//获取光标所在位置
        Editable editable = send_edt.getText();//获取EditText的文字
        StringBuilder stringBuilder = new StringBuilder(editable.toString());
        stringBuilder.insert(index, value);
        // The whole text is rebuilt so emoji codes become spans sized by length; setText moves the
        // cursor, so it is put back after the insert, e.g. cursor 3 and a 4-character value give
        // 7.
        send_edt.setText(SpanStringUtils.getEmotionContent(length, context, send_edt, stringBuilder.toString()));
        send_edt.setSelection(index + value.length());//设置新的光标所在位置
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            if(requestCode==Api.REQUEST_CODE_CommentDetailActivity){
                // The reply count defaults to 0 if the extra is missing, and it is formatted here,
                // unlike in notifyCommentReplyNum.
                int replynum = data.getIntExtra("replynum", 0);
                commentBeanList.get(clickPos).setReply_num(replynum+"条回复>");
                adapter.notifyItemChanged(clickPos);
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Back first closes a visible keyboard or panel; otherwise it finishes without calling
        // super, so the fragment back stack entry from initKeyBoard is never popped by back.
        if (panel_root.getVisibility()==View.VISIBLE){
            KPSwitchConflictUtil.hidePanelAndKeyboard(panel_root);
        }else {
            finish();
        }
    }
}
