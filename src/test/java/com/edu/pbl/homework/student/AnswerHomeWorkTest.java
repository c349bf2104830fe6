/*
 * Drives the student app through answering a homework under Robolectric with native graphics. The
 * first test attaches a photo from the album and a document from a file list, previews them,
 * submits the answer, downloads the document and copies the answer into the common answer. The
 * second test likes another answer, then edits and deletes the student's own answer. The third
 * test picks a document folder by folder. setUp starts the stub backend, fakes media playback,
 * grants storage and camera permissions, and lays out a small phone folder tree that the nested
 * Media provider serves as the media store. Each test checks both the live screens and the JSON
 * returned by Hw.stored.
 */
package com.edu.pbl.homework.student;

import static com.edu.pbl.homework.Hw.answerDialog;
import static com.edu.pbl.homework.Hw.back;
import static com.edu.pbl.homework.Hw.page;
import static com.edu.pbl.homework.Hw.text;
import static com.edu.pbl.homework.Hw.titleShows;
import static com.edu.pbl.homework.Hw.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.edu.pbl.AppDriver;
import com.edu.pbl.R;
import com.edu.pbl.StubBackend;
import com.edu.pbl.adapter.ShowPhotoAdapter;
import com.edu.pbl.common.FilePathModel;
import com.edu.pbl.homework.Hw;
import com.edu.pbl.ui.homework.answer.AnswerHomeWorkActivity;
import com.edu.pbl.ui.homework.answer.FileListActivity;
import com.edu.pbl.ui.homework.answer.PhotosActivity;
import com.edu.pbl.ui.homework.answer.SelectFileActivity;
import com.edu.pbl.ui.homework.homework.HomeWorkActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A student answers the team's homework (student app, mvn -Pstudent). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnswerHomeWorkTest {
    /**
     * Root of the fake phone storage, made fresh in setUp under the app's files directory; the
     * first test also writes its photo here and reads back the uploaded document.
     */
    private File docs;

    /** The phone's media store: the files of the folders under docs. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; setUp must assign it
         * before the app queries the media store, since query reads it on every call.
         */
        static File root;

        @Override
        public boolean onCreate() {
            // Nothing to prepare: each query reads the folders afresh from root.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its uri, projection, selection or sort, returns a single DATA
            // column holding each file's path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Files.FileColumns.DATA});
            // Only files exactly one folder below root are listed, so the setUp tree gives three
            // rows: one in Download and two in Documents. The photo the first test writes straight
            // into root never appears here.
            for (File dir : root.listFiles(File::isDirectory)) {
                for (File f : dir.listFiles()) {
                    c.addRow(new Object[]{f.getPath()});
                }
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns no uri, and delete and update report zero
            // rows changed.
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The stub goes up before anything in the app can send a request; tearDown stops it after
        // each test.
        StubBackend.start();
        // the debrief room on the way plays its scenes' media and has its permissions granted
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        // Reported as mounted, so code that checks the external storage state carries on as if
        // storage were present.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A fresh tree for each test: Download gets one PDF and Documents gets two Word files, all
        // holding short UTF-8 text rather than real document content.
        docs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "phone");
        new File(docs, "Download").mkdirs();
        new File(docs, "Documents").mkdirs();
        Files.write(new File(docs, "Download/心电图报告.pdf").toPath(), "%PDF-1.4 ST段抬高".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(docs, "Documents/病例摘要.docx").toPath(), "病例摘要".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(docs, "Documents/讨论记录.doc").toPath(), "讨论记录".getBytes(StandardCharsets.UTF_8));
        // The provider needs its root before registration makes it answer MediaStore.AUTHORITY
        // queries from the app's content resolver.
        Media.root = docs;
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() throws Exception {
        StubBackend.stop();
    }

    private static PopupWindow popup() {
        // The last popup shown in the app; the tests use it to reach the choice buttons that a
        // tapped cell or folder name opens.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the grid's cell i: a file's preview, or (past the files) the add cell. */
    private static void cell(Activity answer, int i) {
        // Waits on laid-out children, not adapter items, because the click needs a real child view
        // at position i. If none appears within 5 s, getChildAt returns null and the click fails
        // the test.
        RecyclerView grid = answer.findViewById(R.id.answer_rcv);
        AppDriver.idleUntil(() -> grid.getChildCount() > i, 5000);
        grid.getChildAt(i).performClick();
    }

    /**
     * True once the adapter holds n items, which is the attached files plus the trailing add cell,
     * so one attached photo gives n = 2. It returns the outcome of the 20 s wait and leaves the
     * assert to the caller.
     */
    private static boolean cells(Activity answer, int n) {
        RecyclerView grid = answer.findViewById(R.id.answer_rcv);
        return AppDriver.idleUntil(() -> grid.getAdapter().getItemCount() == n, 20000);
    }

    @Test
    public void answerWithAPhotoAndAFileThatDownloadAgain() throws Exception {
        AppDriver d = new AppDriver();
        HomeWorkActivity hw = Hw.student(d, "S2001");
        assertTrue(titleShows(hw, "作业（1/1）"));
        // The answer button on the first homework page opens the answer screen.
        page(hw, 0).findViewById(R.id.tv_new_homework_question_answer).performClick();
        Activity answer = d.follow(15000);
        assertEquals(AnswerHomeWorkActivity.class, answer.getClass());
        assertEquals(Hw.Q1, text(answer.getWindow().getDecorView(), R.id.answer_tv_question));
        type(answer, R.id.answer_edt_result, "先做心电图，同时查肌钙蛋白和D-二聚体。");
        type(answer, R.id.answer_edt_source, "急诊胸痛诊治指南");

        // a photo from the album, compressed and uploaded
        File photo = new File(docs, "胸片.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With nothing attached yet, cell 0 is the add cell.
        cell(answer, 0);
        popup().getContentView().findViewById(R.id.mBtAlbum).performClick();
        // The album button starts an outside picker that no screen of the app answers; the test
        // replies with the photo's file uri as if the user had picked it.
        Intent pick = started();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(answer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Two cells: the photo and the add cell.
        assertTrue(cells(answer, 2));

        // a document from the file list, found by a part of its name
        cell(answer, 1);
        popup().getContentView().findViewById(R.id.mBtFile).performClick();
        Activity files = d.follow(15000);
        assertEquals(FileListActivity.class, files.getClass());
        // Three rows at first, one for each document the Media provider lists; typing part of the
        // PDF's name narrows the list to that file alone.
        assertTrue(AppDriver.idleUntil(() -> ((RecyclerView) files.findViewById(R.id.activity_file_list_recycler)).getChildCount() == 3, 10000));
        type(files, R.id.et_file_search_content, "报告");
        assertTrue(AppDriver.idleUntil(() -> ((RecyclerView) files.findViewById(R.id.activity_file_list_recycler)).getChildCount() == 1, 10000));
        ((RecyclerView) files.findViewById(R.id.activity_file_list_recycler)).getChildAt(0).performClick();
        back(answer, files);
        // Photo, document and the add cell.
        assertTrue(cells(answer, 3));

        // the photo previewed
        cell(answer, 0);
        popup().getContentView().findViewById(R.id.mBtAlbum).performClick();
        Activity photos = d.follow(15000);
        assertEquals(PhotosActivity.class, photos.getClass());
        // One image in the pager, with a title counting it as the first of one.
        assertEquals("1/1", text(photos.getWindow().getDecorView(), R.id.title));
        ViewPager pager = photos.findViewById(R.id.viewPager);
        assertTrue(pager.getAdapter() instanceof ShowPhotoAdapter);
        assertEquals(1, pager.getAdapter().getCount());
        photos.finish();
        back(answer, photos);

        // Submitting from the bottom bar; the later checks of the stored JSON show that the answer
        // and both files arrived.
        answer.findViewById(R.id.btn_bar).performClick();
        back(hw, answer);
        // The new answer is row index 1 of page 0; row returns null until that row is laid out,
        // which is what this wait relies on.
        assertTrue(AppDriver.idleUntil(() -> row(hw, 0, 1) != null, 15000));
        View mine = row(hw, 0, 1);
        assertEquals("李华", text(mine, R.id.tvAnswerer));
        assertEquals("急诊胸痛诊治指南", text(mine, R.id.tvSource));
        RecyclerView attached = mine.findViewById(R.id.item_answer_rcv);
        // Two attached files, with the photo first and the PDF at index 1.
        assertTrue(AppDriver.idleUntil(() -> attached.getChildCount() == 2, 10000));
        assertEquals("心电图报告.pdf", text(attached.getChildAt(1), R.id.tvImgName));

        // the document opens from a download equal to what was uploaded, also after a broken copy
        byte[] sent = Files.readAllBytes(new File(docs, "Download/心电图报告.pdf").toPath());
        // The stored record of the PDF is the first homework, second answer, second file. Its ID
        // and md5 make up the name of the cached copy in the directory FilePathModel gives.
        JSONObject stored = Hw.stored().getJSONObject(0).getJSONArray("answer").getJSONObject(1).getJSONArray("answerFile").getJSONObject(1);
        File local = new File(new FilePathModel().getFilePath(),
                "queryHomeWorkAnswerFile" + stored.getString("ID") + "_" + stored.getString("md5") + ".pdf");
        // Two rounds: the first downloads and opens the file. The second starts after the cached
        // copy was overwritten with other bytes, yet must still end with the uploaded bytes, so a
        // damaged local copy is fetched again rather than reused.
        for (int i = 0; i < 2; i++) {
            attached.getChildAt(1).findViewById(R.id.img).performClick();
            // Opening the file hands an ACTION_VIEW intent to an outside viewer; taking it from
            // the started queue also keeps the next round from seeing a stale intent.
            assertEquals(Intent.ACTION_VIEW, started().getAction());
            assertArrayEquals(sent, Files.readAllBytes(local.toPath()));
            Files.write(local.toPath(), "broken".getBytes(StandardCharsets.UTF_8));
        }

        // the leader copies the answer with its files into the common answer
        row(hw, 0, 1).findViewById(R.id.item_answer_iv_copy).performClick();
        Activity copy = d.follow(15000);
        copy.findViewById(R.id.btn_bar).performClick();
        back(hw, copy);
        assertEquals(2, Hw.stored().optJSONObject(0).optJSONObject("commonViewObject").optJSONArray("fileList").length());

        // the saved document previews from the common answer's editor
        assertTrue(AppDriver.idleUntil(() -> page(hw, 0).findViewById(R.id.tv_new_homework_answer_supporter_file).isShown(), 15000));
        page(hw, 0).findViewById(R.id.iv_new_homework_question_all_answer_edit).performClick();
        Activity common = d.follow(15000);
        ((RecyclerView) common.findViewById(R.id.rv_answer_question_file)).getChildAt(1).performClick();
        popup().getContentView().findViewById(R.id.mBtAlbum).performClick();
        assertEquals(Intent.ACTION_VIEW, started().getAction());
    }

    @Test
    public void ownAnswerIsEditedAndDeletedAndAnotherOneLiked() throws Exception {
        AppDriver d = new AppDriver();
        HomeWorkActivity hw = Hw.student(d, "S2001");
        Hw.filter(hw, 0);
        assertTrue(titleShows(hw, "作业（1/2）"));

        // 张伟's answer liked, then the like taken back
        row(hw, 0, 0).findViewById(R.id.item_ll_like).performClick();
        assertTrue(AppDriver.idleUntil(() -> "1".equals(text(row(hw, 0, 0), R.id.item_tv_like_num)), 10000));
        assertEquals("S2001", stored(0, 0).getJSONArray("answerLike").getJSONObject(0).getString("employeeID"));
        row(hw, 0, 0).findViewById(R.id.item_ll_like).performClick();
        assertTrue(AppDriver.idleUntil(() -> "0".equals(text(row(hw, 0, 0), R.id.item_tv_like_num)), 10000));
        assertEquals(0, stored(0, 0).getJSONArray("answerLike").length());

        // the own answer edited
        row(hw, 1, 0).findViewById(R.id.item_answer_iv_edit).performClick();
        Activity edit = d.follow(15000);
        assertEquals("提示急性ST段抬高型心肌梗死。", text(edit.getWindow().getDecorView(), R.id.answer_edt_result));
        type(edit, R.id.answer_edt_result, "提示急性ST段抬高型心肌梗死，需与心包炎鉴别。");
        edit.findViewById(R.id.btn_bar).performClick();
        back(hw, edit);
        // The row shows the new ending once the list reloads after the save.
        assertTrue(AppDriver.idleUntil(() -> text(row(hw, 1, 0), R.id.tvAnswer).endsWith("需与心包炎鉴别。"), 15000));

        // and deleted: the answer button shows again
        row(hw, 1, 0).findViewById(R.id.item_answer_iv_delete).performClick();
        answerDialog("确认");
        assertTrue(Hw.toastShows("删除成功"));
        assertTrue(AppDriver.idleUntil(() -> page(hw, 1).findViewById(R.id.tv_new_homework_question_answer).isShown(), 15000));
        assertEquals(0, Hw.stored().getJSONObject(1).getJSONArray("answer").length());
    }

    @Test
    public void fileChosenFolderByFolder() throws Exception {
        AppDriver d = new AppDriver();
        HomeWorkActivity hw = Hw.student(d, "S2001");
        assertTrue(titleShows(hw, "作业（1/1）"));
        page(hw, 0).findViewById(R.id.tv_new_homework_question_answer).performClick();
        Activity answer = d.follow(15000);
        // nothing in the app starts the folder picker; it is started the way its factory does
        SelectFileActivity.start(answer, 14);
        Activity select = d.follow(15000);
        RecyclerView list = select.findViewById(R.id.activity_select_file_recycler);
        // it opens on the folder with the most documents
        assertTrue(AppDriver.idleUntil(() -> list.getChildCount() == 2, 10000));
        // Tapping the folder name opens a popup listing both folders, and the one whose name ends
        // with Download is tapped.
        select.findViewById(R.id.select_dir_name).performClick();
        RecyclerView dirs = popup().getContentView().findViewById(R.id.pop_select_dir_recycler);
        AppDriver.idleUntil(() -> dirs.getChildCount() == 2, 5000);
        for (int i = 0; i < dirs.getChildCount(); i++) {
            if (text(dirs.getChildAt(i), R.id.item_dir_name).endsWith("Download")) dirs.getChildAt(i).performClick();
        }
        // Download holds only the PDF, so it is the single row; picking it leads back to the
        // answer screen with one file plus the add cell.
        assertTrue(AppDriver.idleUntil(() -> list.getChildCount() == 1, 5000));
        list.getChildAt(0).performClick();
        back(answer, select);
        assertTrue(cells(answer, 2));
    }

    /** The answer row i on the homework page p, as it shows now (or null). */
    private static View row(HomeWorkActivity hw, int p, int i) {
        // getChildAt gives null while fewer rows are laid out, so callers can wait until a row
        // becomes non-null.
        return ((RecyclerView) page(hw, p).findViewById(R.id.tv_new_homework_stu_answer)).getChildAt(i);
    }

    /** The next intent the app started (one no screen of the app answers). */
    private static Intent started() {
        // A one-slot array lets the lambda keep the intent it pulls. getNextStartedActivity
        // removes each intent it returns, so each call sees the next one; null comes back if none
        // arrives within 15 s.
        Intent[] next = new Intent[1];
        AppDriver.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 15000);
        return next[0];
    }

    private static JSONObject stored(int homework, int answer) {
        // Reads an answer by its index in a homework, found by that homework's index in the JSON
        // of Hw.stored.
        return Hw.stored().optJSONObject(homework).optJSONArray("answer").optJSONObject(answer);
    }
}
