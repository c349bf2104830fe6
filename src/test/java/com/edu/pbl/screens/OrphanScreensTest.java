/*
 * Logs in as T1001, then builds each listed activity directly with Robolectric. Each one is set
 * up, idled for 300 ms and checked to have a content view. Two screens get more than an open
 * check: the second keyboard demo is shrunk to mimic an open keyboard and its scroll view must
 * keep a positive height. The guide detail is built with a GuideModel extra and must show that
 * model's text.
 */
package com.edu.pbl.screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.ui.userguide.GuideDetailActivity;
import com.edu.pbl.ui.userguide.model.GuideModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The declared screens that nothing in the app starts: each opens on its own layout. */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void eachOpens() throws Exception {
        AppDriver driver = new AppDriver();
        driver.startToLogin();
        // The login's result is not asserted here. It only brings the app into a logged-in state
        // before the screens are built.
        driver.login("T1001", "teacher123");
        Class<?>[] screens = {
                com.edu.pbl.demo.ImageCheckActivity.class,
                com.edu.pbl.demo.PopupDidlogActivity.class,
                com.edu.pbl.demo.KeyBoardControlActivity.class,
                com.edu.pbl.demo.KeyBoardControl2Activity.class,
                com.edu.pbl.demo.DownLoadFileDemoActivity.class,
                com.edu.pbl.socket.SocketActivity.class,
                com.edu.pbl.ui.preclass.CourseGroupActivity.class,
                com.edu.pbl.ui.preclass.PersonalGrowthActivity.class,
        };
        for (Class<?> screen : screens) {
            // The array is typed Class<?>, so each entry is cast to an Activity class for
            // buildActivity. The suppression silences that unchecked warning.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen).setup().get();
            AppDriver.idleUntil(() -> false, 300);
            View content = activity.findViewById(android.R.id.content);
            assertNotNull(screen.getSimpleName(), content);
        }
        // KeyBoardControl2: the keyboard opens (its root loses more than a quarter of the screen)
        Activity keys = Robolectric.buildActivity(com.edu.pbl.demo.KeyBoardControl2Activity.class).setup().get();
        keys.findViewById(R.id.answer_edt_source).requestFocus();
        View root = keys.findViewById(R.id.activity_key_board_control2_relate);
        // The root's bottom is raised by a third of the screen height, which is more than a
        // quarter, to mimic the space an open keyboard takes. After requestLayout and a 600 ms
        // idle, svView must still have a positive height.
        root.layout(root.getLeft(), root.getTop(), root.getRight(),
                root.getBottom() - keys.getResources().getDisplayMetrics().heightPixels / 3);
        root.requestLayout();
        AppDriver.idleUntil(() -> false, 600);
        assertTrue(keys.findViewById(R.id.svView).getHeight() > 0);
        // The user guide's entry (GuideAdapter hands it over as "model").
        Intent guide = new Intent().putExtra("model", new GuideModel("登录", "用工号登录"));
        Activity detail = Robolectric.buildActivity(GuideDetailActivity.class, guide).setup().get();
        assertNotNull(AppDriver.findText(detail.getWindow().getDecorView(), "用工号登录"));
    }
}
