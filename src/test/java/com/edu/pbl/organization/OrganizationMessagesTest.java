package com.edu.pbl.organization;

import static com.edu.pbl.organization.Org.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.organization.ui.OrganizationMessageDetailsAgreeActivity;
import com.edu.pbl.organization.ui.OrganizationMessageDetailsDisagreeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7, the organization's messages: join applications answered inline and on the detail screens. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationMessagesTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    /** The status a message row shows (已同意, 已拒绝, ...), or "" while it can still be answered. */
    static String status(Activity messages, String note) {
        View row = Org.clickable(AppDriver.findText(messages.getWindow().getDecorView(), note));
        TextView status = row.findViewById(R.id.message);
        return status.getVisibility() == View.VISIBLE ? status.getText().toString() : "";
    }

    @Test
    public void applicationsAreApprovedInlineOrRefusedWithAReasonAndDeleted() throws Exception {
        String own = Org.created(Org.T1001, "青禾医学教研室");
        Org.applies(Org.S2001, own);
        Org.applies(Org.S2002, own);
        AppDriver driver = Org.toMyOrganization();
        Activity messages = Org.tap(driver, driver.current(), R.id.ivNews);
        Org.idle();
        Org.clickable(AppDriver.findText(messages.getWindow().getDecorView(), "李华申请加入组织"))
                .findViewById(R.id.tvYes).performClick();
        assertTrue(AppDriver.idleUntil(() -> status(messages, "李华申请加入组织").equals("已同意"), 10000));

        Activity pending = Org.tapRow(driver, messages, "张伟申请加入组织");
        assertEquals(OrganizationMessageDetailsDisagreeActivity.class, pending.getClass());
        pending.findViewById(R.id.btnRejectInvitation).performClick();
        ((TextView) Org.popup().getContentView().findViewById(R.id.etRejectReason)).setText("本学期名额已满");
        Org.inPopup("确定");
        Activity refused = driver.follow(15000);
        assertEquals(OrganizationMessageDetailsAgreeActivity.class, refused.getClass());
        assertNotNull("拒绝 badge", ((ImageView) refused.findViewById(R.id.ivMessageStatu)).getBackground());
        assertEquals("张伟", text(refused, R.id.tvUserInfo));
        refused.findViewById(R.id.btn_bar).performClick();
        Org.press("删除");
        assertTrue(Org.toastShows("删除消息成功"));

        assertEquals(1, Org.org("getOrganizationMessage", "orgTopUuid", own).length());
        assertEquals(own, Org.membership("S2001")[0]);
        assertEquals(Org.SAMPLE, Org.membership("S2002")[0]);
        assertTrue("张伟 learns why", Org.org("getPersonMessage", "userUuid", Org.S2002).getJSONObject(0)
                .getString("message").endsWith("原因：本学期名额已满"));
    }
}
