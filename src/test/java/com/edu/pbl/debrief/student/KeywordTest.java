/*
 * Tests the keyword tab of the basic model in the student app, where each member submits keywords,
 * the team's keywords are merged and voted on, and the leader can adjust them. setUp records S2001
 * entering scenario 4 for class 4, team 3, so the room opens on that scenario. The first test goes
 * through the screens. The second builds the team's state by posting to the stub as two members
 * before logging in, then votes and sorts in the UI. room opens the course on the keyword tab, the
 * add overloads type one keyword or build an add list, keywords posts one member's action, and
 * team reads the merged list.
 */
package com.edu.pbl.debrief.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.debrief.Room;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.KeywordEditActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Keywords of the basic model (student app): S2001 leads team 3 of class 4, in its first scenario. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp") // a phone tall enough to list the day's three courses
public class KeywordTest {

    @Before
    public void setUp() throws Exception {
        Room.setUp();
        Room.stub("/MedicalClassGroup", "enterScenario", "medicalClassID", 4, "medicalClassGroupID", 3,
                "employeeID", "S2001", "medicalCaseScenarioID", 4);
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    static Activity room(AppDriver driver) throws Exception {
        // Opens the course by its title and switches to the keyword tab, returning the room
        // activity that the tests tap and read.
        Activity room = Room.open(driver, "2021级基础医学PBL讨论课");
        Room.tab(room, "关键词");
        return room;
    }

    /** Types a keyword into the editor and presses the keyboard's done key. */
    static void add(Activity editor, String keyword) {
        EditText input = editor.findViewById(R.id.et_edit_keyword_add);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    static JSONArray team() throws Exception {
        // Reads the team's merged keywords with likeOrder 0. In the second test these come in
        // submission order, so index 2 is the third distinct keyword.
        return Room.stubData("/MedicalClassKeyword", "integrateKeyword", "medicalClassID", 4, "medicalClassGroupID", 3,
                "medicalCaseScenarioID", 4, "employeeID", "S2001", "likeOrder", 0);
    }

    @Test
    public void membersKeywordsAreSubmittedThenLikedAndAdjustedByTheLeader() throws Exception {
        AppDriver driver = Room.login("S2001", "student123");
        Activity room = room(driver);
        assertTrue(Room.shows(room, "请提取您的关键词"));
        Activity editor = Room.open(driver, room, "编辑");
        assertEquals(KeywordEditActivity.class, editor.getClass());
        add(editor, "多饮");
        add(editor, "多尿");
        Room.tap(editor.findViewById(R.id.btn_bar));
        Room.back(editor, room);
        assertTrue(Room.shows(room, "多尿"));

        // Finishing asks for confirmation, and only after it does the merged team view with its
        // heat-sort option appear.
        Room.tap(room, "完成");
        assertTrue(Room.shows(room, "确定完成提取关键词？"));
        Room.confirm();
        assertTrue(Room.shows(room, "按热度排序"));
        // Two distinct keywords were submitted, so the merged list has two entries.
        assertEquals(2, team().length());

        Room.tap(room.findViewById(R.id.iv_keyword_like_icon));
        assertTrue(AppDriver.idleUntil(() -> "1".equals(Room.text(room, R.id.tv_keyword_like_count)), 10000));
        // myPraise 1 marks this member's like on the first keyword; an unlike turns it to 2, as
        // the second test shows.
        assertEquals(1, team().getJSONObject(0).getInt("myPraise"));
        AppDriver.idleUntil(() -> false, 1500); // the team's "updatePraise" broadcast reloads the list once more

        Room.tap(room.findViewById(R.id.iv_submit_every_keyword));
        Room.view(room, "我的关键词");

        Activity adjust = Room.open(driver, room, "修改");
        // The field is found by its old text and its keyword is replaced in place. Together with
        // one added keyword, the team list should hold 夜尿增多 and three entries.
        EditText first = (EditText) Room.view(adjust, "多尿");
        first.requestFocus();
        first.setText("夜尿增多");
        add(adjust, "体重下降");
        Room.tap(adjust.findViewById(R.id.btn_bar));
        Room.back(adjust, room);
        assertTrue(AppDriver.idleUntil(() -> {
            try {
                return team().toString().contains("夜尿增多") && team().length() == 3;
            } catch (Exception e) {
                return false;
            }
        }, 10000));
    }

    static JSONObject keywords(String who, String action, Object... more) throws Exception {
        // Sets the member's team and scenario fields, then adds the varargs as key/value pairs:
        // even positions must be String keys. For example keywords("S2002", "finishSubmitKeyword")
        // posts only the four base fields.
        JSONObject data = new JSONObject().put("medicalClassID", 4).put("medicalClassGroupID", 3).put("medicalCaseScenarioID", 4)
                .put("employeeID", who);
        for (int i = 0; i < more.length; i += 2) data.put((String) more[i], more[i + 1]);
        return Room.post("/MedicalClassKeyword", action, data);
    }

    static JSONArray add(String... words) throws Exception {
        JSONArray list = new JSONArray();
        // Each word becomes one add action, in argument order; no words gives an empty list.
        for (String w : words) list.put(new JSONObject().put("action", "add").put("keyword", w));
        return list;
    }

    @Test
    public void theTeamsKeywordsMergeVotesSwitchAndTheHottestComeFirst() throws Exception {
        // S2001 and S2002 both send 多尿, so the merge keeps three distinct keywords: 多饮, 多尿 and 消瘦.
        keywords("S2001", "setKeyword", "keywordList", add("多饮", "多尿"));
        keywords("S2001", "finishSubmitKeyword");
        keywords("S2002", "setKeyword", "keywordList", add("多尿", "消瘦"));
        keywords("S2002", "finishSubmitKeyword");
        // A member who has finished submitting is refused further edits, and the reply carries
        // this message instead of storing 口渴.
        JSONObject late = keywords("S2002", "setKeyword", "keywordList", add("口渴"));
        assertEquals("关键词已提交，不能再编辑", late.getString("message"));
        String thin = team().getJSONObject(2).getString("ID");
        // S2002 likes the keyword only it submitted, giving that keyword one like before S2001
        // logs in.
        Room.post("/MedicalClassKeyword", "updatePraise", new JSONObject().put("keywordIntegrateID", thin).put("isPraise", 1)
                .put("employeeID", "S2002"));

        AppDriver driver = Room.login("S2001", "student123");
        Activity room = room(driver);
        assertTrue(Room.shows(room, "多饮"));
        assertEquals(3, team().length());
        Room.tap(room.findViewById(R.id.iv_keyword_like_icon));
        assertTrue(AppDriver.idleUntil(() -> "1".equals(Room.text(room, R.id.tv_keyword_like_count)), 10000));
        // Switching from like to unlike moves the vote: the like count goes back to 0, the unlike
        // count goes to 1, and the stored myPraise becomes 2.
        Room.tap(room.findViewById(R.id.iv_keyword_unlike_icon));
        assertTrue(AppDriver.idleUntil(() -> "0".equals(Room.text(room, R.id.tv_keyword_like_count))
                && "1".equals(Room.text(room, R.id.tv_keyword_unlike_count)), 10000));
        assertEquals(2, team().getJSONObject(0).getInt("myPraise"));
        AppDriver.idleUntil(() -> false, 1500);

        Room.tap(room, "按热度排序");
        // After sorting by heat, the first keyword shown is the one S2002 liked, since S2001's
        // vote on the first keyword is now an unlike.
        assertTrue(AppDriver.idleUntil(() -> "消瘦".equals(Room.text(room, R.id.tv_all_keyword)), 10000));
    }
}
