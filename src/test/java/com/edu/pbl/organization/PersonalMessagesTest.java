package com.edu.pbl.organization;

import static com.edu.pbl.organization.Org.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.organization.ui.PersonalMessaesActivity;
import com.edu.pbl.ui.preclass.LandingActivity;

import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7, personal messages: from the personal tab and from a push; read, deleted, all marked read. */
@RunWith(RobolectricTestRunner.class)
public class PersonalMessagesTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    /** JPush hands a push to the app's receiver. */
    static void push(String action, String extras) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7).putExtra("cn.jpush.android.EXTRA", extras));
        Org.idle();
    }

    /** The count last handed to the launcher badge. */
    static int badge() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }

    @Test
    public void readFromTheTabDeletedThenOpenedFromAPushAndAllMarkedRead() throws Exception {
        AppDriver driver = new AppDriver();
        driver.startToLogin();
        Activity landing = driver.login("T1001", "teacher123");
        Activity messages = Org.tap(driver, landing, R.id.tv_landing_messages);
        Org.idle();
        Activity detail = Org.tapRow(driver, messages, "全网公开课开放报名");
        assertEquals("“急性胸痛的鉴别诊断”公开课开放报名\n报名截止前可在公开课中报名", text(detail, R.id.tvPersonMessages));
        detail.findViewById(R.id.btn_bar).performClick();
        Org.press("删除");
        assertTrue(Org.toastShows("删除消息成功"));

        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"RedSpot\":1}");
        assertEquals(1, badge());
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(landing, LandingActivity.class);
        shadowOf(landing.getSystemService(ActivityManager.class)).setTasks(List.of(task));
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{}");
        Activity pushed = driver.follow(10000);
        assertEquals(PersonalMessaesActivity.class, pushed.getClass());
        Org.idle();
        assertNull("deleted", AppDriver.findText(pushed.getWindow().getDecorView(), "全网公开课开放报名"));
        assertNotNull(AppDriver.findText(pushed.getWindow().getDecorView(), "组织邀请"));
        pushed.findViewById(R.id.btn_bar).performClick();
        assertTrue(AppDriver.idleUntil(() -> badge() == 0, 10000));
        JSONArray left = Org.org("getPersonMessage", "userUuid", Org.T1001);
        assertEquals(1, left.length());
        assertEquals("1", left.getJSONObject(0).getString("isReaded"));
    }
}
