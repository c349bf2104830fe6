/*
 * Runs each account flow from the login screen against the stub backend: activating an employee
 * ID, registering a personal account by phone, and resetting a forgotten password. Each flow is
 * checked by the screen that follows and finally by a login. The helpers act on whatever screen
 * driver.current() returns: tap clicks and follows to the next screen, type sets text, and
 * enterSmsCode fetches the code the stub recorded as sent, so no test needs a real SMS.
 */
package com.edu.pbl.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.ui.forgetPassword.ForgetPasswordStep1Activity;
import com.edu.pbl.ui.forgetPassword.ForgetPasswordStep2Activity;
import com.edu.pbl.ui.login.EmployeeVerifyActivity;
import com.edu.pbl.ui.login.LoginActivity;
import com.edu.pbl.ui.login.PasswordActivity;
import com.edu.pbl.ui.login.PhoneVerifyActivity;
import com.edu.pbl.ui.login.RegisterActivity;
import com.edu.pbl.ui.login.SetPasswordActivity;
import com.edu.pbl.ui.preclass.LandingActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Activation, registration by phone and a forgotten password, each ending in a login. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own driver, which setUp
     * places on the login screen.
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

    @Test
    public void activatedEmployeeCanLogIn() throws Exception {
        assertEquals(EmployeeVerifyActivity.class, tap(R.id.btnRegistered).getClass());
        type(R.id.etEmployeeId, "T1002");
        assertEquals(PhoneVerifyActivity.class, tap(R.id.btnEmployeeVerifyNext).getClass());
        // The phone step shows the name that belongs to the employee ID entered.
        assertEquals("赵敏", ((TextView) driver.current().findViewById(R.id.tvName)).getText().toString());
        enterSmsCode("13800000004");
        assertEquals(SetPasswordActivity.class, tap(R.id.btnPhoneVerifyNext).getClass());
        type(R.id.etPassword, "zhao456");
        type(R.id.etPasswordConfirm, "zhao456");
        assertEquals(LoginActivity.class, tap(R.id.btnSetPasswordNext).getClass());
        assertEquals(LandingActivity.class, driver.login("13800000004", "zhao456").getClass());
    }

    @Test
    public void activationRefusesAnActiveEmployeeIdAndAWrongCode() throws Exception {
        tap(R.id.btnRegistered);
        type(R.id.etEmployeeId, "T1001");
        // A plain click without following, because a refused ID keeps the same screen and only a
        // dialog appears.
        driver.current().findViewById(R.id.btnEmployeeVerifyNext).performClick();
        assertTrue(AppDriver.idleUntil(() -> dialogShows("该工号已激活，请直接登录"), 10000));

        type(R.id.etEmployeeId, "T1002");
        tap(R.id.btnEmployeeVerifyNext);
        enterSmsCode("13800000004");
        // Overwrites the real code that enterSmsCode just typed with another value, so the dialog
        // shows the server's refusal.
        type(R.id.etVerificationCode, "1000000");
        driver.current().findViewById(R.id.btnPhoneVerifyNext).performClick();
        assertTrue(AppDriver.idleUntil(() -> dialogShows("输入验证码错误"), 2000));
    }

    @Test
    public void registeredUserCanLogIn() throws Exception {
        assertEquals(RegisterActivity.class, tap(R.id.btnPersonalRegistered).getClass());
        type(R.id.etName, "陈晨");
        enterSmsCode("13900000009");
        assertEquals(PasswordActivity.class, tap(R.id.btnPhoneVerifyNext).getClass());
        type(R.id.etPassword, "chen789");
        type(R.id.etPasswordConfirm, "chen789");
        assertEquals(LoginActivity.class, tap(R.id.btnSetPasswordNext).getClass());
        logIn("13900000009", "chen789");
        assertTrue("a new account is in the experience organization: the guide dialog offers to join one",
                AppDriver.idleUntil(() -> dialogShows("加入组织"), 10000));
        // Cancelling the guide dialog leads on to the landing screen.
        AppDriver.latestDialog().findViewById(R.id.tv_guide_cancel).performClick();
        assertEquals(LandingActivity.class, driver.follow(10000).getClass());
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        assertEquals(ForgetPasswordStep1Activity.class, tap(R.id.btnForgetPassword).getClass());
        enterSmsCode("13800000001");
        assertEquals(ForgetPasswordStep2Activity.class, tap(R.id.btnNext).getClass());
        type(R.id.password1, "new456");
        type(R.id.password2, "new456");
        assertEquals(LoginActivity.class, tap(R.id.finishBtn).getClass());

        // The reset went to the account T1001 logs in with: its old password now fails and the new
        // one works.
        logIn("T1001", "teacher123");
        assertTrue("the old password no longer works", AppDriver.idleUntil(() -> dialogShows("密码错误"), 10000));
        assertEquals(LandingActivity.class, driver.login("T1001", "new456").getClass());
    }

    /**
     * Fills both fields and clicks login without following, for cases that end in a dialog rather
     * than a new screen.
     */
    private void logIn(String account, String password) {
        type(R.id.etEmployeeId, account);
        type(R.id.etPassword, password);
        driver.current().findViewById(R.id.btnUserLogin).performClick();
    }

    /**
     * False while there is no dialog or its window lacks the text, so it can be polled.
     */
    private static boolean dialogShows(String text) {
        Dialog d = AppDriver.latestDialog();
        return d != null && AppDriver.findText(d.getWindow().getDecorView(), text) != null;
    }

    /**
     * Returns whatever screen driver.follow reaches within 10 s, so tests can assert its class.
     */
    private Activity tap(int id) throws ClassNotFoundException {
        driver.current().findViewById(id).performClick();
        return driver.follow(10000);
    }

    private void type(int id, String text) {
        ((TextView) driver.current().findViewById(id)).setText(text);
    }

    /** Types the phone, asks for the code and types what the stub's SMS inspection path says was sent. */
    private void enterSmsCode(String phone) throws Exception {
        type(R.id.etPhoneNum, phone);
        driver.current().findViewById(R.id.btnPhoneVerify).performClick();
        String[] code = new String[1];
        // Polled because the code exists only after the stub has handled the request; if none
        // appears within 10 s, the field gets no code.
        AppDriver.idleUntil(() -> (code[0] = sentCode(phone)) != null, 10000);
        type(R.id.etVerificationCode, code[0]);
    }

    private static String sentCode(String phone) {
        // Any failure, from a refused connection to a missing code field, returns null so the
        // caller keeps polling.
        try (InputStream in = new URL("https://pbl.example/stub/sms?phone=" + phone).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("code");
        } catch (Exception notYet) {
            return null;
        }
    }
}
