package com.edu.pbl.organization;

import static com.edu.pbl.organization.Org.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.organization.ui.AddOrganzationManagerActivity;
import com.edu.pbl.organization.ui.OrganizationInvitationDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: invite by phone; the invited user (here a sole administrator) names a manager and accepts. */
@RunWith(RobolectricTestRunner.class)
public class InviteMemberTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void invitesByPhoneAndAcceptsAnInvitationAfterNamingAManager() throws Exception {
        String own = Org.created(Org.T1001, "青禾医学教研室");
        Org.joined(Org.T1002, own, Org.T1001);
        AppDriver driver = Org.toMyOrganization();
        Activity my = driver.current();
        Activity invite = Org.tap(driver, my, R.id.ivAddPeople);
        Org.type(invite, R.id.tvUserPhone, "13800000002");
        invite.findViewById(R.id.layoutSearchByPhone).performClick();
        assertTrue(AppDriver.idleUntil(() -> text(invite, R.id.textName).equals("受邀用户\"李华\"已是PBL注册用户"), 10000));
        invite.findViewById(R.id.btnInvite).performClick();
        assertTrue(Org.toastShows("邀请成功"));
        assertTrue("the history lists it", AppDriver.idleUntil(
                () -> AppDriver.findText(invite.getWindow().getDecorView(), "13800000002 (李华)") != null, 10000));

        Activity invitation = Org.tapRow(driver, my, "邀请您加入 ›");
        assertEquals(OrganizationInvitationDetailsActivity.class, invitation.getClass());
        assertEquals("仁心医学院", text(invitation, R.id.tvInfo));
        invitation.findViewById(R.id.btnAgreeInvitation).performClick();
        assertTrue("赵敏 teaches here: a manager is named first", Org.dialogShows("指定管理员"));
        Org.press("指定管理员");
        Activity manager = driver.follow(15000);
        assertEquals(AddOrganzationManagerActivity.class, manager.getClass());
        Org.idle();
        manager.findViewById(R.id.btn_bar).performClick();
        assertTrue(AppDriver.idleUntil(manager::isFinishing, 10000));
        Org.returnResult(invitation, manager);
        assertTrue(Org.toastShows("加入组织成功"));
        assertArrayEquals(new String[]{Org.RENXIN, "1"}, Org.membership("T1001"));
        assertArrayEquals(new String[]{own, "4"}, Org.membership("T1002"));
    }
}
