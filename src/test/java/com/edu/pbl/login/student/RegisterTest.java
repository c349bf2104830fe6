/*
 * Checks the student app's phone registration against the stub backend. A new account registered
 * with an SMS code logs in and is stored with role 2, while a teacher account is refused at login.
 * The code is read from the stub's SMS record, and the main looper's clock is moved ahead to test
 * the resend button after its countdown.
 */
package com.edu.pbl.login.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.ui.login.LoginActivity;
import com.edu.pbl.ui.login.PasswordActivity;
import com.edu.pbl.ui.login.RegisterActivity;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.edu.pbl.utility.SharedPreferencesUtils;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1 in the student app: registration by phone makes a student account, which the student app lets in; a teacher's is refused. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * A fresh driver for each test, placed on the login screen in setUp.
     */
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        driver.startToLogin();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    private void type(int id, String text) {
        ((TextView) driver.current().findViewById(id)).setText(text);
    }

    @Test
    public void aRegisteredStudentLogsIn() throws Exception {
        driver.current().findViewById(R.id.btnPersonalRegistered).performClick();
        assertEquals(RegisterActivity.class, driver.follow(10000).getClass());
        type(R.id.etName, "陈晨");
        type(R.id.etPhoneNum, "13900000009");
        driver.current().findViewById(R.id.btnPhoneVerify).performClick();
        String[] code = new String[1];
        // Polls the stub until it has recorded a code for the number; each failed read counts as
        // not yet sent.
        AppDriver.idleUntil(() -> {
            try (InputStream in = new URL("https://pbl.example/stub/sms?phone=13900000009").openStream()) {
                code[0] = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("code");
                return true;
            } catch (Exception notYet) {
                return false;
            }
        }, 10000);
        // the number cleared while the resend counts down: after it, the first digit typed enables the resend
        type(R.id.etPhoneNum, "");
        // Advances the main looper by 61 seconds at once, running whatever was posted for that
        // span, so the test does no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // One digit is enough: the resend button must be clickable again even though the number is
        // incomplete.
        type(R.id.etPhoneNum, "1");
        assertTrue(driver.current().findViewById(R.id.btnPhoneVerify).isClickable());
        // The full number goes back in before the code, so the verify step checks the same pair
        // the code was sent for.
        type(R.id.etPhoneNum, "13900000009");
        type(R.id.etVerificationCode, code[0]);
        driver.current().findViewById(R.id.btnPhoneVerifyNext).performClick();
        assertEquals(PasswordActivity.class, driver.follow(10000).getClass());
        type(R.id.etPassword, "chen789");
        type(R.id.etPasswordConfirm, "chen789");
        driver.current().findViewById(R.id.btnSetPasswordNext).performClick();
        driver.follow(10000);
        assertEquals(LandingActivity.class, driver.login("13900000009", "chen789").getClass());
        // Role 2 is what the stored preferences hold after this student login.
        assertEquals(2, SharedPreferencesUtils.getRole());
    }

    @Test
    public void theStudentAppRefusesATeacherAccount() throws Exception {
        // Typed straight into the login screen that setUp opened.
        type(R.id.etEmployeeId, "T1001");
        type(R.id.etPassword, "teacher123");
        driver.current().findViewById(R.id.btnUserLogin).performClick();
        assertTrue(AppDriver.idleUntil(() -> {
            Dialog d = AppDriver.latestDialog();
            return d != null && AppDriver.findText(d.getWindow().getDecorView(), "教师账号不能登录学生端") != null;
        }, 10000));
        // After the refusal, the login screen is still current.
        assertEquals(LoginActivity.class, driver.current().getClass());
    }
}
