package com.edu.pbl.organization;

import static com.edu.pbl.organization.Org.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.organization.ui.ApplyToJoinOrganizationSubmitActivity;
import com.edu.pbl.organization.ui.ApplyToJoinProcessActivity;
import com.edu.pbl.organization.ui.MyOrganizationActivity;
import com.edu.pbl.organization.ui.OrganizationDetailsActivity;
import com.edu.pbl.organization.ui.OrganizationListsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: find an organization, apply to join it, then cancel the pending application. */
@RunWith(RobolectricTestRunner.class)
public class JoinOrganizationTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void searchesAppliesAndCancelsThePendingApplication() throws Exception {
        AppDriver driver = Org.toMyOrganization();
        Activity list = Org.tap(driver, driver.current(), R.id.tvApplyForJoinOrganization);
        assertEquals(OrganizationListsActivity.class, list.getClass());
        Org.idle();
        View page = list.getWindow().getDecorView();
        assertNotNull(AppDriver.findText(page, "仁心医学院"));
        assertNull("the experience organization is no one's to join", AppDriver.findText(page, "体验组织"));
        list.findViewById(R.id.btn_bar).performClick();
        Org.idle();
        assertNull("只看认证组织", AppDriver.findText(page, "仁心医学院"));
        assertNotNull(AppDriver.findText(page, "示例医学院"));
        list.findViewById(R.id.btn_bar).performClick();
        Org.type(list, R.id.etSearchName, "仁心");
        list.findViewById(R.id.etSearchName).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Org.idle();
        assertNull(AppDriver.findText(page, "示例医学院"));

        Activity details = Org.tapRow(driver, list, "仁心医学院");
        assertEquals(OrganizationDetailsActivity.class, details.getClass());
        Org.idle();
        assertEquals("陈静", text(details, R.id.tvManager));
        assertEquals("未认证", text(details, R.id.tvIsCertified));
        Activity sent = Org.tap(driver, details, R.id.btnApplyToJoin);
        assertEquals(ApplyToJoinOrganizationSubmitActivity.class, sent.getClass());
        Activity my = Org.tap(driver, sent, R.id.btn_Know);
        assertEquals(MyOrganizationActivity.class, my.getClass());
        Org.idle();

        Activity pending = Org.tapRow(driver, my, "申请加入中 ›");
        assertEquals(ApplyToJoinProcessActivity.class, pending.getClass());
        assertEquals("仁心医学院", text(pending, R.id.tvInfo));
        pending.findViewById(R.id.btnBackMyOrganization).performClick();
        assertTrue(Org.dialogShows("终止申请"));
        Org.press("终止申请");
        assertTrue(AppDriver.idleUntil(pending::isFinishing, 10000));
        assertEquals("revoked", "2", Org.org("getApplyInfo", "applyUserUuid", Org.T1001).getJSONObject(0).getString("applyStatus"));
    }
}
