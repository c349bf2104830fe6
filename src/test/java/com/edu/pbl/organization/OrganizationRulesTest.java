/*
 * Checks the organization rules from both sides: the app's own refusal on screen, and the stub
 * server's reply when the same request is sent to it directly. Each test starts the stub server in
 * setUp and stops it in tearDown. Any organizations, applications or revocations a test needs are
 * created through Org's stub calls before it logs in. It then drives the screens with Org's
 * helpers and ends with a server-side assertion. That last check shows the refusal is kept by the
 * server and not only by the client.
 */
package com.edu.pbl.organization;

import static com.edu.pbl.organization.Org.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the organization jobs rest on: who may do what, and what the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationRulesTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void aPendingApplicationBlocksASecondOne() throws Exception {
        // The application is filed before login, so My Organization already sees T1001 as having
        // one pending application when it loads.
        Org.applies(Org.T1001, Org.RENXIN);
        AppDriver driver = Org.toMyOrganization();
        driver.current().findViewById(R.id.tvApplyForJoinOrganization).performClick();
        // The dialog is the app's own check, raised without any new request being sent.
        assertTrue(Org.dialogShows("您已有正在审核的加入申请，请等待审核结果，或终止该申请后再申请"));
        // The same applyJoin is sent straight to the server, which refuses it with its own
        // message, so a second pending application is blocked on both sides.
        assertEquals("您已有待审核的加入申请", Org.stub("/SelfOrganization", "applyJoin", "userUuid", Org.T1001,
                "organizationUuid", Org.RENXIN).getString("message"));
    }

    @Test
    public void aRefusedInvitationLeavesTheUserWhereHeWas() throws Exception {
        AppDriver driver = Org.toMyOrganization();
        Activity invitation = Org.tapRow(driver, driver.current(), "邀请您加入 ›");
        invitation.findViewById(R.id.btnRejectInvitation).performClick();
        Org.press("拒绝邀请");
        assertTrue(Org.toastShows("已拒该组织邀请"));
        // After the refusal the server reports inviteStatus "3" for RENXIN's invitation.
        assertEquals("3", Org.org("getInviteInfo", "orgTopUuid", Org.RENXIN).getJSONObject(0).getString("inviteStatus"));
        // Membership is unchanged: T1001 is still in SAMPLE with role "1".
        assertArrayEquals(new String[]{Org.SAMPLE, "1"}, Org.membership("T1001"));
    }

    @Test
    public void certificationAsksForTheScansFirst() throws Exception {
        // Creating an organization makes T1001 its administrator, so My Organization shows the
        // certification entry tapped next.
        String own = Org.created(Org.T1001, "青禾医学教研室");
        AppDriver driver = Org.toMyOrganization();
        Activity form = Org.tap(driver, driver.current(), R.id.tvApplyForCertificate);
        Org.type(form, R.id.etBusinessName, "青禾医学教育咨询有限公司");
        Org.type(form, R.id.etLicenseNumber, "91330106MA2H0001X1");
        // Names and licence number are filled, but no scan was picked, so the client stops before
        // submitting.
        form.findViewById(R.id.btnCertificateOrganization).performClick();
        assertTrue(Org.toastShows("请上传营业执照扫描件"));
        // approveStatus stays 0, the value a newly created organization has, so nothing reached
        // the server.
        assertEquals(0, Org.org("getOrganizationInfo", "organizationUuid", own).getJSONObject(0).getInt("approveStatus"));
    }

    @Test
    public void inviteRefusesAWrongPhoneAndAMember() throws Exception {
        Org.created(Org.T1001, "青禾医学教研室");
        AppDriver driver = Org.toMyOrganization();
        Activity invite = Org.tap(driver, driver.current(), R.id.ivAddPeople);
        // Seven digits fail the phone check locally, so the message is already set when asserted,
        // with no idling.
        Org.type(invite, R.id.tvUserPhone, "1380000");
        invite.findViewById(R.id.btnInvite).performClick();
        assertEquals("请输入正确手机号", text(invite, R.id.textName));
        // A well-formed number passes the local check. The "already a member" answer needs a
        // server round trip, hence the idleUntil below.
        Org.type(invite, R.id.tvUserPhone, "13800000001");
        invite.findViewById(R.id.btnInvite).performClick();
        assertTrue(AppDriver.idleUntil(() -> text(invite, R.id.textName).equals("该用户已是本组织成员"), 10000));
    }

    @Test
    public void teachersSeeNoManagerTools() throws Exception {
        // Here T1001 has created nothing, so it stays an ordinary member of its seeded
        // organization, and every manager-only control is expected GONE.
        AppDriver driver = Org.toMyOrganization();
        Activity my = driver.current();
        assertEquals(View.GONE, my.findViewById(R.id.mamgerLayout).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.tvApplyForCertificate).getVisibility());
        assertEquals("示例医学院 is certified", "已认证", text(my, R.id.tvIsCertified));
        Activity members = Org.tap(driver, my, R.id.llOrganizationMembers);
        assertEquals(View.GONE, members.findViewById(R.id.layoutInviteNew).getVisibility());
        // Lets the member list load before looking for the row to tap.
        Org.idle();
        Activity student = Org.tapRow(driver, members, "李华");
        assertEquals(View.GONE, student.findViewById(R.id.removeMember).getVisibility());
    }

    @Test
    public void aRevokedApplicationCanNoLongerBeAnswered() throws Exception {
        String own = Org.created(Org.T1001, "青禾医学教研室");
        Org.applies(Org.S2001, own);
        String application = Org.application(Org.S2001);
        // The revocation goes through the server before the administrator ever opens the messages
        // screen.
        Org.org("applyRevoke", "uuid", application, "userUuid", Org.S2001);
        AppDriver driver = Org.toMyOrganization();
        Activity messages = Org.tap(driver, driver.current(), R.id.ivNews);
        assertTrue(AppDriver.idleUntil(() -> AppDriver.findText(messages.getWindow().getDecorView(), "李华申请加入组织") != null, 10000));
        assertEquals("已撤销", OrganizationTest.status(messages, "李华申请加入组织"));
        // A late approval is sent directly, using the uuid of the revoked application.
        JSONObject late = Org.stub("/SelfOrganization", "replyApply", "organizationUuid", own,
                "organizationManagerUuid", Org.T1001, "uuids", application, "applyStatus", "1");
        assertEquals("申请人已撤销该申请", late.getString("message"));
    }

    @Test
    public void aSoleAdministratorNamesAManagerBeforeCreatingAnother() throws Exception {
        String own = Org.created(Org.T1001, "青禾医学教研室");
        // With T1002 joined, the organization has a member but T1001 is still its only
        // administrator, which is the case both refusals below depend on.
        Org.joined(Org.T1002, own, Org.T1001);
        AppDriver driver = Org.toMyOrganization();
        driver.current().findViewById(R.id.tvCreateOrganizarion).performClick();
        assertTrue(Org.dialogShows("你是当前组织的唯一管理员，请先添加组织管理员后再创建新组织"));
        // The server gives its own refusal for the same create request, independently of the
        // client dialog.
        JSONObject refused = Org.stub("/SelfOrganization", "createOrganization", "createUserUuid", Org.T1001,
                "organizationName", "第二个组织");
        assertEquals("您是当前组织的唯一管理员，请先添加组织管理员", refused.getString("message"));
    }
}
