/*
 * Opens the profile screen for several users, as the stored user "1" against a fresh Backend. It
 * checks the header, the follow and message actions, the tab pager and the friend list, and the
 * message thread that the message action opens. Each screen is built from an intent carrying
 * user_id. profile waits until the header shows the expected nickname before anything is read,
 * because the profile loads asynchronously. The row, text and visibility helpers are
 * MeScreensTest's.
 */
package com.fenrelin.me;

import static com.fenrelin.TestSupport.startBackend;
import static com.fenrelin.TestSupport.storeUser;
import static com.fenrelin.TestSupport.waitUntil;
import static com.fenrelin.me.MeScreensTest.root;
import static com.fenrelin.me.MeScreensTest.row;
import static com.fenrelin.me.MeScreensTest.shown;
import static com.fenrelin.me.MeScreensTest.text;
import static com.fenrelin.me.MeScreensTest.waitCount;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.Backend;
import com.aoliliya.libtablayout.CommonTabLayout;
import com.fenrelin.R;
import com.fenrelin.msg.MsgDetailActivity;
import com.fenrelin.other.PersonInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PersonInfoActivity (started as PersonInfoActivity.start does) as the stored user "1". */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = startBackend();
        storeUser("1");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static PersonInfoActivity profile(String userId, String nickname) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class).putExtra("user_id", userId);
        PersonInfoActivity a = Robolectric.buildActivity(PersonInfoActivity.class, intent).setup().get();
        // The nickname appearing in mtname is the sign that the profile response has been applied.
        waitUntil("the profile of " + nickname, () -> nickname.equals(text(root(a), R.id.mtname)));
        return a;
    }

    @Test
    public void otherProfileShowsHeaderFollowsAndMessages() {
        // An empty city must leave the city view gone, the third digit of the string below.
        backend.user("5").addProperty("city", "");
        PersonInfoActivity a = profile("5", "晨星");
        // nan, nv, city, follow, message: gone 8, visible 0
        assertEquals("80800", "" + shown(root(a), R.id.nan) + shown(root(a), R.id.nv) + shown(root(a), R.id.city) + shown(root(a), R.id.tzgz) + shown(root(a), R.id.lnsx));
        assertEquals("LV.4", text(root(a), R.id.level));
        a.findViewById(R.id.tzgz).performClick();
        // Following hides the button only once the backend answers, so it is polled.
        waitUntil("the follow button goes", () -> shown(root(a), R.id.tzgz) == View.GONE);

        a.findViewById(R.id.lnsx).performClick();
        Intent thread = shadowOf(a).getNextStartedActivity();
        assertEquals(MsgDetailActivity.class.getName(), thread.getComponent().getClassName());
        // The message screen is built from the started intent, so its title and thread come from
        // what the profile passed.
        MsgDetailActivity m = Robolectric.buildActivity(MsgDetailActivity.class, thread).setup().get();
        assertEquals("晨星", text(root(m), R.id.tv_title));
        RecyclerView rv = m.findViewById(R.id.rv_msg);
        waitCount(rv, 1);
        assertEquals("请问还有货吗", text(row(rv, 0), R.id.msg_content));
        EditText box = m.findViewById(R.id.ed_msg);
        box.setText("有的");
        m.findViewById(R.id.tv_send).performClick();
        // Sending appends the message as the second row, named with the stored user's nickname,
        // and empties the box.
        waitCount(rv, 2);
        assertEquals("阿福有的", text(row(rv, 1), R.id.msg_name) + text(row(rv, 1), R.id.msg_content));
        assertEquals("", box.getText().toString());
    }

    @Test
    public void ownProfileHidesFollowAndMessage() {
        PersonInfoActivity a = profile("1", "阿福");
        assertEquals(View.GONE, shown(root(a), R.id.tzgz));
        assertEquals(View.GONE, shown(root(a), R.id.lnsx));
    }

    @Test
    public void tabsFollowThePagerAndShowSharesInfoAndFriends() {
        PersonInfoActivity a = profile("2", "星河");
        assertEquals(View.GONE, shown(root(a), R.id.tzgz));
        CommonTabLayout tabs = a.findViewById(R.id.tab_layouts);
        ViewPager pager = a.findViewById(R.id.vp_body);
        // Tapping a tab moves the pager, and at the end setting the pager moves the tab, so the
        // two stay in step both ways.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        waitUntil("the info", () -> a.findViewById(R.id.ilv) != null);
        assertEquals("LV.3|性别：男|地区：浙江 杭州", text(root(a), R.id.ilv) + "|" + text(root(a), R.id.isex) + "|" + text(root(a), R.id.iaddress));
        ((RecyclerView) a.findViewById(R.id.rv)).scrollToPosition(1);
        waitUntil("the recommended friends", () -> a.findViewById(R.id.rvhon) != null);
        waitCount(a.findViewById(R.id.rvhon), 5);
        // Each check takes a new row, since row binds a detached copy of the current data.
        // Following and unfollowing swap which of wgz and yg is visible.
        View fan = row(a.findViewById(R.id.rvhon), 2);
        assertEquals(View.INVISIBLE, shown(fan, R.id.yg));
        fan.findViewById(R.id.wgz).performClick();
        waitUntil("followed", () -> shown(row(a.findViewById(R.id.rvhon), 2), R.id.yg) == View.VISIBLE);
        row(a.findViewById(R.id.rvhon), 2).findViewById(R.id.yg).performClick();
        waitUntil("unfollowed", () -> shown(row(a.findViewById(R.id.rvhon), 2), R.id.wgz) == View.VISIBLE);
        // Row 0 of the friend list must start a screen with user_id "2".
        row(a.findViewById(R.id.rvhon), 0).performClick();
        assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("user_id"));

        pager.setCurrentItem(0);
        assertEquals(0, tabs.getCurrentTab());
        // Back on tab 0, the shares list must fill with 3 rows.
        waitCount(a.findViewById(R.id.rv_list), 3);
    }
}
