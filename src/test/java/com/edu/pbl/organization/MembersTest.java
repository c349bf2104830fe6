package com.edu.pbl.organization;

import static com.edu.pbl.organization.Org.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.organization.ui.MyOrganizationActivity;
import com.edu.pbl.organization.ui.MyOrganizationDetailsActivity;
import com.edu.pbl.organization.ui.OrganizationMemberDetailsActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: members, a student's growth chart, removing him; the organization's details and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    /** 王明 rates 李华 in a course, as his evaluation screen sends it: ability type t gets 5 + t. */
    static void rated(int classId, int groupId) throws Exception {
        JSONArray values = new JSONArray();
        for (int type = 1; type <= 4; type++) {
            values.put(new JSONObject().put("employeeID", "S2001").put("evaluationTypeID", type).put("evaluationValue", 5 + type));
        }
        JSONObject reply = Org.post("/Evaluation", "updateEvaluation", new JSONObject().put("medicalClassID", classId)
                .put("medicalClassGroupID", groupId).put("employeeID", "T1001").put("evaluationTeacherStudent", values));
        assertTrue(reply.toString(), reply.getBoolean("success"));
    }

    @Test
    public void listsMembersRemovesAStudentAndLeaves() throws Exception {
        String own = Org.created(Org.T1001, "青禾医学教研室");
        Org.joined(Org.S2001, own, Org.T1001);
        rated(2, 1);
        rated(3, 2);
        AppDriver driver = Org.toMyOrganization();
        Activity my = driver.current();
        Activity members = Org.tap(driver, my, R.id.llOrganizationMembers);
        Org.idle();
        assertEquals("组织成员（2）", text(members, R.id.title));

        Activity student = Org.tapRow(driver, members, "李华");
        assertEquals(OrganizationMemberDetailsActivity.class, student.getClass());
        assertEquals("女", text(student, R.id.tvSex));
        Org.idle();
        LineChart chart = student.findViewById(R.id.lc_org_member_detail_chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertEquals("one line per ability", 4, chart.getData().getDataSetCount());
        LineDataSet resources = (LineDataSet) chart.getData().getDataSetByIndex(2);
        assertEquals("学习资料利用能力", resources.getLabel());
        assertEquals(8f, resources.getEntryForIndex(1).getY(), 0.01f);
        student.findViewById(R.id.removeMember).performClick();
        assertTrue(Org.dialogShows("移除"));
        Org.press("移除");
        assertTrue(Org.toastShows("移除成功"));
        assertEquals("李华 is back in the experience organization", "6331069728d54e4f86bd89b0337f8d50", Org.membership("S2001")[0]);

        Activity details = Org.tap(driver, my, R.id.layoutMyOrganization);
        assertEquals(MyOrganizationDetailsActivity.class, details.getClass());
        Org.idle();
        assertEquals("1人", text(details, R.id.tvNumber));
        assertEquals("王明", text(details, R.id.tvManager));
        details.findViewById(R.id.btnLeaveOrganization).performClick();
        assertTrue(Org.dialogShows("退出"));
        Org.press("退出");
        Activity back = driver.follow(15000);
        assertEquals(MyOrganizationActivity.class, back.getClass());
        Org.idle();
        assertEquals(View.VISIBLE, back.findViewById(R.id.layoutNoHaveOrganization).getVisibility());
        assertEquals("6331069728d54e4f86bd89b0337f8d50", Org.membership("T1001")[0]);
    }
}
