/*
 * Drives the personal screens through Robolectric against a fresh Backend in each test, signed in
 * as user "1". Covered are the share list, the subordinate list, the ID card upload, and the exp
 * screen with its tasks and log. Each test builds a screen, then polls with waitUntil for its
 * asynchronous loads rather than assuming they are done. Rows are read through row, which binds a
 * detached copy of the current data. Seed data is edited in place through backend.seed and
 * backend.user, and a screen sees an edit only on its next request, so each edit must come before
 * the action that reloads. The helpers are static so PersonInfoTest can reuse them.
 */
package com.fenrelin.me;

import static com.fenrelin.TestSupport.failThenRetry;
import static com.fenrelin.TestSupport.idleFor;
import static com.fenrelin.TestSupport.offline;
import static com.fenrelin.TestSupport.startBackend;
import static com.fenrelin.TestSupport.storeUser;
import static com.fenrelin.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import backend.Backend;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenrelin.R;
import com.fenrelin.dynamic.DynamicDetailActivity;
import com.fenrelin.dynamic.VideoDetailActivity;
import com.fenrelin.me.adapter.ExpListItem1Adapter;
import com.fenrelin.me.adapter.ExpListItemAdapter;
import com.fenrelin.me.moduleitem.ExpActivity;
import com.fenrelin.me.moduleitem.ExpDetailActivity;
import com.fenrelin.me.moduleitem.IDCardActivity;
import com.fenrelin.me.moduleitem.MyShareActivity;
import com.fenrelin.me.moduleitem.SubordinateActivity;
import com.gx.cardcamera.CardCameraActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.imgp.imagepickerlibrary.SavePreviewActivity;
import com.qbafb.ibrarybasic.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The "me" screens against the backend replacement, as the stored user "1". */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {
    /**
     * Connectivity-change intent: it is sent sticky in setUp so that any receiver registering
     * later gets it at once, and tests send it again as a fresh network event to see whether a
     * screen reloads.
     */
    private static final Intent CONNECTED = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
    private Backend backend;

    @Before
    public void setUp() {
        backend = startBackend();
        // User "1" is the one whose shares, subordinates and exp the screens below load; emptying
        // that user's shares is what produces the empty placeholder later.
        storeUser("1");
        // the system's sticky connectivity broadcast, which a screen gets on registering its receiver
        RuntimeEnvironment.getApplication().sendStickyBroadcast(CONNECTED);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    static int count(RecyclerView rv) {
        // Counts only the data rows of a BaseQuickAdapter, leaving out the header, footer and
        // load-more views that getItemCount includes. It fails with ClassCastException on any
        // other adapter, and with NullPointerException while no adapter is set.
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    static void waitCount(RecyclerView rv, int n) {
        // The null check comes first because the wait can start before the screen has attached its
        // adapter.
        waitUntil(n + " rows", () -> rv.getAdapter() != null && count(rv) == n);
    }

    static void loadMore(RecyclerView rv, int n) {
        // Scrolling to the last adapter item, the load-more view, makes the adapter ask for the
        // next page; the wait then needs exactly n data rows, not just more.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitCount(rv, n);
    }

    /** Row pos as the list shows it. */
    @SuppressWarnings("unchecked")
    public static View row(RecyclerView rv, int pos) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = rv.getAdapter();
        // Builds and binds a new holder off-screen instead of taking a laid-out child, so rows
        // outside the viewport work too. The view shows the data as it was at this call, so after
        // any change call row again rather than reuse an old view.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(pos));
        a.bindViewHolder(h, pos);
        return h.itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    static int shown(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    private static String folds(View r) {
        StringBuilder b = new StringBuilder();
        // Maps each visibility to a letter by dividing by 4: VISIBLE 0 gives index 0, V; INVISIBLE
        // 4 gives 1, I; GONE 8 gives 2, G. A row showing only its day therefore reads GGV.
        for (int id : new int[]{R.id.tv_year, R.id.month, R.id.day}) b.append("VIG".charAt(shown(r, id) / 4));
        return b.toString();
    }

    private static void refresh(SwipeRefreshLayout layout) {
        // Calls the layout's private listener field directly, so the screen's refresh runs without
        // a gesture and without the spinner being switched on.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    /** A pull-to-refresh with no network: the spinner stops. */
    private static void failedRefresh(SwipeRefreshLayout layout) {
        offline(true);
        // The spinner is switched on by hand because refresh does not do it; the wait below then
        // sees the screen's failure path switch it off.
        layout.setRefreshing(true);
        refresh(layout);
        waitUntil("the spinner stops", () -> !layout.isRefreshing());
        // Goes back online before returning, so later loads in the same test can succeed.
        offline(false);
    }

    private static Intent started(Activity a) {
        // Peeks until a start has been recorded, then pops it. Each call uses up exactly one
        // started intent, so successive calls see successive starts in order.
        waitUntil("a screen is started", () -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static void waitToast(String text) {
        // Only the latest toast is compared, so an earlier toast with the same text would satisfy
        // the wait at once.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private JsonArray shares() {
        // Edits made through this array show up in the backend's later responses; the share test
        // relies on this when it empties and refills the list.
        return backend.seed("me").getAsJsonArray("shares");
    }

    @Test
    public void myShareFoldsDatesCutsTitlesPagesAndOpensItems() {
        // titles of the shared materials: row 1 has images, rows 4 and 8 none
        String[][] titles = {{"7", "分享".repeat(21)}, {"4", "素材".repeat(22)}, {"8", "好物".repeat(18)}};
        // Sets each title on the material with the matching id in the dynamic seed. The titles are
        // 42, 44 and 36 characters long, which the cut checks below measure against.
        for (String[] t : titles)
            for (JsonElement m : backend.seed("dynamic").getAsJsonArray("materials"))
                if (m.getAsJsonObject().get("id").getAsString().equals(t[0])) m.getAsJsonObject().addProperty("title", t[1]);
        // deepCopy keeps the original entry as it was. Stamped with the current time, the copy is
        // expected as row 0, where only the day is shown.
        JsonObject today = shares().get(0).getAsJsonObject().deepCopy();
        today.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        shares().add(today);
        MyShareActivity a = Robolectric.buildActivity(MyShareActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // The first page holds 10 rows; the second page, loaded later, brings the total to 15.
        waitCount(rv, 10);
        View r1 = row(rv, 1), r2 = row(rv, 2);
        // year, month and day: V visible, I invisible, G gone
        assertEquals("GGV今天", folds(row(rv, 0)) + text(row(rv, 0), R.id.day));
        // Expected patterns: row 1 shows year, month and day; row 2 keeps year gone and month and
        // day invisible; row 3 hides only the year; row 5 shows all three again with a new year.
        assertEquals("VVV2025年03月12", folds(r1) + text(r1, R.id.tv_year) + text(r1, R.id.month) + text(r1, R.id.day));
        assertEquals("GII", folds(r2));
        assertEquals("GVV", folds(row(rv, 3)));
        assertEquals("VVV2024年", folds(row(rv, 5)) + text(row(rv, 5), R.id.tv_year));
        // Cuts depend on the row: row 1, with images, keeps 29 of its 42 characters and adds
        // "..."; row 4, without images, keeps 41 of 44; row 8's 36 characters fit uncut.
        assertEquals("分享".repeat(14) + "分...", text(r1, R.id.tt));
        assertEquals("素材".repeat(20) + "素...", text(row(rv, 4), R.id.tt));
        assertEquals("好物".repeat(18), text(row(rv, 8), R.id.tt));

        ((ViewGroup) r1.findViewById(R.id.four_gd)).getChildAt(1).performClick();
        Intent preview = started(a);
        assertEquals(SavePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(3, preview.getStringArrayListExtra("urls").size());
        // The preview is built from the captured intent so that its starting pager position can be
        // checked.
        ViewGroup content = Robolectric.buildActivity(SavePreviewActivity.class, preview).setup().get().findViewById(android.R.id.content);
        assertEquals(1, ((ViewPager) content.getChildAt(0)).getCurrentItem());
        // Row 1 and row 2 start different detail screens, so the row's kind picks the target.
        r1.performClick();
        assertEquals(DynamicDetailActivity.class.getName(), started(a).getComponent().getClassName());
        r2.performClick();
        assertEquals(VideoDetailActivity.class.getName(), started(a).getComponent().getClassName());

        // After failThenRetry the second page arrives. Folding carries on across the page
        // boundary: row 10 hides its year and row 11 repeats row 10's date.
        failThenRetry(rv);
        waitCount(rv, 15);
        assertEquals("GVV", folds(row(rv, 10)));
        assertEquals("GII", folds(row(rv, 11)));
        // A connectivity event with rows already loaded must leave the count at 15; idling 500 ms
        // gives any reload time to show.
        a.sendBroadcast(CONNECTED);
        idleFor(500);
        assertEquals(15, count(rv));
        failedRefresh(a.findViewById(R.id.refresh));
        // From the top, a working refresh after the failed one replaces the list with the first
        // page of 10 rows.
        rv.scrollToPosition(0);
        refresh(a.findViewById(R.id.refresh));
        waitCount(rv, 10);

        // Walks backwards so that removing an element does not shift the next index still to be
        // checked.
        for (int i = shares().size() - 1; i >= 0; i--)
            if (shares().get(i).getAsJsonObject().get("user_id").getAsString().equals("1")) shares().remove(i);
        // With no shares left for user 1, the placeholder shows and the list is gone.
        refresh(a.findViewById(R.id.refresh));
        waitUntil("the empty placeholder", () -> shown(root(a), R.id.null_data_layout) == View.VISIBLE);
        assertEquals(View.GONE, rv.getVisibility());
        shares().add(today);
        // Unlike at 15 rows, with the list empty the same connectivity event does reload, bringing
        // back the single share.
        a.sendBroadcast(CONNECTED);
        waitCount(rv, 1);
        assertEquals(View.VISIBLE, rv.getVisibility());
    }

    @Test
    public void subordinatesPageSearchRefreshAndBackClearsTheSearch() {
        SubordinateActivity a = Robolectric.buildActivity(SubordinateActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        waitCount(rv, 10);
        // Row 0 is the one referral whose nickname already contains the search character.
        assertEquals("星河", text(row(rv, 0), R.id.sub_name));
        failThenRetry(rv);
        waitCount(rv, 12);
        failedRefresh(a.findViewById(R.id.swip));
        // 11 of the 12 match the search, so it has a second page
        boolean kept = false;
        // kept marks the first non-matching referral, which is left alone; every later one gets
        // the character prefixed, so exactly one of the 12 fails the search.
        for (JsonObject u : backend.users())
            if (u.get("referrer_id").getAsString().equals("1") && !u.get("nickname").getAsString().contains("星"))
                if (kept) u.addProperty("nickname", "星" + u.get("nickname").getAsString()); else kept = true;
        EditText search = a.findViewById(R.id.edittext);
        rv.scrollToPosition(0); // else the new first page's footer is in view and page 2 follows by itself
        search.setText("星");
        // The IME search action starts the query. The first page shows 10 of the 11 matches, and
        // load-more brings the 11th.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitCount(rv, 10);
        loadMore(rv, 11);
        rv.scrollToPosition(0);
        // Back with a search active empties the box and reloads the full first page instead of
        // closing the screen.
        a.findViewById(R.id.linear_back).performClick();
        assertEquals("", search.getText().toString());
        assertFalse(a.isFinishing());
        waitCount(rv, 10);

        search.setText("无此人");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no hit shows the empty placeholder with its own text.
        waitUntil("the empty placeholder", () -> shown(root(a), R.id.linear_null_comment) == View.VISIBLE);
        assertEquals("暂无下级", text(root(a), R.id.tvnull));
        // A refresh fills the first page again and hides the placeholder.
        refresh(a.findViewById(R.id.swip));
        waitCount(rv, 10);
        assertEquals(View.GONE, shown(root(a), R.id.linear_null_comment));
        // Two presses are made, and the screen must be finishing after the second; its state after
        // the first press is not checked.
        a.onBackPressed();
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** Takes a card side: the camera screen started with request code 19, its result handed back. */
    private static void takeCard(Activity a, int id) {
        a.findViewById(id).performClick();
        // Pops the recorded start-for-result; the request code must be 19 for each side.
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(19, camera.requestCode);
        // Only create is run on the camera screen. Whatever result it has set by then is passed to
        // a under the same intent, which is how the side's image gets filled.
        CardCameraActivity cam = Robolectric.buildActivity(CardCameraActivity.class, camera.intent).create().get();
        shadowOf(a).receiveResult(camera.intent, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
    }

    @Test
    public void idCardChecksEachFieldThenUploadsBothSides() {
        IDCardActivity a = Robolectric.buildActivity(IDCardActivity.class).setup().get();
        View save = a.findViewById(R.id.save);
        // Each save reports only the first missing input, in the order name, number, idcardz
        // photo, idcardf photo. These checks are synchronous, so each toast is read with no wait.
        save.performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edname)).setText("张三");
        save.performClick();
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.edcode)).setText("11010119900307777X");
        save.performClick();
        assertEquals("请上传身份证人像面照片", ShadowToast.getTextOfLatestToast());
        takeCard(a, R.id.idcardz);
        assertTrue(((ImageView) a.findViewById(R.id.lef)).getDrawable() != null);
        save.performClick();
        assertEquals("请上传身份证国徽面照片", ShadowToast.getTextOfLatestToast());
        takeCard(a, R.id.idcardf);

        // With all four inputs set, save goes to the backend. The test waits for the success
        // toast, then expects the screen finishing with RESULT_OK and is_auth set to "1" for user
        // 1.
        save.performClick();
        waitToast("认证成功");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("1", backend.user("1").get("is_auth").getAsString());
    }

    /** The shown task list of ExpActivity with that adapter: the base tasks or the daily ones. */
    public static RecyclerView tasks(Activity a, Class<?> type) {
        RecyclerView rvk = a.findViewById(R.id.rvk);
        // Looks only at children that rvk has laid out, so this returns null until the wanted
        // section is on screen. The adapter class must match exactly; a subclass would not count.
        for (int i = 0; i < rvk.getChildCount(); i++) {
            RecyclerView rts = rvk.getChildAt(i).findViewById(R.id.rts);
            if (rts != null && rts.getAdapter() != null && rts.getAdapter().getClass() == type) return rts;
        }
        return null;
    }

    private static void waitTask(Activity a, int pos, String state) {
        waitUntil("task " + pos + " " + state, () -> {
            RecyclerView rts = tasks(a, ExpListItemAdapter.class);
            // Needs all 3 base tasks before reading a row, so a list still being filled is never
            // read.
            return rts != null && count(rts) == 3 && state.equals(text(row(rts, pos), R.id.tv_task_state));
        });
    }

    @Test
    public void expShowsLevelAndBarAndRunsTheTasks() {
        // Blanking mobile and unionid leaves task 0, which opens the mobile binding, undone at
        // start.
        backend.user("1").addProperty("mobile", "");
        backend.user("1").addProperty("unionid", "");
        ExpActivity a = Robolectric.buildActivity(ExpActivity.class).setup().get();
        waitTask(a, 0, "去完成");
        View head = a.findViewById(R.id.bbg);
        assertEquals("阿福 LV.2 37", text(head, R.id.cz) + " " + text(head, R.id.yx) + " " + text(head, R.id.da));
        assertEquals(R.mipmap.ic_hyqt, shadowOf(((ImageView) head.findViewById(R.id.vys)).getDrawable()).getCreatedFromResId());
        Point screen = new Point();
        a.getWindowManager().getDefaultDisplay().getSize(screen);
        // The bar width is 37 of 60 of the screen width less 60 dp. For example, a 480 px screen
        // where 60 dp is 90 px gives round(37 / 60 × 390) = round(240.5) = 241 px.
        assertEquals(Math.round(37 / 60.0 * (screen.x - DensityUtil.dip2px(a, 60F))), head.findViewById(R.id.expbar).getLayoutParams().width);

        row(tasks(a, ExpListItemAdapter.class), 0).performClick();
        ShadowActivity.IntentForResult bind = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(19, bind.requestCode);
        BindMobileActivity b = Robolectric.buildActivity(BindMobileActivity.class, bind.intent).setup().get();
        ((EditText) b.findViewById(R.id.ed_mobile)).setText("13912345678");
        b.findViewById(R.id.tv_send_code).performClick();
        // Reads the backend's private codes map, from mobile to sent code, by reflection.
        Map<String, String> codes = ReflectionHelpers.getField(backend, "codes");
        waitUntil("the code is sent", () -> codes.containsKey("13912345678"));
        ((EditText) b.findViewById(R.id.ed_code)).setText(codes.get("13912345678"));
        b.findViewById(R.id.tv_bind).performClick();
        waitUntil("bound", b::isFinishing);
        assertEquals("13912345678", backend.user("1").get("mobile").getAsString());
        // Passes BindMobileActivity's result code back under request 19 with no data. Task 0 must
        // then turn done and the exp go from 37 to 57, a gain of 20.
        shadowOf(a).receiveResult(bind.intent, shadowOf(b).getResultCode(), null);
        waitTask(a, 0, "已完成");
        assertEquals("57", text(head, R.id.da));
        // A new log screen must list the binding entry first, worth +20.
        ExpDetailActivity d = Robolectric.buildActivity(ExpDetailActivity.class).setup().get();
        waitUntil("the log list", () -> d.findViewById(R.id.rvv) != null);
        waitCount(d.findViewById(R.id.rvv), 10);
        assertEquals("绑定手机号+20", text(row(d.findViewById(R.id.rvv), 0), R.id.tv_log_title) + text(row(d.findViewById(R.id.rvv), 0), R.id.tv_log_exp));

        row(tasks(a, ExpListItemAdapter.class), 1).performClick();
        ShadowActivity.IntentForResult card = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(IDCardActivity.class.getName(), card.intent.getComponent().getClassName());
        assertEquals(25, card.requestCode);
        // The card screen itself is not run. The backend flag is set directly and RESULT_OK is
        // passed back for request 25, so only the task list's reaction to the result is checked.
        backend.user("1").addProperty("is_auth", "1");
        shadowOf(a).receiveResult(card.intent, Activity.RESULT_OK, null);
        waitTask(a, 1, "已完成");

        row(tasks(a, ExpListItemAdapter.class), 2).performClick();
        // String.valueOf turns a missing toast into "null", so startsWith does not throw while
        // polling. The attempt is expected to end in the failure toast.
        waitUntil("the WeChat share is tried", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享失败"));
        RecyclerView rvk = a.findViewById(R.id.rvk);
        // Scrolling to the last section makes rvk lay it out, since tasks finds only laid-out
        // children.
        rvk.scrollToPosition(rvk.getAdapter().getItemCount() - 1);
        waitUntil("the daily tasks show", () -> tasks(a, ExpListItem1Adapter.class) != null);
        // The first daily task closes the exp screen with RESULT_OK instead of starting another
        // screen.
        row(tasks(a, ExpListItem1Adapter.class), 0).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void expDetailShowsTheTotalAndPagesTheLog() {
        ExpDetailActivity a = Robolectric.buildActivity(ExpDetailActivity.class).setup().get();
        // The total and the log list load separately. The list view is looked up by polling
        // because it may not exist yet when the total shows.
        waitUntil("the total", () -> "37".equals(text(root(a), R.id.expvalue)));
        waitUntil("the log list", () -> a.findViewById(R.id.rvv) != null);
        RecyclerView rv = a.findViewById(R.id.rvv);
        waitCount(rv, 10);
        assertEquals("点赞素材+1", text(row(rv, 0), R.id.tv_log_title) + text(row(rv, 0), R.id.tv_log_exp));
        // After failThenRetry the second page adds a single entry, for 11 in all.
        failThenRetry(rv);
        waitCount(rv, 11);
        assertEquals("绑定微信", text(row(rv, 10), R.id.tv_log_title));
    }
}
