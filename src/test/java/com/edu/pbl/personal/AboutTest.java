/*
 * Drives the teacher app from the landing screen into its personal tab and checks what that tab
 * shows and where its entries lead. The header and visibility checks run first, then three entries
 * are tapped from the landing screen, each followed to the screen it starts. The About screen is
 * then checked for its version text, and its agreement and privacy entries are opened from it. The
 * stub backend is started before and stopped after the test.
 */
package com.edu.pbl.personal;

import static com.edu.pbl.personal.Personal.tap;
import static com.edu.pbl.personal.Personal.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.organization.ui.MyOrganizationActivity;
import com.edu.pbl.organization.ui.PersonalMessaesActivity;
import com.edu.pbl.ui.personalinformation.AgreementActivity;
import com.edu.pbl.ui.personalinformation.PBLSystemActivity;
import com.edu.pbl.ui.personalinformation.PrivacyPolicyActivity;
import com.edu.pbl.ui.preclass.TeacherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Paired with the stop in tearDown, so every test in the class runs with the stub started just
     * for it.
     */
    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void personalTabOpensItsScreensAndAboutShowsVersionAgreementAndPrivacy() throws Exception {
        AppDriver driver = Personal.toLanding();
        Activity landing = driver.current();
        // The tab is found by its visible text in the landing window and clicked in place. Landing
        // stays the current activity, so its own views are read straight after, with no follow.
        AppDriver.findText(landing.getWindow().getDecorView(), "我的").performClick();
        assertEquals("我的", text(landing, R.id.title));
        assertEquals("王明", text(landing, R.id.tv_landing_name));
        // For the teacher login the reflection entry is GONE; the student test asserts VISIBLE for
        // the same view.
        assertEquals(View.GONE, landing.findViewById(R.id.tv_landing_reflection).getVisibility());
        // Each tap clicks on landing and follows to the screen that starts. All three taps are
        // issued from landing, even though the previous tap started another screen.
        assertEquals(MyOrganizationActivity.class, tap(driver, landing, R.id.tv_landing_organization).getClass());
        assertEquals(PersonalMessaesActivity.class, tap(driver, landing, R.id.tv_landing_messages).getClass());
        assertEquals(TeacherActivity.class, tap(driver, landing, R.id.tv_landing_teacher).getClass());

        // The About screen is kept in a variable because both the agreement and the privacy taps
        // are made from it.
        Activity about = tap(driver, landing, R.id.tv_landing_about);
        assertEquals(PBLSystemActivity.class, about.getClass());
        assertEquals("2.2.3.3", text(about, R.id.tvVersionNum));
        Activity agreement = tap(driver, about, R.id.tvAgreement);
        assertEquals(AgreementActivity.class, agreement.getClass());
        // Only the opening heading is pinned with startsWith, so edits to the body of the
        // agreement do not break the test.
        assertTrue(text(agreement, R.id.tv_agreement_text).startsWith("PBL教学系统许可协议书"));
        Activity privacy = tap(driver, about, R.id.privacyPolicy);
        assertEquals(PrivacyPolicyActivity.class, privacy.getClass());
        assertTrue(text(privacy, R.id.tv_privacy_policy_text).startsWith("PBL教学系统隐私权政策"));
    }
}
