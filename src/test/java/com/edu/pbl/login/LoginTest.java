/*
 * Checks the teacher app's login screen against the stub backend. A stored user's login is
 * remembered, so a later start from the splash screen skips the login. An empty password is
 * refused with a toast and a wrong one with the server's dialog, and a student account is turned
 * away.
 */
package com.edu.pbl.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.ui.SplashActivity;
import com.edu.pbl.ui.login.LoginActivity;
import com.edu.pbl.ui.preclass.LandingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void storedUserLogsInAndTheNextStartLogsInByItself() throws Exception {
        AppDriver driver = new AppDriver();
        assertEquals(LoginActivity.class, driver.startToLogin().getClass());
        assertEquals(LandingActivity.class, driver.login("T1001", "teacher123").getClass());

        // Relaunching the splash screen is the second start; the saved login should send it to the
        // landing screen by itself.
        driver.launch(SplashActivity.class);
        assertNull("no licence dialog on the second start", AppDriver.latestDialog());
        Activity next = driver.follow(15000);
        assertNotNull(next);
        assertEquals(LandingActivity.class, next.getClass());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsAreRefused() throws Exception {
        AppDriver driver = new AppDriver();
        Activity login = driver.startToLogin();
        ((TextView) login.findViewById(R.id.etEmployeeId)).setText("T1001");
        // Only the ID is filled, so the app refuses with a toast before sending any request.
        login.findViewById(R.id.btnUserLogin).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull("refused before any request: no progress dialog", AppDriver.latestDialog());

        ((TextView) login.findViewById(R.id.etPassword)).setText("wrong");
        // With a password filled in, the request goes out and the server's wrong-password message
        // appears in a dialog, polled for up to 10 s.
        login.findViewById(R.id.btnUserLogin).performClick();
        assertTrue(AppDriver.idleUntil(() -> {
            Dialog d = AppDriver.latestDialog();
            return d != null && AppDriver.findText(d.getWindow().getDecorView(), "密码错误") != null;
        }, 10000));
    }

    @Test
    public void theTeacherAppRefusesAStudentAccount() throws Exception {
        // A student account, with its correct password, is refused by the teacher app through a
        // dialog.
        Activity login = new AppDriver().startToLogin();
        ((TextView) login.findViewById(R.id.etEmployeeId)).setText("S2001");
        ((TextView) login.findViewById(R.id.etPassword)).setText("student123");
        login.findViewById(R.id.btnUserLogin).performClick();
        assertTrue(AppDriver.idleUntil(() -> {
            Dialog d = AppDriver.latestDialog();
            return d != null && AppDriver.findText(d.getWindow().getDecorView(), "学生账号不能登录教师端") != null;
        }, 10000));
    }
}
