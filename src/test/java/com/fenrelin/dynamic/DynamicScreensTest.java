/*
 * Robolectric tests drive the material screens (the category tab, material detail, all-comments,
 * comment detail, my replies and recommendations) against a local Backend started fresh for each
 * test, with user "1" stored. Each test builds its screen with the helpers below, waits for
 * asynchronous loads with waitUntil, clicks real views, and checks the rendered text, the adapter
 * data and the intents the screens start. The test instance is registered on the default EventBus
 * between setUp and tearDown, so the like and comment-count notifications the screens post are
 * collected in events, in the order they arrive.
 */
package com.fenrelin.dynamic;

import static com.fenrelin.TestSupport.failThenRetry;
import static com.fenrelin.TestSupport.offline;
import static com.fenrelin.TestSupport.startBackend;
import static com.fenrelin.TestSupport.storeUser;
import static com.fenrelin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.Backend;
import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrelin.R;
import com.fenrelin.dynamic.entity.CommentBean;
import com.fenrelin.dynamic.entity.MyCommentBean;
import com.fenrelin.eventbus.CommentNumNotify;
import com.fenrelin.eventbus.DZNotify;
import com.fenrelin.other.TJActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qbafb.ibrarybasic.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The materials screens against the backend replacement, as the stored user "1". */
@RunWith(RobolectricTestRunner.class)
public class DynamicScreensTest {
    /**
     * Recreated by setUp for every test and stopped in tearDown; tests reroute or reseed it before
     * starting a screen.
     */
    private Backend backend;
    /**
     * Filled only by the two subscribers below; JUnit makes a new instance per test, so index 0 is
     * always the first event that test received.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * The stored user must be set before any screen is built, because each test's first screen
     * request is made as that user.
     */
    @Before
    public void setUp() {
        backend = startBackend();
        storeUser("1");
        EventBus.getDefault().register(this);
    }

    /**
     * Unregistering matters because EventBus holds a reference to this instance and would
     * otherwise keep delivering to it in later tests.
     */
    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    @Subscribe
    public void on(DZNotify e) {
        events.add(e);
    }

    @Subscribe
    public void on(CommentNumNotify e) {
        events.add(e);
    }

    /**
     * extras are alternating key/value pairs, so an odd count throws
     * ArrayIndexOutOfBoundsException on the last key; setup() runs the activity through to
     * resumed.
     */
    private static <T extends Activity> T start(Class<T> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Assumes the RecyclerView's adapter is a BaseQuickAdapter; the returned list is the adapter's
     * live data, so later calls see items appended by paging or inserted by comments.
     */
    private static List<?> data(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    /** The laid-out view of adapter position pos. */
    private static View row(RecyclerView rv, int pos) {
        // A view holder exists only once the position is laid out, so the scroll is followed by
        // waiting until the holder appears.
        rv.scrollToPosition(pos);
        waitUntil("row " + pos, () -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The first TextView under v showing text. */
    private static TextView withText(View v, String text) {
        // Depth-first, parent before children, returning the first exact text match; null when
        // nothing under v matches.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /**
     * Sets the comment box and clicks send, the same path a user takes; the result arrives
     * asynchronously and callers wait for it.
     */
    private static void send(Activity a, String text) {
        ((EditText) a.findViewById(R.id.send_edt)).setText(text);
        a.findViewById(R.id.btn_send).performClick();
    }

    private static Intent next(Activity a, Class<?> c) {
        // getNextStartedActivity removes the intent from the queue, so consecutive calls check
        // consecutive starts.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private AppCompatActivity materialTab() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The fragment is added under tag "19", the same tag MainActivityTest waits on for
        // SDFragment; commitNow makes its views exist before this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SDFragment(), "19").commitNow();
        return host;
    }

    @Test
    public void materialTabListsCategoriesAndOpensAMaterial() {
        AppCompatActivity host = materialTab();
        ViewPager vp = host.findViewById(R.id.viewpager);
        // The pager's adapter is set only after the categories arrive, so a null adapter means the
        // list is still loading.
        waitUntil("tabs", () -> vp.getAdapter() != null);
        assertEquals(3, vp.getAdapter().getCount());
        assertEquals("穿搭", vp.getAdapter().getPageTitle(1).toString());
        // the third category shows an image tab, so the bar is the tall one
        assertEquals(DensityUtil.dip2px(host, 64), host.findViewById(R.id.tab_layout).getLayoutParams().height);
        RecyclerView rv = host.findViewById(R.id.rv_dynamic);
        // Ten items is the first page of the first category; row 0 opens the detail screen and row
        // 9 opens the video screen, each with its own material id.
        waitUntil("page 1 of the first category", () -> data(rv).size() == 10);
        row(rv, 0).performClick();
        assertEquals("12", next(host, DynamicDetailActivity.class).getStringExtra("material_id"));
        row(rv, 9).performClick();
        assertEquals("3", next(host, VideoDetailActivity.class).getStringExtra("material_id"));
    }

    @Test
    public void materialTabShowsTheMsgOfARefusal() {
        // The handler is replaced before the fragment exists, so its very first request gets the
        // failure and the pager never receives an adapter.
        backend.route("/Index/get_material_library", r -> Backend.fail("素材库维护中"));
        AppCompatActivity host = materialTab();
        waitUntil("the msg", () -> "素材库维护中".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((ViewPager) host.findViewById(R.id.viewpager)).getAdapter());
    }

    @Test
    public void materialDetailLikesCommentsAndOpensRecommendations() throws Exception {
        // the second recommendation's cover comes with no width
        Map<String, Backend.Handler> routes = ReflectionHelpers.getField(backend, "routes");
        Backend.Handler recommend = routes.get("/Index/getMaterialRecommend");
        backend.route("/Index/getMaterialRecommend", r -> {
            JsonObject o = (JsonObject) recommend.handle(r);
            o.getAsJsonArray("data").get(1).getAsJsonObject().getAsJsonObject("thumb").addProperty("cover_width", "");
            return o;
        });
        DynamicDetailActivity a = start(DynamicDetailActivity.class, "material_id", "1", "custom_link", "");
        RecyclerView rv = a.findViewById(R.id.rv_dynamic_detail);
        waitUntil("recommendations", () -> rv.getVisibility() == View.VISIBLE);
        // With no cover width, the test expects the cover's height to equal the activity's view
        // width.
        assertEquals(a.getViewWidth().intValue(), row(rv, 7).findViewById(R.id.fcb).getLayoutParams().height);
        TextView cnum = a.findViewById(R.id.linnum).findViewById(R.id.cnum);
        assertEquals("12", cnum.getText().toString());
        assertEquals("春日出游必备清单[微笑]", ((TextView) row(rv, 0).findViewById(R.id.tv_head_title)).getText().toString());
        // Row 4 is the summary row whose text carries the total of 12 comments.
        assertEquals("查看全部12条评论 >", ((TextView) row(rv, 4)).getText().toString());

        // Liking raises the count from 1 to 2 and posts a DZNotify whose isDoLike is "1", the
        // first event this test receives.
        a.findViewById(R.id.ldz).performClick();
        waitUntil("the like", () -> text(a, R.id.znum).equals("2"));
        assertEquals("1", ((DZNotify) events.get(0)).isDoLike());

        // The comment raises cnum from 12 to 13, posts a CommentNumNotify carrying "13" as the
        // second event, and puts the new comment at row 1, right under the header.
        send(a, "好文章");
        waitUntil("the comment", () -> cnum.getText().toString().equals("13"));
        assertEquals("13", ((CommentNumNotify) events.get(1)).getNum());
        assertEquals("好文章", ((TextView) row(rv, 1).findViewById(R.id.tv_content)).getText().toString());

        // Liking the just-posted comment takes its like count from zero to "1".
        row(rv, 1).findViewById(R.id.tv_like_num).performClick();
        waitUntil("the comment's like", () -> ((TextView) row(rv, 1).findViewById(R.id.tv_like_num)).getText().toString().equals("1"));

        // Rows 5, 6 and 7 open all comments, the recommendations list and a recommended material,
        // each receiving the material id it needs.
        row(rv, 5).performClick();
        assertEquals("1", next(a, AllCommentActivity.class).getStringExtra("materialId"));
        row(rv, 6).performClick();
        assertEquals("1", next(a, TJActivity.class).getStringExtra("material_id"));
        row(rv, 7).performClick();
        assertEquals("12", next(a, DynamicDetailActivity.class).getStringExtra("material_id"));
    }

    @Test
    public void emptyingTheBoxAndClosingTheKeyboardMakesTheNextCommentNew() {
        DynamicDetailActivity a = start(DynamicDetailActivity.class, "material_id", "1", "custom_link", "");
        RecyclerView rv = a.findViewById(R.id.rv_dynamic_detail);
        waitUntil("recommendations", () -> rv.getVisibility() == View.VISIBLE);
        row(rv, 1).performClick();
        EditText box = a.findViewById(R.id.send_edt);
        // Typing and then clearing the box leaves it empty, which together with the hidden
        // keyboard is what the test expects to clear the reply target chosen by clicking row 1.
        box.setText("草稿");
        box.setText("");
        KPSwitchConflictUtil.hidePanelAndKeyboard(a.findViewById(R.id.panel_root));
        // The keyboard-hide callback is invoked directly with a height of 500 rather than waiting
        // for a real keyboard event.
        new DynamicSoftBoardListener(a).onHide(500);
        assertEquals(a.getString(R.string.str_say_something), box.getHint().toString());
        // Because the reply target was cleared, this posts a top-level comment: the count goes
        // from 12 to 13 and the text appears at row 1.
        send(a, "新评论");
        TextView cnum = a.findViewById(R.id.linnum).findViewById(R.id.cnum);
        waitUntil("the new comment", () -> cnum.getText().toString().equals("13"));
        assertEquals("新评论", ((TextView) row(rv, 1).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void likeAndCopyLinkBeforeTheDetailArrivesDoNothing() {
        // Offline before the screen starts, so the detail never loads while the like and copy-link
        // controls are clicked; offline is switched back at the end for the tests that follow.
        offline(true);
        DynamicDetailActivity a = start(DynamicDetailActivity.class, "material_id", "1", "custom_link", "");
        a.findViewById(R.id.ldz).performClick();
        a.findViewById(R.id.ss).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_copy_link).performClick();
        // Only checks that the copy-success toast did not appear.
        assertNotEquals(a.getString(R.string.str_copy_success), ShadowToast.getTextOfLatestToast());
        offline(false);
    }

    @Test
    public void oneKeyShareSaysWeChatIsNotInstalled() {
        DynamicDetailActivity a = start(DynamicDetailActivity.class, "material_id", "1", "custom_link", "");
        // An empty like count means the detail has not arrived yet; the share controls are used
        // only after it has.
        waitUntil("the detail", () -> !text(a, R.id.znum).isEmpty());
        a.findViewById(R.id.mm).performClick();
        // The more-options popup is read from the activity's private field because it is not in
        // the activity's view tree.
        PopupWindow more = ReflectionHelpers.getField(a, "morePopupWindow");
        more.getContentView().findViewById(R.id.tv_onekey_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_onekey_go).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareDialogSharesWithTheWeChatSetting() {
        // A WeChat user is supplied through a system property, and the finally block removes it so
        // later tests run without it.
        System.setProperty("wechat.user", "{\"unionid\":\"wx_union_0001\"}");
        try {
            DynamicDetailActivity a = start(DynamicDetailActivity.class, "material_id", "1", "custom_link", "");
            waitUntil("the detail", () -> !text(a, R.id.znum).isEmpty());
            a.findViewById(R.id.ss).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wx).performClick();
            waitUntil("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.clearProperty("wechat.user");
        }
    }

    /**
     * Paging, liking, replying and adding a new comment on the all-comments screen of material
     * "1", which has 12 comments.
     */
    @Test
    public void allCommentsPageLikeAndReply() {
        AllCommentActivity a = start(AllCommentActivity.class, "materialId", "1");
        RecyclerView rv = a.findViewById(R.id.plj);
        waitUntil("page 1", () -> data(rv).size() == 10);
        assertEquals("全部评论（12）", text(a, R.id.tv_title));
        // Scrolling to position 10, one past the ten loaded items, brings up the adapter's
        // load-more row; page 2 then adds the remaining 2, making 12.
        row(rv, 10);
        waitUntil("page 2", () -> data(rv).size() == 12);

        // The bean is kept by reference, and the like and reply assertions read fields the screen
        // is expected to update on this same object.
        CommentBean top = (CommentBean) data(rv).get(0);
        row(rv, 0).findViewById(R.id.tv_like_num).performClick();
        waitUntil("the like", () -> top.getIs_do_like().equals("1"));
        assertEquals("2", top.getLike_num());

        // Clicking a comment puts the box in reply mode, shown by a hint naming the comment's
        // author.
        row(rv, 0).performClick();
        assertEquals("回复" + top.getAuthor_nickname() + "：", ((EditText) a.findViewById(R.id.send_edt)).getHint().toString());
        send(a, "同意");
        // A reply changes the parent comment's reply_num text instead of adding a row, and the row
        // is rebound to show that text.
        waitUntil("the reply count", () -> "1条回复>".equals(top.getReply_num()));
        assertNotNull(withText(row(rv, 0), "1条回复>"));

        // After the reply the next send is a new top-level comment: it goes to index 0 and both
        // the list size and the title go from 12 to 13.
        send(a, "新评论");
        waitUntil("the new comment", () -> data(rv).size() == 13);
        assertEquals("新评论", ((CommentBean) data(rv).get(0)).getContent());
        assertEquals("全部评论（13）", text(a, R.id.tv_title));
    }

    @Test
    public void commentingOnAnEmptyListReloadsPageOne() {
        AllCommentActivity a = start(AllCommentActivity.class, "materialId", "2");
        // Material "2" starts with no comments, so the title shows 0.
        waitUntil("the empty page", () -> text(a, R.id.tv_title).equals("全部评论（0）"));
        // meanwhile another user comments: the reload shows both
        JsonObject other = new JsonObject();
        // A comment by user 3 is written straight into the backend's seed after the empty page is
        // shown, so only a reload can reveal it.
        for (String[] kv : new String[][]{{"id", "500"}, {"material_id", "2"}, {"user_id", "3"}, {"pid", "0"}, {"p_one_id", "0"},
                {"content", "抢沙发"}, {"create_time", "2025-05-01 10:00:00"}}) other.addProperty(kv[0], kv[1]);
        other.add("likes", new JsonArray());
        backend.seed("dynamic").getAsJsonArray("comments").add(other);
        send(a, "我也来");
        RecyclerView rv = a.findViewById(R.id.plj);
        // Sending on an empty list reloads page 1, which then holds both comments, the test's own
        // newest first, and the title shows 2.
        waitUntil("page 1 again", () -> data(rv).size() == 2);
        assertEquals("我也来", ((CommentBean) data(rv).get(0)).getContent());
        assertEquals("全部评论（2）", text(a, R.id.tv_title));
    }

    @Test
    public void commentDetailRepliesAndReturnsTheCountOnlyAfterAReply() {
        // Opened without currentCommentId and with no reply sent, back leaves the result at
        // RESULT_CANCELED.
        CommentDetailActivity quiet = start(CommentDetailActivity.class, "id", "1", "material_id", "1");
        waitUntil("the detail", () -> text(quiet, R.id.tv_title).equals("回复（6）"));
        quiet.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(quiet).getResultCode());

        CommentDetailActivity a = start(CommentDetailActivity.class, "id", "1", "material_id", "1", "currentCommentId", "13");
        waitUntil("the detail", () -> text(a, R.id.tv_title).equals("回复（6）"));
        // The header view is read from a private field; clicking its like control reloads the
        // detail and the header count becomes "1".
        View head = ReflectionHelpers.getField(a, "headView");
        head.findViewById(R.id.lzz).performClick();
        waitUntil("the reloaded like", () -> ((TextView) head.findViewById(R.id.tv_num)).getText().toString().equals("1"));
        // The reply raises the title count from 6 to 7 and appears at row 1; back then returns
        // RESULT_OK with replynum 7.
        send(a, "再回复");
        waitUntil("the reply", () -> text(a, R.id.tv_title).equals("回复（7）"));
        RecyclerView rv = a.findViewById(R.id.rv);
        assertEquals("再回复", ((TextView) row(rv, 1).findViewById(R.id.tv_content)).getText().toString());
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(7, shadowOf(a).getResultIntent().getIntExtra("replynum", 0));
    }

    @Test
    public void myRepliesPageOpenTheirCommentOrShowThePlaceholder() {
        MyCommentActivity a = start(MyCommentActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv);
        waitUntil("page 1", () -> data(rv).size() == 10);
        // After failThenRetry the next page is expected to add one reply, making 11.
        failThenRetry(rv);
        waitUntil("page 2", () -> data(rv).size() == 11);
        MyCommentBean first = (MyCommentBean) data(rv).get(0);
        row(rv, 0).performClick();
        Intent i = next(a, CommentDetailActivity.class);
        // The detail is opened on the reply's parent (p_one_id) with the reply's own id as
        // currentCommentId.
        assertEquals(first.getP_one_id(), i.getStringExtra("id"));
        assertEquals("1", i.getStringExtra("material_id"));
        assertEquals(first.getId(), i.getStringExtra("currentCommentId"));

        // User "9" has no replies, so that screen shows its empty placeholder instead of a list.
        storeUser("9");
        MyCommentActivity none = start(MyCommentActivity.class);
        waitUntil("the placeholder", () -> none.findViewById(R.id.linear_null_comment).getVisibility() == View.VISIBLE);
    }

    @Test
    public void recommendationsListAndOpen() {
        TJActivity a = start(TJActivity.class, "material_id", "1");
        RecyclerView rv = a.findViewById(R.id.rv);
        // Material "1" has six recommendations, and the first opens material "12".
        waitUntil("the recommendations", () -> data(rv).size() == 6);
        row(rv, 0).performClick();
        assertEquals("12", next(a, DynamicDetailActivity.class).getStringExtra("material_id"));
    }
}
