package com.edu.pbl.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.ui.debrief.DebriefNewActivity;
import com.edu.pbl.ui.homework.homework.HomeWorkActivity;
import com.edu.pbl.ui.homework.homework.HomeWorkNewPagerAdapter;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pbl.utility.FastClickUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the homework tests. The seeded team is 第1组 of class 2 (2020级临床PBL讨论课). */
public final class Hw {
    public static final String Q1 = "急性胸痛患者到达急诊后，最先应完成哪些检查？请说明理由。";
    public static final String Q2 = "心电图上ST段抬高提示什么？需要与哪些疾病鉴别？";

    private Hw() {
    }

    /**
     * A fresh start as the teacher T1001, through the course list, the course detail and the team
     * page of 第1组 to the team's homework.
     */
    public static HomeWorkActivity teacher(AppDriver d) throws Exception {
        d.startToLogin();
        assertEquals(LandingActivity.class, d.login("T1001", "teacher123").getClass());
        tapRow(d, d.current(), "2020级临床PBL讨论课");
        tapRow(d, d.current(), "第1组");
        return (HomeWorkActivity) tap(d, d.current(), R.id.btnHomeworkNext);
    }

    /**
     * A fresh start as a student of 第1组 (student app): the course from the course list opens the
     * team's debrief room, whose menu has the team's homework.
     */
    public static HomeWorkActivity student(AppDriver d, String account) throws Exception {
        d.startToLogin();
        assertEquals(LandingActivity.class, d.login(account, "student123").getClass());
        Activity room = tapRow(d, d.current(), "2020级临床PBL讨论课");
        assertEquals(DebriefNewActivity.class, room.getClass());
        // a fresh process: the double-tap guard's last tap is from an earlier test's clock
        ReflectionHelpers.setStaticField(FastClickUtils.class, "lastClickTime", -1000L);
        room.findViewById(R.id.iv_new_debrief_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.task).performClick();
        return (HomeWorkActivity) d.follow(15000);
    }

    /** Taps the view showing the text (its button, or the list row around it) and follows. */
    public static Activity tapRow(AppDriver d, Activity on, String text) throws Exception {
        assertTrue(text, AppDriver.idleUntil(() -> find(on, text) != null, 15000));
        View v = find(on, text);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        if (v.hasOnClickListeners()) {
            v.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        return d.follow(15000);
    }

    public static Activity tap(AppDriver d, Activity on, int id) throws Exception {
        on.findViewById(id).performClick();
        return d.follow(15000);
    }

    public static View find(Activity on, String text) {
        return AppDriver.findText(on.getWindow().getDecorView(), text);
    }

    /** Taps the clickable view around the text (a list row, a button's label). */
    public static void tapText(Activity on, String text) {
        View v = find(on, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void type(Activity on, int id, String text) {
        ((TextView) on.findViewById(id)).setText(text);
    }

    /** Hands a finished screen's result back to the screen that started it. */
    public static void back(Activity parent, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " finished", AppDriver.idleUntil(child::isFinishing, 15000));
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(parent);
    }

    /** Taps the button with this text in the dialog that shows. */
    public static void answerDialog(String button) {
        assertTrue(button, AppDriver.idleUntil(() -> AppDriver.latestDialog() != null
                && AppDriver.findText(AppDriver.latestDialog().getWindow().getDecorView(), button) != null, 15000));
        AppDriver.findText(AppDriver.latestDialog().getWindow().getDecorView(), button).performClick();
    }

    public static boolean toastShows(String text) {
        return AppDriver.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 15000);
    }

    /** The homework pager's title once it reads as expected (the list loads from the server). */
    public static boolean titleShows(HomeWorkActivity a, String title) {
        return AppDriver.idleUntil(() -> title.equals(text(a.getWindow().getDecorView(), R.id.title)), 15000);
    }

    /** Picks all (0), unsolved (1) or resolved (2) in the filter menu. */
    public static void filter(HomeWorkActivity a, int which) {
        a.findViewById(R.id.iv_homework_answer_screen_homework).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        int[] rows = {R.id.ll_popup_homework_all_bg, R.id.ll_popup_homework_unsolved_bg, R.id.ll_popup_homework_resolved_bg};
        menu.getContentView().findViewById(rows[which]).performClick();
    }

    /** The view of the pager's page i, once it is shown. */
    public static View page(HomeWorkActivity a, int i) {
        ViewPager pager = a.findViewById(R.id.home_work_pager);
        pager.setCurrentItem(i, false);
        AppDriver.idleUntil(() -> ((HomeWorkNewPagerAdapter) pager.getAdapter()).getItem(i).getView() != null, 5000);
        return ((HomeWorkNewPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** Asks the stub server directly (not through the app): the team's homework as it is stored. */
    public static JSONArray stored() {
        try {
            JSONObject data = new JSONObject().put("medicalClassID", 2).put("medicalClassGroupID", 1);
            HttpURLConnection c = (HttpURLConnection) new URL("https://pbl.example/pbl/HomeWork").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(new JSONObject().put("action", "queryMyGroupHomeWork").put("data", data).toString()
                        .getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stored answerers of the team's homework i. */
    public static List<String> answerers(int i) {
        List<String> ids = new ArrayList<>();
        JSONArray members = stored().optJSONObject(i).optJSONArray("member");
        for (int j = 0; j < members.length(); j++) ids.add(members.optJSONObject(j).optString("employeeID"));
        return ids;
    }
}
