/*
 * Drives the splash screen through AppDriver against the stub server, which is started before each
 * test and stopped after it. Every test launches SplashActivity from scratch and waits for the
 * licence dialog. One test checks the dialog's two links and its exit button. One agrees and
 * checks that the server settings saved through SeverInfoUtil lead on to LoginActivity. One stops
 * the server first, so the settings fetch fails and a retry dialog appears, then starts the server
 * again and retries.
 */
package com.edu.pbl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.edu.pbl.license.LicenseActivity;
import com.edu.pbl.ui.SplashActivity;
import com.edu.pbl.ui.login.LoginActivity;
import com.edu.pbl.ui.personalinformation.PrivacyPolicyActivity;
import com.edu.pbl.utility.SeverInfoUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() throws Exception {
        // StubBackend.start returns at once if its process is still alive, so a test may call it
        // again safely.
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        // Besides ending the server process, this disconnects any sockets held by screens created
        // during the test.
        StubBackend.stop();
    }

    /**
     * Shared first step: it idles up to five seconds of real time for a showing dialog, and the
     * assertion fails the test when none appears.
     */
    private static Dialog licenceDialog(AppDriver driver) {
        driver.launch(SplashActivity.class);
        AppDriver.idleUntil(() -> AppDriver.latestDialog() != null, 5000);
        Dialog dialog = AppDriver.latestDialog();
        assertNotNull("the licence dialog shows on a fresh start", dialog);
        return dialog;
    }

    @Test
    public void freshStartShowsLicenceWhoseExitClosesAndWhoseLinksOpen() {
        AppDriver driver = new AppDriver();
        Dialog dialog = licenceDialog(driver);

        TextView content = dialog.findViewById(R.id.tv_license_content);
        // The test expects exactly two clickable spans in the licence text: the first leads to
        // LicenseActivity and the second to PrivacyPolicyActivity.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The span is clicked directly rather than by a touch. The activity it starts is only
        // recorded by Robolectric, and nextStarted reads it back.
        links[0].onClick(content);
        Intent licence = nextStarted();
        assertEquals(LicenseActivity.class.getName(), licence.getComponent().getClassName());
        // The agreement screen is built by hand from the recorded intent instead of through
        // driver.follow, so driver.current() stays on the splash screen for the exit check at the
        // end.
        Activity agreement = Robolectric.buildActivity(LicenseActivity.class, licence).setup().get();
        assertNotNull(AppDriver.findText(agreement.getWindow().getDecorView(), "用户协议"));
        links[1].onClick(content);
        assertEquals(PrivacyPolicyActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Exit must finish the splash screen without storing agreement.
        dialog.findViewById(R.id.tv_license_exit).performClick();
        assertTrue(driver.current().isFinishing());
        assertFalse(SharedPreferencesUtils.isAgreeLicense());
    }

    @Test
    public void agreeFetchesServerSettingsAndReachesLogin() throws Exception {
        AppDriver driver = new AppDriver();
        // The agree flag is stored as soon as the button is clicked, before any screen change.
        licenceDialog(driver).findViewById(R.id.tv_license_agree).performClick();
        assertTrue(SharedPreferencesUtils.isAgreeLicense());

        Activity next = driver.follow(15000);
        assertNotNull(next);
        assertEquals(LoginActivity.class, next.getClass());
        Activity app = next;
        // The service and base addresses both come from the server settings fetched after
        // agreeing.
        assertEquals("https://pbl.example/pbl", SeverInfoUtil.getServiceUrl(app));
        assertEquals("https://pbl.example/pbl", SeverInfoUtil.getBaseUrl(app));
        assertNotNull(SeverInfoUtil.getChatShortUrl(app));
        assertNotNull(SeverInfoUtil.getChatLongUrl(app));
    }

    @Test
    public void serverSettingFailureShowsRetryThatProceedsOnceTheServerIsBack() throws Exception {
        // setUp has already started the server, so it is stopped here before agreeing, which makes
        // the settings request fail.
        StubBackend.stop();
        AppDriver driver = new AppDriver();
        licenceDialog(driver).findViewById(R.id.tv_license_agree).performClick();

        // This waits longer than the other waits because the failing request has to give up before
        // the busy dialog shows.
        assertTrue(AppDriver.idleUntil(() -> {
            Dialog d = AppDriver.latestDialog();
            return d != null && AppDriver.findText(d.getWindow().getDecorView(), "服务器繁忙") != null;
        }, 20000));
        Dialog busy = AppDriver.latestDialog();
        assertNotNull(AppDriver.findText(busy.getWindow().getDecorView(), "请重试"));
        // A failed fetch leaves no service address stored.
        assertNull(SeverInfoUtil.getServiceUrl(driver.current()));

        // The server is restarted before the dialog's button is tapped, so the retried fetch
        // reaches it.
        StubBackend.start();
        AppDriver.findText(busy.getWindow().getDecorView(), "好").performClick();
        Activity next = driver.follow(15000);
        assertNotNull(next);
        assertEquals(LoginActivity.class, next.getClass());
        assertEquals("https://pbl.example/pbl", SeverInfoUtil.getServiceUrl(next));
    }

    /**
     * Pops the next recorded activity start and fails the test if there is none.
     */
    private static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }
}
