/*
 * These end-to-end tests drive the app's organization screens under Robolectric against
 * StubBackend, which is started before each test and stopped after it. Each test seeds what it
 * needs through Org's direct server calls, logs in, taps through the screens with Org's helpers,
 * then checks both what the screens show and what the server stored. Native graphics mode gives
 * real bitmaps, which the logo, scan and QR checks decode pixel by pixel. The static helpers
 * rated, status, push, badge, unreadDot and openQr are shared by several tests.
 */
package com.edu.pbl.organization;

import static com.edu.pbl.organization.Org.text;
import static com.edu.pbl.organization.Org.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.organization.ui.AddOrganzationManagerActivity;
import com.edu.pbl.organization.ui.ApplyToJoinOrganizationSubmitActivity;
import com.edu.pbl.organization.ui.ApplyToJoinProcessActivity;
import com.edu.pbl.organization.ui.CertificateOrganizationApplySubmitActivity;
import com.edu.pbl.organization.ui.CreateOrganizationActivity;
import com.edu.pbl.organization.ui.CreateOrganizationSuccessActivity;
import com.edu.pbl.organization.ui.MyOrganizationActivity;
import com.edu.pbl.organization.ui.MyOrganizationDetailsActivity;
import com.edu.pbl.organization.ui.OrganizationDetailsActivity;
import com.edu.pbl.organization.ui.OrganizationInvitationDetailsActivity;
import com.edu.pbl.organization.ui.OrganizationListsActivity;
import com.edu.pbl.organization.ui.OrganizationMemberDetailsActivity;
import com.edu.pbl.organization.ui.OrganizationMessageDetailsAgreeActivity;
import com.edu.pbl.organization.ui.OrganizationMessageDetailsDisagreeActivity;
import com.edu.pbl.organization.ui.PersonalMessaesActivity;
import com.edu.pbl.ui.preclass.LandingActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import uk.co.senab.photoview.PhotoView;

/**
 * The organization jobs from the start (login, LandingActivity's personal tab): 1 我的组织, 2 create,
 * 3 certify, 4 join, 5 invite, 6 members, 7 messages, 8 sharing the invite QR.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrganizationTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    /** Job 1: 我的组织, from the personal tab. */
    @Test
    public void showsTheCardTheUnreadDotAndTheOwnInvitation() throws Exception {
        // The organization is created and S2001 applies to it before login, so the card shows an
        // administrator view with one unread application.
        String own = Org.created(Org.T1001, "青禾医学教研室");
        Org.applies(Org.S2001, own);
        Activity my = Org.toMyOrganization().current();
        assertEquals("青禾医学教研室", text(my, R.id.tvOrganName));
        assertEquals("未认证", text(my, R.id.tvIsCertified));
        // Only the creator counts yet; a pending application adds no member.
        assertEquals("1人", text(my, R.id.tvCount));
        assertEquals(View.VISIBLE, my.findViewById(R.id.mamgerLayout).getVisibility());
        // The unread dot counts as shown when its ImageView holds a drawable.
        assertNotNull("李华's application is unread", ((ImageView) my.findViewById(R.id.ivMessageNoRead)).getDrawable());
        assertEquals(View.VISIBLE, my.findViewById(R.id.applyLayout).getVisibility());
        assertNotNull("仁心医学院's invitation to 王明", AppDriver.findText(my.getWindow().getDecorView(), "仁心医学院"));
    }

    /** Job 2: creating an organization, from 我的组织 and from the login guide. */
    @Test
    public void createdWithLogoAndRegionAndShowsItsInviteQr() throws Exception {
        AppDriver driver = Org.toMyOrganization();
        // T1001 already belongs to an organization, so the create entry first asks for
        // confirmation in a dialog.
        driver.current().findViewById(R.id.tvCreateOrganizarion).performClick();
        assertTrue(Org.dialogShows("创建"));
        Org.press("创建");
        Activity form = driver.follow(15000);
        assertEquals(CreateOrganizationActivity.class, form.getClass());
        // An empty name is refused by the client before anything else is checked.
        form.findViewById(R.id.btnCreateOrganization).performClick();
        assertTrue(Org.toastShows("请输入要创建的组织名"));

        type(form, R.id.etOrganizationName, "青禾医学教研室");
        // The logo goes through the picture sheet: the album returns the 60x40 JPEG under request
        // 11, then the crop step (request 12) copies it into the newest CROP_ file.
        form.findViewById(R.id.layoutLogo).performClick();
        java.io.File logo = Org.picture(form, "logo.jpg");
        Org.album(form, logo);
        Org.crop(form, logo);
        // The region pop-up offers province, then city, then district, each tap replacing the
        // list.
        form.findViewById(R.id.layoutRegion).performClick();
        Org.idle();
        for (String place : new String[]{"浙江省", "杭州市", "西湖区"}) {
            Org.inPopup(place);
        }
        // Each chosen place is appended with a trailing space, giving "浙江省 杭州市 西湖区 ". The server
        // stores it without that last space, as checked further down.
        assertEquals("浙江省 杭州市 西湖区 ", text(form, R.id.tvRegion));
        type(form, R.id.etSchoolName, "示例大学");
        type(form, R.id.etDuty, "教研室主任");
        // A name of spaces only must be refused like an empty one.
        type(form, R.id.etOrganizationName, "   ");
        // Reset so the identical toast from the first refusal cannot satisfy toastShows before the
        // new one appears.
        ShadowToast.reset();
        form.findViewById(R.id.btnCreateOrganization).performClick();
        assertTrue("a blank name is refused", Org.toastShows("请输入要创建的组织名"));
        type(form, R.id.etOrganizationName, "青禾医学教研室");
        Activity done = Org.tap(driver, form, R.id.btnCreateOrganization);
        assertEquals(CreateOrganizationSuccessActivity.class, done.getClass());
        assertEquals("青禾医学教研室", text(done, R.id.tvOrganizationName));
        // The success screen shows the new organization's invite QR as a drawable.
        assertNotNull(((ImageView) done.findViewById(R.id.twoDimensionCode)).getDrawable());

        String[] membership = Org.membership("T1001");
        // Role "4" is what the creator gets, per the assertion message.
        assertEquals("the creator administers it", "4", membership[1]);
        JSONObject info = Org.org("getOrganizationInfo", "organizationUuid", membership[0]).getJSONObject(0);
        assertEquals("浙江省 杭州市 西湖区", info.getString("location"));
        assertEquals("示例大学", info.getString("universityName"));
        // Fetches the stored logo and decodes it. A width of 60 matches the bitmap made by
        // Org.picture, so the cropped file (a copy of the pick) is what was uploaded.
        try (InputStream in = new URL(info.getString("organizationImgUrl")).openStream()) {
            assertEquals("the picked logo", 60, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void fromTheLoginGuideDoneLeadsToLanding() throws Exception {
        // Before login, the server action backToVisitorOrganization is run for T1001 and SAMPLE;
        // the login that follows is expected to show the guide dialog.
        Org.org("backToVisitorOrganization", "userUuid", Org.T1001, "orgTopUuid", Org.SAMPLE);
        AppDriver driver = new AppDriver();
        Activity login = driver.startToLogin();
        type(login, R.id.etEmployeeId, "T1001");
        type(login, R.id.etPassword, "teacher123");
        login.findViewById(R.id.btnUserLogin).performClick();
        // The guide appears as a dialog over the login flow, so the test waits for it rather than
        // following to a new screen.
        assertTrue(Org.dialogShows("创建组织"));
        AppDriver.latestDialog().findViewById(R.id.tv_guide_create_organization).performClick();
        Activity form = driver.follow(15000);
        type(form, R.id.etOrganizationName, "青禾医学教研室");
        Activity done = Org.tap(driver, form, R.id.btnCreateOrganization);
        assertEquals(CreateOrganizationSuccessActivity.class, done.getClass());
        // From the guide, the success screen's back button leads to LandingActivity.
        assertEquals(LandingActivity.class, Org.tap(driver, done, R.id.backMyOrganization).getClass());
    }

    /** Job 3: the administrator applies for certification with the two scans. */
    @Test
    public void formWithBothScansIsSubmittedAndTheCardShowsItUnderReview() throws Exception {
        String own = Org.created(Org.T1001, "青禾医学教研室");
        AppDriver driver = Org.toMyOrganization();
        Activity form = Org.tap(driver, driver.current(), R.id.tvApplyForCertificate);
        type(form, R.id.etBusinessName, "青禾医学教育咨询有限公司");
        type(form, R.id.etLicenseNumber, "91330106MA2H0001X1");
        type(form, R.id.etPersonalName, "王明");
        type(form, R.id.etIDNumber, "330106198001010011");

        // The licence scan is picked from the album and previewed in a pop-up, which must be
        // confirmed before the form takes it.
        form.findViewById(R.id.layoutLicense).performClick();
        Org.album(form, Org.picture(form, "licence.jpg"));
        assertTrue("the pick is previewed", Org.popup().getContentView().findViewById(R.id.myPhotoView) instanceof PhotoView);
        Org.popup().getContentView().findViewById(R.id.btnComfirm).performClick();
        form.findViewById(R.id.layoutIDCard).performClick();
        // The ID scan uses the camera path: Org.camera grants CAMERA, expects request 10 and fills
        // the newest IMG_ file.
        Org.camera(form, Org.picture(form, "id.jpg"));
        // Each scan is compressed into the luban folder under the cache directory. Waiting for two
        // files ensures both are ready before submitting.
        File compressed = new File(form.getCacheDir(), "luban");
        assertTrue("both scans compressed", AppDriver.idleUntil(() -> compressed.list() != null && compressed.list().length == 2, 10000));

        Activity submitted = Org.tap(driver, form, R.id.btnCertificateOrganization);
        assertEquals(CertificateOrganizationApplySubmitActivity.class, submitted.getClass());
        Activity my = Org.tap(driver, submitted, R.id.btn_Know);
        assertEquals(MyOrganizationActivity.class, my.getClass());
        Org.idle();
        // Back on My Organization, the certification entry now reads as under review.
        assertEquals("认证审核中...", text(my, R.id.tvApplyForCertificate));
        // approveStatus is 1 after submission, compared with 0 for an organization that never
        // submitted.
        assertEquals(1, Org.org("getOrganizationInfo", "organizationUuid", own).getJSONObject(0).getInt("approveStatus"));
    }

    /** Job 4: find an organization, apply to join it, then cancel the pending application. */
    @Test
    public void searchesAppliesAndCancelsThePendingApplication() throws Exception {
        AppDriver driver = Org.toMyOrganization();
        Activity list = Org.tap(driver, driver.current(), R.id.tvApplyForJoinOrganization);
        assertEquals(OrganizationListsActivity.class, list.getClass());
        Org.idle();
        View page = list.getWindow().getDecorView();
        // Only the name checks matter; the list comes from the server once Org.idle lets it load.
        assertNotNull(AppDriver.findText(page, "仁心医学院"));
        assertNull("the experience organization is no one's to join", AppDriver.findText(page, "体验组织"));
        // btn_bar toggles a certified-only filter; it is tapped again below to turn the filter off
        // before searching.
        list.findViewById(R.id.btn_bar).performClick();
        Org.idle();
        assertNull("只看认证组织", AppDriver.findText(page, "仁心医学院"));
        assertNotNull(AppDriver.findText(page, "示例医学院"));
        list.findViewById(R.id.btn_bar).performClick();
        Org.type(list, R.id.etSearchName, "仁心");
        // The search runs on the Enter key's ACTION_UP, the only event dispatched here.
        list.findViewById(R.id.etSearchName).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Org.idle();
        // Searching "仁心" filters out the other organization.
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

        // The pending application now shows as a row on My Organization, which leads to its
        // process screen.
        Activity pending = Org.tapRow(driver, my, "申请加入中 ›");
        assertEquals(ApplyToJoinProcessActivity.class, pending.getClass());
        assertEquals("仁心医学院", text(pending, R.id.tvInfo));
        pending.findViewById(R.id.btnBackMyOrganization).performClick();
        assertTrue(Org.dialogShows("终止申请"));
        Org.press("终止申请");
        assertTrue(AppDriver.idleUntil(pending::isFinishing, 10000));
        // T1001's only application is reported with applyStatus "2", which the assertion message
        // calls revoked.
        assertEquals("revoked", "2", Org.org("getApplyInfo", "applyUserUuid", Org.T1001).getJSONObject(0).getString("applyStatus"));
    }

    /** Job 5: invite by phone; the invited user (here a sole administrator) names a manager and accepts. */
    @Test
    public void invitesByPhoneAndAcceptsAnInvitationAfterNamingAManager() throws Exception {
        String own = Org.created(Org.T1001, "青禾医学教研室");
        // T1001 now administers an organization with a member but no second administrator.
        // Accepting another invitation therefore requires naming a manager first.
        Org.joined(Org.T1002, own, Org.T1001);
        AppDriver driver = Org.toMyOrganization();
        Activity my = driver.current();
        Activity invite = Org.tap(driver, my, R.id.ivAddPeople);
        Org.type(invite, R.id.tvUserPhone, "13800000002");
        // Searching by phone asks the server who owns the number and shows the answer in textName.
        invite.findViewById(R.id.layoutSearchByPhone).performClick();
        assertTrue(AppDriver.idleUntil(() -> text(invite, R.id.textName).equals("受邀用户\"李华\"已是PBL注册用户"), 10000));
        invite.findViewById(R.id.btnInvite).performClick();
        assertTrue(Org.toastShows("邀请成功"));
        // The invitation history shows each registered invitee as "phone (name)".
        assertTrue("the history lists it", AppDriver.idleUntil(
                () -> AppDriver.findText(invite.getWindow().getDecorView(), "13800000002 (李华)") != null, 10000));
        Org.type(invite, R.id.tvUserPhone, "13900000099");
        invite.findViewById(R.id.btnInvite).performClick();
        // An unregistered number is still accepted; its history row holds just the number inside
        // infoList.
        assertTrue("an unregistered phone is invited too", AppDriver.idleUntil(
                () -> AppDriver.findText(invite.findViewById(R.id.infoList), "13900000099") != null, 10000));

        // The invitation row is tapped on the My Organization screen kept from before the invite
        // screen was opened.
        Activity invitation = Org.tapRow(driver, my, "邀请您加入 ›");
        assertEquals(OrganizationInvitationDetailsActivity.class, invitation.getClass());
        assertEquals("仁心医学院", text(invitation, R.id.tvInfo));
        invitation.findViewById(R.id.btnAgreeInvitation).performClick();
        assertTrue("赵敏 teaches here: a manager is named first", Org.dialogShows("指定管理员"));
        Org.press("指定管理员");
        Activity manager = driver.follow(15000);
        assertEquals(AddOrganzationManagerActivity.class, manager.getClass());
        Org.idle();
        // btn_bar submits the manager choice, after which the screen finishes itself.
        manager.findViewById(R.id.btn_bar).performClick();
        assertTrue(AppDriver.idleUntil(manager::isFinishing, 10000));
        // Robolectric does not deliver results between activities on its own, so the manager
        // screen's result is handed to the invitation screen, which then completes the join.
        Org.returnResult(invitation, manager);
        assertTrue(Org.toastShows("加入组织成功"));
        // T1001 moved to RENXIN with role "1", while T1002 became the administrator (role "4") of
        // the organization T1001 left.
        assertArrayEquals(new String[]{Org.RENXIN, "1"}, Org.membership("T1001"));
        assertArrayEquals(new String[]{own, "4"}, Org.membership("T1002"));
    }

    /** 王明 rates 李华 in a course, as his evaluation screen sends it: ability type t gets 5 + t. */
    static void rated(int classId, int groupId) throws Exception {
        // Every call stores four ratings of S2001, one per ability type t from 1 to 4, with value
        // 5 + t. For example, type 3 gets 8.
        JSONArray values = new JSONArray();
        for (int type = 1; type <= 4; type++) {
            values.put(new JSONObject().put("employeeID", "S2001").put("evaluationTypeID", type).put("evaluationValue", 5 + type));
        }
        JSONObject reply = Org.post("/Evaluation", "updateEvaluation", new JSONObject().put("medicalClassID", classId)
                .put("medicalClassGroupID", groupId).put("employeeID", "T1001").put("evaluationTeacherStudent", values));
        // The whole reply is the failure message, so a refusal shows why.
        assertTrue(reply.toString(), reply.getBoolean("success"));
    }

    /** Job 6: members, a student's growth chart, removing him; the organization's details and leaving it. */
    @Test
    public void listsMembersRemovesAStudentAndLeaves() throws Exception {
        String own = Org.created(Org.T1001, "青禾医学教研室");
        Org.joined(Org.S2001, own, Org.T1001);
        // Two rated courses give each ability line in the growth chart two points.
        rated(2, 1);
        rated(3, 2);
        AppDriver driver = Org.toMyOrganization();
        Activity my = driver.current();
        Activity members = Org.tap(driver, my, R.id.llOrganizationMembers);
        Org.idle();
        // The title counts the creator plus S2001.
        assertEquals("组织成员（2）", text(members, R.id.title));

        Activity student = Org.tapRow(driver, members, "李华");
        assertEquals(OrganizationMemberDetailsActivity.class, student.getClass());
        assertEquals("女", text(student, R.id.tvSex));
        Org.idle();
        LineChart chart = student.findViewById(R.id.lc_org_member_detail_chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertEquals("one line per ability", 4, chart.getData().getDataSetCount());
        // Index 2 is the third dataset, ability type 3. Its entry at index 1 is the second course,
        // so its value is 5 + 3 = 8.
        LineDataSet resources = (LineDataSet) chart.getData().getDataSetByIndex(2);
        assertEquals("学习资料利用能力", resources.getLabel());
        assertEquals(8f, resources.getEntryForIndex(1).getY(), 0.01f);
        // Removal is only available from the member's detail screen, and is confirmed in a dialog.
        student.findViewById(R.id.removeMember).performClick();
        assertTrue(Org.dialogShows("移除"));
        Org.press("移除");
        assertTrue(Org.toastShows("移除成功"));
        // Removal moves S2001 out of the organization, to the organization uuid the assertion
        // expects.
        assertEquals("李华 is back in the experience organization", "6331069728d54e4f86bd89b0337f8d50", Org.membership("S2001")[0]);

        Activity details = Org.tap(driver, my, R.id.layoutMyOrganization);
        assertEquals(MyOrganizationDetailsActivity.class, details.getClass());
        Org.idle();
        // After the removal only the administrator remains, so the details show one person.
        assertEquals("1人", text(details, R.id.tvNumber));
        assertEquals("王明", text(details, R.id.tvManager));
        details.findViewById(R.id.btnLeaveOrganization).performClick();
        assertTrue(Org.dialogShows("退出"));
        Org.press("退出");
        // Leaving returns to My Organization, which then shows the no-organization layout. On the
        // server T1001 lands in the same organization the removed student went to.
        Activity back = driver.follow(15000);
        assertEquals(MyOrganizationActivity.class, back.getClass());
        Org.idle();
        assertEquals(View.VISIBLE, back.findViewById(R.id.layoutNoHaveOrganization).getVisibility());
        assertEquals("6331069728d54e4f86bd89b0337f8d50", Org.membership("T1001")[0]);
    }

    /** The status a message row shows (已同意, 已拒绝, ...), or "" while it can still be answered. */
    static String status(Activity messages, String note) {
        // The row is the nearest clickable ancestor of the note text. The status view is looked up
        // inside that row, so each row's own status is read.
        View row = Org.clickable(AppDriver.findText(messages.getWindow().getDecorView(), note));
        TextView status = row.findViewById(R.id.message);
        // A hidden status view means the message still waits for an answer, so it maps to "".
        return status.getVisibility() == View.VISIBLE ? status.getText().toString() : "";
    }

    /** Job 7, the organization's messages: join applications answered inline and on the detail screens. */
    @Test
    public void applicationsAreApprovedInlineOrRefusedWithAReasonAndDeleted() throws Exception {
        String own = Org.created(Org.T1001, "青禾医学教研室");
        // Two applications give the administrator two messages: one answered inline, the other
        // from its detail screen.
        Org.applies(Org.S2001, own);
        Org.applies(Org.S2002, own);
        AppDriver driver = Org.toMyOrganization();
        Activity messages = Org.tap(driver, driver.current(), R.id.ivNews);
        Org.idle();
        // The approve button sits inside the row itself, so approving needs no detail screen.
        Org.clickable(AppDriver.findText(messages.getWindow().getDecorView(), "李华申请加入组织"))
                .findViewById(R.id.tvYes).performClick();
        assertTrue(AppDriver.idleUntil(() -> status(messages, "李华申请加入组织").equals("已同意"), 10000));

        Activity pending = Org.tapRow(driver, messages, "张伟申请加入组织");
        assertEquals(OrganizationMessageDetailsDisagreeActivity.class, pending.getClass());
        // Refusing opens a pop-up with a reason field. The reason is set before confirming so it
        // travels with the refusal.
        pending.findViewById(R.id.btnRejectInvitation).performClick();
        ((TextView) Org.popup().getContentView().findViewById(R.id.etRejectReason)).setText("本学期名额已满");
        Org.inPopup("确定");
        // After the refusal the app follows to OrganizationMessageDetailsAgreeActivity, which
        // shows the answered message with its badge.
        Activity refused = driver.follow(15000);
        assertEquals(OrganizationMessageDetailsAgreeActivity.class, refused.getClass());
        assertNotNull("拒绝 badge", ((ImageView) refused.findViewById(R.id.ivMessageStatu)).getBackground());
        assertEquals("张伟", text(refused, R.id.tvUserInfo));
        refused.findViewById(R.id.btn_bar).performClick();
        Org.press("删除");
        assertTrue(Org.toastShows("删除消息成功"));

        // Of the two messages only the approved one is left after the deletion.
        assertEquals(1, Org.org("getOrganizationMessage", "orgTopUuid", own).length());
        // The approved user joined the organization while the refused one stays in SAMPLE; the
        // refused user's personal message ends with the reason typed.
        assertEquals(own, Org.membership("S2001")[0]);
        assertEquals(Org.SAMPLE, Org.membership("S2002")[0]);
        assertTrue("张伟 learns why", Org.org("getPersonMessage", "userUuid", Org.S2002).getJSONObject(0)
                .getString("message").endsWith("原因：本学期名额已满"));
    }

    /** JPush hands a push to the app's receiver. */
    static void push(String action, String extras) {
        Application app = RuntimeEnvironment.getApplication();
        // Category and package are both set to the app's package so that only the app's own
        // receiver gets it. The extras carry the push's JSON under JPush's EXTRA key.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7).putExtra("cn.jpush.android.EXTRA", extras));
        Org.idle();
    }

    /** The count last handed to the launcher badge. */
    static int badge() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Scans the recorded broadcasts from newest to oldest, so the latest badge update wins; -1
        // means no update was ever sent.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }

    /** Job 7, personal messages: from the personal tab and from a push; read, deleted, all marked read. */
    @Test
    public void readFromTheTabDeletedThenOpenedFromAPushAndAllMarkedRead() throws Exception {
        AppDriver driver = new AppDriver();
        driver.startToLogin();
        Activity landing = driver.login("T1001", "teacher123");
        Activity messages = Org.tap(driver, landing, R.id.tv_landing_messages);
        Org.idle();
        // the message opened loses its unread dot, the other one keeps it
        Org.tapRow(driver, messages, "组织邀请");
        // Opening "组织邀请" clears only its own dot. The other message's dot stays set until it is
        // opened.
        assertTrue(AppDriver.idleUntil(() -> unreadDot(messages, "组织邀请").getDrawable() == null, 10000));
        assertNotNull(unreadDot(messages, "全网公开课开放报名").getDrawable());
        Activity detail = Org.tapRow(driver, messages, "全网公开课开放报名");
        // The detail shows the message's full text, with its two lines.
        assertEquals("“急性胸痛的鉴别诊断”公开课开放报名\n报名截止前可在公开课中报名", text(detail, R.id.tvPersonMessages));
        detail.findViewById(R.id.btn_bar).performClick();
        Org.press("删除");
        assertTrue(Org.toastShows("删除消息成功"));

        // A received push with RedSpot 1 sets the launcher badge to 1.
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"RedSpot\":1}");
        assertEquals(1, badge());
        // The shadow ActivityManager is given one running task with LandingActivity as both top
        // and base activity before the opened push is sent. The push then leads to
        // PersonalMessaesActivity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(landing, LandingActivity.class);
        shadowOf(landing.getSystemService(ActivityManager.class)).setTasks(List.of(task));
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{}");
        Activity pushed = driver.follow(10000);
        assertEquals(PersonalMessaesActivity.class, pushed.getClass());
        Org.idle();
        // The message deleted earlier is gone, while the read one is still listed.
        assertNull("deleted", AppDriver.findText(pushed.getWindow().getDecorView(), "全网公开课开放报名"));
        assertNotNull(AppDriver.findText(pushed.getWindow().getDecorView(), "组织邀请"));
        // btn_bar marks every message read, which sends a badge count of 0.
        pushed.findViewById(R.id.btn_bar).performClick();
        assertTrue(AppDriver.idleUntil(() -> badge() == 0, 10000));
        JSONArray left = Org.org("getPersonMessage", "userUuid", Org.T1001);
        assertEquals(1, left.length());
        // Only one personal message remains, now stored with isReaded "1".
        assertEquals("1", left.getJSONObject(0).getString("isReaded"));
    }

    private static ImageView unreadDot(Activity messages, String title) {
        // The unread dot is the ivLogoNoRead view inside the row holding the title.
        return Org.clickable(AppDriver.findText(messages.getWindow().getDecorView(), title)).findViewById(R.id.ivLogoNoRead);
    }

    static PopupWindow openQr(Activity my) {
        my.findViewById(R.id.ivQrcode).performClick();
        // The pop-up counts as ready only once it is showing and its content holds the QR image
        // view.
        assertTrue(AppDriver.idleUntil(() -> Org.popup() != null && Org.popup().isShowing()
                && Org.popup().getContentView().findViewById(R.id.imgQRcode) != null, 10000));
        return Org.popup();
    }

    /** Job 8: the invite QR, stored on the server, shared as an image to WeChat (its SDK) and DingTalk (stand-in). */
    @Test
    public void qrLeadsToTheStoredInvitationAndIsSharedAsAnImage() throws Exception {
        String own = Org.created(Org.T1001, "青禾医学教研室");
        Activity my = Org.toMyOrganization().current();
        PopupWindow pop = openQr(my);
        // Reads the QR bitmap's pixels and decodes them with ZXing's QR reader to get the URL the
        // code carries.
        Bitmap qr = ((BitmapDrawable) ((ImageView) pop.getContentView().findViewById(R.id.imgQRcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertTrue(url, url.startsWith("https://pbl.example/pbl/console/#/Invite?id="));
        // The id after the first "=" is looked up on the server, which stores the QR with type
        // Organization and the organization's uuid inside qrInfo.
        JSONObject stored = Org.stub("/QR", "selectQrCode", "ID", url.substring(url.indexOf("=") + 1))
                .getJSONArray("data").getJSONObject(0);
        assertEquals("Organization", stored.getString("type"));
        assertEquals(own, new JSONObject(stored.getString("qrInfo")).getString("orgTopUuid"));

        // Sharing to DingTalk falls back to a toast when it is not installed, and the pop-up
        // closes either way.
        pop.getContentView().findViewById(R.id.sharedByDingding).performClick();
        assertTrue("DingTalk is not installed", Org.toastShows("请安装钉钉"));
        assertFalse(pop.isShowing());
        // The WeChat share runs through the WeChat SDK, whose log line shows it received the
        // request.
        openQr(my).getContentView().findViewById(R.id.sharedByWechat).performClick();
        assertTrue("the WeChat SDK got the image and answers as without WeChat", ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")
                .stream().anyMatch(l -> l.msg.equals("sendReq failed for wechat app signature check failed")));
        // The pop-up closes after the WeChat share too.
        assertFalse(Org.popup().isShowing());
    }
}
