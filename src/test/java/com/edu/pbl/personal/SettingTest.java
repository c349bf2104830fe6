/*
 * Tests the teacher's settings screen and the account-security flows behind it, each starting from
 * Personal.toLanding. The first test sets the preferred course mode, opens its detail screen and
 * logs out through a confirm dialog whose layout is checked. The other two tests go through the
 * security helper to change the password after the current one is verified, and to change the
 * phone using the code the stub sent to the new number. Results are checked both in
 * SharedPreferencesUtils and in the stub's own records through Personal.stub.
 */
package com.edu.pbl.personal;

import static com.edu.pbl.personal.Personal.tap;
import static com.edu.pbl.personal.Personal.text;
import static com.edu.pbl.personal.Personal.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.ui.login.LoginActivity;
import com.edu.pbl.ui.personalinformation.AccountSecurityActivity;
import com.edu.pbl.ui.personalinformation.MedicalModelActivity;
import com.edu.pbl.ui.personalinformation.ModifyPasswordActivity;
import com.edu.pbl.ui.personalinformation.NewPhoneActivity;
import com.edu.pbl.ui.personalinformation.SetVerificationCodeActivity;
import com.edu.pbl.ui.personalinformation.SettingActivity;
import com.edu.pbl.utility.SharedPreferencesUtils;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    /**
     * The first tap is made from driver.current(), so this helper must be called while the landing
     * screen is current. It goes from landing to settings to account security.
     */
    private static Activity security(AppDriver driver) throws Exception {
        Activity setting = tap(driver, driver.current(), R.id.tv_landing_setting);
        Activity security = tap(driver, setting, R.id.rl_setting_account_security_bg);
        assertEquals(AccountSecurityActivity.class, security.getClass());
        return security;
    }

    @Test
    public void preferredModeModeDetailAndLogout() throws Exception {
        AppDriver driver = Personal.toLanding();
        Activity setting = tap(driver, driver.current(), R.id.tv_landing_setting);
        assertEquals(SettingActivity.class, setting.getClass());

        // Tapping the base-model image sets the preferred mode to 2. The toast, the local value
        // and the stub's stored biasType are all checked.
        setting.findViewById(R.id.iv_setting_model_base_img).performClick();
        assertTrue(Personal.toastShows("偏好课程模式设置成功！"));
        assertEquals(2, SharedPreferencesUtils.getBiasType());
        assertEquals(2, Personal.user("T1001").getInt("biasType"));

        Activity detail = tap(driver, setting, R.id.ll_setting_model_base_bg);
        assertEquals(MedicalModelActivity.class, detail.getClass());
        assertEquals("基础医学PBL", text(detail, R.id.title));

        // The idle with a condition that never holds simply runs the loop for 300 ms. This lets
        // the confirm dialog lay out before its view positions are read.
        setting.findViewById(R.id.tv_setting_logout).performClick();
        Dialog confirm = AppDriver.latestDialog();
        AppDriver.idleUntil(() -> false, 300);
        // title and message first, then the two buttons in one row
        int[] title = new int[2], no = new int[2], yes = new int[2];
        confirm.findViewById(R.id.dialogTitle).getLocationInWindow(title);
        confirm.findViewById(R.id.dialogCancel).getLocationInWindow(no);
        confirm.findViewById(R.id.dialogComplete).getLocationInWindow(yes);
        // The title's y must be above the buttons' row, both buttons must share one y, and cancel
        // must sit to the left of confirm.
        assertTrue(title[1] < yes[1] && no[1] == yes[1] && no[0] < yes[0]);
        AppDriver.findText(confirm.getWindow().getDecorView(), "确认").performClick();
        assertEquals(LoginActivity.class, driver.follow(15000).getClass());
        // A null token is mapped to "", so a cleared token passes whether it is null or empty.
        assertEquals("", SharedPreferencesUtils.getToken() == null ? "" : SharedPreferencesUtils.getToken());
    }

    @Test
    public void passwordIsChangedAfterTheCurrentOneIsVerified() throws Exception {
        AppDriver driver = Personal.toLanding();
        Activity verify = tap(driver, security(driver), R.id.rl_account_security_password_bg);
        // A wrong password shows the error dialog and leaves the verify screen open. The same
        // screen is then reused with the right password.
        type(verify, R.id.etLoginPassword, "wrong");
        verify.findViewById(R.id.btn_bar).performClick();
        assertTrue(Personal.dialogShows("密码错误"));

        type(verify, R.id.etLoginPassword, "teacher123");
        Activity modify = tap(driver, verify, R.id.btn_bar);
        assertEquals(ModifyPasswordActivity.class, modify.getClass());
        type(modify, R.id.etPassword, "newpass88");
        type(modify, R.id.etPasswordConfirm, "newpass88");
        // Saving returns to account security. The new password must be in local storage and must
        // also pass the stub's checkPassword.
        assertEquals(AccountSecurityActivity.class, tap(driver, modify, R.id.btn_bar).getClass());
        assertEquals("newpass88", SharedPreferencesUtils.getPassword());
        assertTrue(Personal.stub("/User", "checkPassword", "employeeID", "T1001", "password", "newpass88")
                .getBoolean("success"));
    }

    @Test
    public void phoneIsChangedWithTheCodeSentToTheNewNumber() throws Exception {
        AppDriver driver = Personal.toLanding();
        Activity verify = tap(driver, security(driver), R.id.rl_account_security_phone_bg);
        type(verify, R.id.etLoginPassword, "teacher123");
        Activity newPhone = tap(driver, verify, R.id.btn_bar);
        assertEquals(NewPhoneActivity.class, newPhone.getClass());
        type(newPhone, R.id.etNewPhone, "13900000009");
        Activity code = tap(driver, newPhone, R.id.btnPhoneVerifyNext);
        assertEquals(SetVerificationCodeActivity.class, code.getClass());
        assertEquals("13900000009", text(code, R.id.tvNewPhone));

        // The code is read from the stub's SMS record for the new number, not from the app, and is
        // then typed into the code screen.
        String sent;
        try (InputStream in = new URL("https://pbl.example/stub/sms?phone=13900000009").openStream()) {
            sent = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("code");
        }
        type(code, R.id.etVerCode, sent);
        Activity back = tap(driver, code, R.id.btnSetPhone);
        assertEquals(AccountSecurityActivity.class, back.getClass());
        assertEquals("13900000009", text(back, R.id.tv_account_security_phone));
        // The stub's queryByPhone must now find T1001 under the new number.
        assertEquals("T1001", Personal.stub("/User", "queryByPhone", "phone", "13900000009")
                .getJSONArray("data").getJSONObject(0).getString("employeeID"));
    }
}
