/*
 * Walks a running course's team in the teacher app. Group 1's page shows its scenario, a member's
 * page makes 张伟 leader, and the grouping view hands leadership to 刘洋 through the transfer screen.
 * The team's ability and activity pages then open from the same team page, with the activity list
 * counting one chat message from 李华.
 */
package com.edu.pbl.course;

import static com.edu.pbl.course.Course.press;
import static com.edu.pbl.course.Course.shows;
import static com.edu.pbl.course.Course.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.debrief.ChatTest;
import com.edu.pbl.ui.livendegree.LivenDegreeActivity;
import com.edu.pbl.ui.preclass.TeamAbilityActivity;
import com.edu.pbl.ui.preclass.TeamMembersActivity;
import com.edu.pbl.ui.preclass.TeamPersonalInformationActivity;
import com.edu.pbl.ui.transferTeamLeader.TransferTeamLeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 2: a running course's team: its page, members, leader, activity and ability. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class TeamTest {

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void theTeamPageShowsMembersAndTheLeaderCanBeChanged() throws Exception {
        AppDriver driver = Course.toLanding();
        Activity intro = tap(driver, driver.current(), "2020级临床PBL讨论课");
        Activity team = tap(driver, intro, "第1组");
        assertEquals(TeamPersonalInformationActivity.class, team.getClass());
        assertTrue(shows(team, "场景名称： 场景一：急诊接诊"));

        Activity member = tap(driver, team, "张伟");
        assertEquals(TeamMembersActivity.class, member.getClass());
        assertTrue(shows(member, "S2002"));
        // Pressing 设为组长 on 张伟's page makes 张伟 leader, confirmed only by the toast.
        press(member, "设为组长");
        assertTrue(Course.toastShows("转让组长成功"));

        // The inner tap opens the grouping screen from the course intro, and the outer tap opens
        // group 1 there.
        Activity review = tap(driver, tap(driver, intro, "分组"), "第1组");
        Activity transfer = tap(driver, review, "更换组长");
        assertEquals(TransferTeamLeader.class, transfer.getClass());
        // Picks 刘洋 as the new leader, and nothing is sent until 确定.
        press(transfer, "刘洋");
        press(transfer, "确定");
        assertTrue(Course.toastShows("转让组长成功"));
        // A freshly opened grouping screen is read, so the leader mark reflects what was stored,
        // not the transfer screen's state.
        Activity again = tap(driver, tap(driver, intro, "分组"), "第1组");
        assertTrue(Course.row(again, "刘洋").findViewById(R.id.leaderLayout).isShown());

        // The team page opened at the start is still used, so it must stay alive through the
        // transfers.
        assertEquals(TeamAbilityActivity.class, tap(driver, team, "小组能力").getClass());
        // 李华 says one thing in the team's room of scenario one: the activity list counts it
        ChatTest.say(ChatTest.token("S2001"), "先做心电图");
        Activity activity = tap(driver, team, "活跃度");
        assertEquals(LivenDegreeActivity.class, activity.getClass());
        // Only 李华 spoke, once, so 李华 counts 1 and 张伟 counts 0.
        assertEquals("1", ((TextView) Course.row(activity, "李华").findViewById(R.id.groupNum)).getText().toString());
        assertEquals("0", ((TextView) Course.row(activity, "张伟").findViewById(R.id.groupNum)).getText().toString());
        // The busy-server text must not appear anywhere on the activity screen.
        assertNull(Course.find(activity, "服务器繁忙"));
    }
}
