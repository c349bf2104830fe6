/*
 * Drives the teacher app under Robolectric against the stub backend, following the team chat of
 * one room from the UI down to the local message store. Other members are simulated from outside
 * the app. They log in to the stub for a token, then post to the message server with their
 * metadata Base64-encoded in a header, and the app learns of each message through its room socket.
 * The first test walks the whole chat. The second sends into a course already closed. The third
 * calls DBManager directly to check how fetched copies merge with rows written locally. Each test
 * starts the stub and a new DBManager singleton, and stops the stub afterwards.
 */
package com.edu.pbl.debrief;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.common.MedicalClassTeamMembers;
import com.edu.pbl.database.DBManager;
import com.edu.pbl.database.bean.MessageBean;
import com.edu.pbl.ui.debrief.fargmentpackage.discussion.FilePreviewActivity;
import com.edu.pbl.ui.homework.answer.FileListActivity;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.google.android.material.tabs.TabLayout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The team chat of the room (teacher app, T1001 in team 1 of class 2: room "2_1_1"). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Local-store queries here are keyed by this room id plus the viewing employee id, and
     * simulated messages name it in their metadata.
     */
    private static final String ROOM = "2_1_1";

    /**
     * Room.setUp must run before any login, because it starts the stub the app talks to; clearing
     * DBManager's static instance makes the next getInstance build a new store.
     */
    @Before
    public void setUp() throws Exception {
        Room.setUp();
        // A fresh device: the chat store of an earlier test in this JVM is not this one's.
        ReflectionHelpers.setStaticField(DBManager.class, "instance", null);
    }

    /**
     * Stops the stub so the next test's setUp can start a fresh one with its initial data.
     */
    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    @Test
    public void teacherChatsWithTheTeam() throws Exception {
        AppDriver driver = Room.login("T1001", "teacher123");
        Activity room = Room.open(driver, "第1组");
        Room.tab(room, "讨论");
        EditText input = room.findViewById(R.id.inputMessage);

        // An empty text goes through the same IME send path; the room answers with a toast instead
        // of posting.
        send(input, "");
        assertTrue(Room.toast("不能发送空消息"));
        send(input, "大家好，开始讨论");
        Room.view(driver, "大家好，开始讨论");

        // Another member writes: the socket tells the room, which fetches and keeps it.
        String li = token("S2001");
        say(li, "我认为是急性心梗");
        View his = Room.view(driver, "我认为是急性心梗");
        // leftName is the sender label of a message from someone else, filled from the member's
        // name on the stub.
        assertEquals("李华", Room.text(room, R.id.leftName));

        // @reply to him.
        ((View) his.getParent()).findViewById(R.id.tvRemind).performClick();
        assertEquals("@李华 ", input.getText().toString());
        input.append("同意，先做心电图");
        // Sends through the IME action directly rather than through send(), since send() calls
        // setText and would wipe the prefilled mention.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Room.view(driver, "@李华 同意，先做心电图");
        // The reply row also shows a quote of the message it answers, as sender and text.
        Room.view(driver, "「李华:我认为是急性心梗」");

        // A photo from the album and a file from the file list.
        File photo = new File(room.getCacheDir(), "ecg.png");
        // A real 60x40 PNG is written, so the album result points at a decodable image.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
        attach(room, R.id.ll_photo, new Intent().setData(Uri.fromFile(photo)));
        File pdf = new File(room.getCacheDir(), "指南.pdf");
        // 3000 zero bytes are enough for a file with a size; the content is never read back.
        Files.write(pdf.toPath(), new byte[3000]);
        Intent picked = attach(room, R.id.ll_file, new Intent().putExtra("filePath", pdf.getPath()));
        // The file source asks FileListActivity for a result, and the test answers it with a
        // "filePath" extra instead of a data Uri.
        assertEquals(FileListActivity.class.getName(), picked.getComponent().getClassName());
        Room.view(driver, "指南.pdf");
        // stored() only returns rows that already have a server id, so this waits until both
        // attachments are uploaded and written back with their ids.
        assertTrue(AppDriver.idleUntil(() -> stored(room, 1) != null && stored(room, 3) != null, 15000));
        assertFalse(stored(room, 1).getNoteThumb().isEmpty());
        // The file row is stored with sent status "3", the same value the merge test expects to
        // survive.
        assertEquals("3", stored(room, 3).getSentStatus());

        // A file 李华 shares opens in a preview, which downloads it.
        share(li, "病例摘要.pdf", "%PDF-1.4 胸痛病例摘要");
        Activity preview = Room.open(driver, room, "病例摘要.pdf");
        assertEquals(FilePreviewActivity.class, preview.getClass());
        assertEquals("病例摘要", Room.text(preview, R.id.tv_file_name));
        Room.tap(preview.findViewById(R.id.btn_file_downLoad));
        // The preview reports where it saved the file as a toast with a fixed prefix; the rest of
        // that toast is the path that the next line reads back.
        assertTrue(AppDriver.idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("该文件下载路径为："), 15000));
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("该文件下载路径为：".length()));
        assertEquals("%PDF-1.4 胸痛病例摘要", Files.readString(saved.toPath()));

        // Recall the first message (scrolled back to it).
        ((RecyclerView) room.findViewById(R.id.discussionRecyclerView)).scrollToPosition(0);
        Room.view(room, "大家好，开始讨论").performLongClick();
        popup().getContentView().findViewById(R.id.item_pop_del_msg).performClick();
        assertTrue(Room.toast("撤回成功"));
        // After the recall the text is gone from the whole window, not just hidden in the row.
        assertNull(AppDriver.findText(room.getWindow().getDecorView(), "大家好，开始讨论"));

        // Away from the chat: 12 new messages, one of them @-mentions the teacher.
        Room.tab(room, "场景");
        for (int i = 1; i <= 11; i++) say(li, "补充第" + i + "点");
        // The extra argument puts T1001 in remindUserIds, so this is the one message that mentions
        // the teacher.
        say(li, "王老师，心肌酶要复查吗", "T1001");
        // Tab 1 is the chat tab in this room's order, and its custom view carries the unread
        // badge.
        TextView badge = ((TabLayout) room.findViewById(R.id.tl_debrief_tabs_title)).getTabAt(1).getCustomView().findViewById(R.id.tvNewMessage);
        // 11 numbered messages plus the mention make 12.
        assertTrue(AppDriver.idleUntil(() -> "12".contentEquals(badge.getText()), 15000));
        Room.tab(room, "讨论");
        // Returning to the chat raises a popup summarising what arrived while away, and the badge
        // is cleared.
        assertTrue(AppDriver.idleUntil(() -> popup() != null && popup().isShowing(), 5000));
        assertEquals("您有12条新消息", popupText(R.id.pop_tv_message_1));
        assertEquals("@有人回复了您", popupText(R.id.pop_tv_message_2));
        assertEquals(View.GONE, badge.getVisibility());

        // The teacher shows only 李华's messages.
        Room.tap(room.findViewById(R.id.iv_new_debrief_teacher_screen_chat));
        // popup() returns the filter window the tap just opened.
        PopupWindow filter = popup();
        Room.tap(AppDriver.findText(filter.getContentView(), "全选"));
        // A condition that is never true makes idleUntil wait out the whole 300 ms, so the taps
        // are spaced apart.
        AppDriver.idleUntil(() -> false, 300);
        Room.tap(AppDriver.findText(filter.getContentView(), "李华"));
        Room.tap(AppDriver.findText(filter.getContentView(), "确定"));
        AppDriver.idleUntil(() -> false, 500);
        // After filtering, the teacher's own reply is no longer shown, while the member's latest
        // message is.
        assertNull(AppDriver.findText(room.getWindow().getDecorView(), "@李华 同意，先做心电图"));
        Room.view(room, "补充第11点");

        // All of it stays on the device, in order, with the server's ids.
        List<MessageBean> kept = DBManager.getInstance(room).queryMessageByRoomId(ROOM, "T1001");
        // 17 rows: the member's first text, the reply, two attachments, the shared file, 11
        // numbered texts and the mention; the recalled greeting is not kept.
        assertEquals(17, kept.size());
        assertEquals("我认为是急性心梗", kept.get(0).getContent());
        // The reply's mention targets are stored as the member's employee id.
        assertEquals("S2001", kept.get(1).getRemindUserIds());
        assertNotEquals(0, kept.get(16).getServerMessId());
    }

    /**
     * The course is closed through the stub with the app's own session token. A later send gets a
     * refusal toast and a resend option, and the row stays in the store with sent status "1".
     */
    @Test
    public void aMessageToAnEndedCourseIsRefusedAndKeptForResending() throws Exception {
        AppDriver driver = Room.login("T1001", "teacher123");
        Activity room = Room.open(driver, "第1组");
        Room.tab(room, "讨论");
        // The teacher ends the course elsewhere (the web console, same session).
        JSONObject close = new JSONObject().put("action", "close").put("token", SharedPreferencesUtils.getToken())
                .put("data", new JSONObject().put("ID", 2));
        // post here returns only the HTTP status code.
        assertEquals(200, post("https://pbl.example/pbl/MedicalClass", close.toString()));
        send(room.findViewById(R.id.inputMessage), "还有补充吗");
        assertTrue(Room.toast("该课程已经结束"));
        assertTrue(Room.shows(driver, "重发"));
        assertEquals("1", DBManager.getInstance(room).queryMessageByRoomId(ROOM, "T1001").get(0).getSentStatus());
    }

    /**
     * Works on DBManager alone, without UI. A local row and a fetched copy share senderMessId
     * "local-1", so the batch updates that row and inserts only the member's message. The merged
     * row keeps its local path and sent status "3" and takes server id 7 and file uri "f7".
     */
    @Test
    public void fetchedCopiesMergeWithTheRowsSentHere() {
        DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
        MessageBean mine = row("local-1", "T1001", 0, 1);
        mine.setLocalFilePath("/sdcard/ecg.png");
        mine.setSentStatus("3");
        db.insertMessageData(mine, "T1001");
        MessageBean copy = row("local-1", "T1001", 7, 0);
        copy.setFileUri("f7");
        MessageBean his = row("m-8", "S2001", 8, 0);
        his.setRemindUserIds("S2002,T1001");
        // insertNum is returned as a string; "1" counts only the new row m-8.
        assertEquals("1", db.insertOrUpdateMsgBatch(List.of(copy, his), "T1001", ROOM).get("insertNum"));

        List<MessageBean> rows = db.queryMessageByRoomId(ROOM, "T1001");
        assertEquals(2, rows.size());
        assertEquals(7, rows.get(0).getServerMessId());
        assertEquals("f7", rows.get(0).getFileUri());
        assertEquals("/sdcard/ecg.png", rows.get(0).getLocalFilePath());
        assertEquals("3", rows.get(0).getSentStatus());
        // The single unread row is m-8, as its deletion below drops the count to 0.
        assertEquals(1, db.queryUnreadMsgNum(ROOM, "T1001"));
        // FirstAt finds m-8 for T1001 because T1001 is in its remind list.
        assertEquals("m-8", db.querySpecMessages(ROOM, "T1001").get("FirstAt").getSenderMessId());
        // S2002 is in the same remind list but gets no FirstAt, since the rows were stored for
        // viewer T1001 and S2002 has none, as the next line shows.
        assertNull(db.querySpecMessages(ROOM, "S2002").get("FirstAt"));
        assertEquals(0, db.queryMessageByRoomId(ROOM, "S2002").size());
        // Filtering by sender S2001 leaves only m-8.
        assertEquals(1, db.queryMessageByEmployeeID(ROOM, List.of(member("S2001")), "T1001").size());
        assertTrue(db.deleteByMsgId("m-8"));
        assertEquals(0, db.queryUnreadMsgNum(ROOM, "T1001"));
    }

    /**
     * Builds a bare message in ROOM with content "x"; the read flag is an int, 1 for the locally
     * sent row and 0 for fetched ones.
     */
    private static MessageBean row(String senderMessId, String sender, int serverId, int read) {
        MessageBean m = new MessageBean();
        m.setSenderMessId(senderMessId);
        m.setSenderId(sender);
        m.setServerMessId(serverId);
        m.setReadStatus(read);
        m.setRoomId(ROOM);
        m.setContent("x");
        return m;
    }

    private static MedicalClassTeamMembers member(String employeeID) {
        MedicalClassTeamMembers m = new MedicalClassTeamMembers();
        m.setEmployeeID(employeeID);
        return m;
    }

    /**
     * setText replaces whatever is in the input, then the send action fires and the test waits 500
     * ms for it to be handled.
     */
    private static void send(EditText input, String text) {
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppDriver.idleUntil(() -> false, 500);
    }

    /** Opens 更多, taps the source and answers the picker the app starts with the given result. */
    private static Intent attach(Activity room, int source, Intent result) {
        Room.tap(room.findViewById(R.id.discuss_tv_add_other));
        // The source buttons sit in the panel that the add control opens, so the test waits for
        // them to show before tapping.
        AppDriver.idleUntil(() -> room.findViewById(source).isShown(), 2000);
        Room.tap(room.findViewById(source));
        ShadowActivity shadow = shadowOf(room);
        // The picker intent is taken from the activity's started-for-result queue and answered
        // with RESULT_OK, so the room's result handling runs as if a user picked.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(picker, Activity.RESULT_OK, result);
        AppDriver.idleUntil(() -> false, 1000);
        // The picker intent is returned so callers can check which screen was asked for.
        return picker;
    }

    /**
     * Returns the first stored row of the type that already has a server id, or null, so it can
     * serve as a polling condition.
     */
    private static MessageBean stored(Activity room, int type) {
        for (MessageBean m : DBManager.getInstance(room).queryMessageByRoomId(ROOM, "T1001")) {
            if (m.getType() == type && m.getServerMessId() > 0) return m;
        }
        return null;
    }

    /**
     * This is the latest popup ever created, which may already be dismissed; callers check
     * isShowing where that matters.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String popupText(int id) {
        return ((TextView) popup().getContentView().findViewById(id)).getText().toString();
    }

    /** Another member's phone: that member's token from a login to the stub. */
    public static String token(String employeeID) throws Exception {
        // The password is hex-MD5 hashed twice before the stub login, as in Room.token.
        String pw = md5(md5("student123"));
        return Room.stubData("/User", "login", "employeeID", employeeID, "password", pw).getJSONObject(0).getString("token");
    }

    private static String md5(String s) throws Exception {
        // %032x pads to 32 hex digits, so a digest starting with zero bits keeps its full length.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    /** That member sends a text to the room, @-mentioning the given members. */
    public static int say(String token, String text, String... remind) throws Exception {
        // Type 0 with empty ext and zero length in notes; varargs become the remind array, empty
        // when none are given.
        return message(token, 0, text, new JSONObject().put("ext", "").put("length", 0), remind);
    }

    /** That member shares a file (here its text) with the room. */
    static int share(String token, String name, String content) throws Exception {
        return message(token, 3, content, new JSONObject().put("ext", "pdf").put("name", name).put("length", 0));
    }

    /**
     * The senderMessId comes from nanoTime, so every call posts a distinct message id. The
     * metadata (type, room, empty reply and comment, remind list, notes) is JSON, Base64-encoded
     * into a request header, while the body is the raw text.
     */
    private static int message(String token, int type, String body, JSONObject notes, String... remind) throws Exception {
        JSONObject meta = new JSONObject().put("type", type).put("roomId", ROOM).put("senderMessId", "m" + System.nanoTime())
                .put("replyee", "").put("remindUserIds", new JSONArray(remind)).put("comment", "").put("notes", notes);
        return post("http://pbl.example:8081/message/send", body, "Authorization", "Hermes  S2001::" + token,
                "Message-Comment", Base64.getEncoder().encodeToString(meta.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static int post(String url, String body, String... headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Headers come as alternating name and value, so an odd count would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < headers.length; i += 2) c.setRequestProperty(headers[i], headers[i + 1]);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Only the status code is read; the response body is ignored.
        return c.getResponseCode();
    }
}
