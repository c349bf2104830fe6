/*
 * Gathers the app's shared constants and a few mutable static fields in one class with no methods.
 * Most members are fixed codes, keys, request codes and display texts, grouped by name prefix.
 * Several groups reuse the same small numbers, so a value only has meaning inside its own group.
 * Many page keys are built at compile time by appending a private version string to a base name.
 * The non-final statics, such as the room and task ids, the click time, the activity stack and the
 * voice-room objects, act as process-wide state that any class can read or overwrite.
 */
package com.edu.pbl.common;

import com.edu.pbl.R;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;
import com.edu.pbl.ui.voiceroom.anchor.VoiceRoomState;
import com.edu.pbl.ui.voiceroom.anchor.VoiceRoomTime;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Stack;

public class Global {
    public static final int ANIMATION_PUSH = 0;
    public static final int ANIMATION_JUMP = 1;
    public static final String SERVICE_URL = "serviceUrl";
    public static final String CHAT_LONG_URL = "chatLongUrl";
    public static final String CHAT_SHORT_URL = "chatShortUrl";
    public static final String BASE_URL = "baseUrl";
    /**
     * Dash-separated date with minute precision and a 24-hour HH field. The sDateFormat below
     * writes slashes instead, so neither instance will parse text written by the other.
     */
    public static final DateFormat DATE_FORMAT_DATABASE = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    /**
     * Built once when the class loads, and every reader of this field gets that same single
     * instance. Its first argument equals ADD_PHOTO ("add").
     */
    public static final QuestionAnswerFileBean answerFileBean = new QuestionAnswerFileBean("add", "0");
    /**
     * TYPE_HOME has the value 2, the same as TYPE_STUDENT, MODEL_TYPE_BASIC_MEDICINE and
     * ROLE_STUDENT. Compare it only against codes of its own group.
     */
    public static final int TYPE_HOME = 2;
    /**
     * Each model code is followed by its display name: 1 is clinical medicine PBL and 2 is basic
     * medicine PBL. Keep each code and its name in step when adding a model.
     */
    public static final int MODEL_TYPE_CLINICAL_MEDICINE = 1;
    public static final String MODEL_TYPE_CLINICAL_MEDICINE_NAME = "临床医学PBL";
    public static final int MODEL_TYPE_BASIC_MEDICINE = 2;
    public static final String MODEL_TYPE_BASIC_MEDICINE_NAME = "基础医学PBL";
    public static final String WEB_API_RESPONSE_STATUS = "success";
    public static final long DOUBLE_CLICK_THRESHOLD = 300;
    public static final String EXPERIENCE_ORGANIZATION_UUID = "6331069728d54e4f86bd89b0337f8d50";
    /**
     * Holds 11 color resource IDs rather than color values, so they must be resolved through
     * Android resources before use. An index that can reach 11 or more needs wrapping, for example
     * 11 % 11 = 0 picks the first color again.
     */
    public static final int TEAM_COLOR[] = {R.color.lightOrangeThree, R.color.brightBlue, R.color.tealishTwo,
            R.color.perrywinkle, R.color.clayBrown, R.color.charcoal, R.color.dullOrange, R.color.dustyTeal,
            R.color.uglyPurple, R.color.darkAquamarine, R.color.slate};
    public static final String ACTIVITY_TRACKING_ID = "ActivityTrackingId";
    public static final String SERVER_URL_MESSAGE = "";
    public static final String TIME_AM_CN = "上午";
    public static final String TIME_PM_CN = "下午";
    public static final String TIME_AM = "AM";
    public static final String TIME_PM = "PM";
    public static final String CLASS_NOT_START_TIME = "未开始";
    public static final String CLASS_OPEN_TIME = "授课中";
    public static final String CLASS_CLOSE_TIME = "已结束";
    /**
     * Unlike its neighbours, this key is a plain literal, "DebrieBasicTalk2.0", and is not built
     * from DEBRI_BASIC_TALK_VERSION.
     */
    public static final String DEBRIE_BASIC_TALK = "DebrieBasicTalk2.0";
    /**
     * The qualified forward reference to a private version declared further down works only
     * because both parts are compile-time constants, so the whole concatenation is folded at
     * compile time. If a version field were made non-final or computed, this line would read it
     * before it is set and get "DebrieBasicScenenull".
     */
    public static final String DEBRIE_BASIC_SCENE = "DebrieBasicScene" + Global.DEBRIE_BASIC_SCENE_VERSION;
    public static final String DEBRIE_BASIC_KEYWORD_ALL_EVERY = "DebrieBasicKeywordAllEvery" + Global.DEBRIE_BASIC_KEYWORD_ALL_EVERY_VERSION;
    public static final String DEBRIE_BASIC_KEYWORD_ALL = "DebrieBasicKeywordAll" + Global.DEBRIE_BASIC_KEYWORD_ALL_VERSION;
    public static final String DEBRIE_BASIC_KEYWORD_EVERY = "DebrieBasicKeywordEvery" + Global.DEBRIE_BASIC_KEYWORD_EVERY_VERSION;
    public static final String DEBRIE_BASIC_QUESTION_STUDENT = "DebrieBasicQuestionStudent" + Global.DEBRIE_BASIC_QUESTION_STUDENT_VERSION;
    public static final String DEBRIE_BASIC_QUESTION_CASE = "DebrieBasicQuestionCase" + Global.DEBRIE_BASIC_QUESTION_CASE_VERSION;
    public static final String DEBRIE_BASIC_TALK_TEACHER = "DebrieBasicTalkTeacher" + Global.DEBRIE_BASIC_TALK_TEACHER_VERSION;
    public static final String DEBRIE_BASIC_TALK_STUDENT = "DebrieBasicTalkStudent" + Global.DEBRIE_BASIC_TALK_STUDENT_VERSION;
    public static final String DEBRIE_PROBLEM = "DebrieProblem" + Global.DEBRIE_PROBLEM_VERSION;
    public static final String DEBRIE_TALK = "DebrieTalk" + Global.DEBRIE_TALK_VERSION;
    public static final String DEBRIE_TALK_STUDENT = "DebrieTalkStudent" + Global.DEBRIE_TALK_STUDENT_VERSION;
    public static final String GROUP_DETAILS = "GroupDetails" + Global.GROUP_DETAILS_VERSION;
    public static final String CLASS_DETAILS = "ClassDetails" + Global.CLASS_DETAILS_VERSION;
    public static final String HOMEWORK = "homework" + Global.HOMEWORK_VERSION;
    public static final String CONFIG_FILE_NAME = "${applicationId}";
    public static final String DEBRIE_SCENE = "DebrieScene" + Global.DEBRIE_SCENE_VERSION;
    public static final String DEBRIE_SCENE_STUDENT = "DebrieSceneStudent" + Global.DEBRIE_SCENE_STUDENT_VERSION;
    public static final String DEBRIE_VINDICATE = "DebrieVindicate" + Global.DEBRIE_VINDICATE_VERSION;
    public static final String DEBRIE_VINDICATE_STUDENT = "DebrieVindicateStudent" + Global.DEBRIE_VINDICATE_STUDENT_VERSION;
    public static final String DEBRIE_DIAGNOSIS = "DebrieDiagnosis" + Global.DEBRIE_DIAGNOSIS_VERSION;
    public static final String REVIEW = "Review" + Global.REVIEW_VERSION;
    public static final String DEBRIE_PERSONAL = "Personal" + Global.PERSONAL_VERSION;
    /**
     * Uses the literal "2.0" rather than SETTING_VERSION, giving "Settting2.0". Changing
     * SETTING_VERSION leaves this key unchanged.
     */
    public static final String DEBRIE_SETTING = "Settting" + "2.0";
    public static final String DEBRIE_EDIT_COURSE = "editCourse" + Global.EDIT_COURSE_VERSION;
    public final static String INTENT_MEDICAL_CLASS_ID = "medicalClassID";
    public final static String VERSION = "2.2";
    public static final int MAX_PHOTO_NUM = 10;
    public static final String COM_FILE_PATH = "filePath";
    public static final String ACTION_VIEW = "android.intent.action.VIEW";
    public static final String ADD_PHOTO = "add";
    public static final String ACTION_CROP = "com.android.camera.action.CROP";
    public static final String GET_SEVER_INFO_URL = "http://pbl.service.example/pbl/ServerSetting";
    public static final String WeiXin_APP_ID_T = "YOUR_WEIXIN_APP_ID_T";
    public static final String WeiXin_APP_ID_S = "YOUR_WEIXIN_APP_ID_S";
    public static final String Ding_APP_ID_T = "YOUR_DING_APP_ID_T";
    public static final String Ding_APP_ID_S = "YOUR_DING_APP_ID_S";
    public static final String APP_VERSION = "v4.007.0001";
    public static final String DEVICE_TYPE = "mobile_android";
    /**
     * These three values are not final, so an assignment anywhere changes what every later reader
     * sees. 300000 ms is five minutes.
     */
    public static int POST_DATA_TIMEOUT_MS_DEFAULT = 300000;
    /**
     * Zero means a request made with this default is not repeated after a failure.
     */
    public static int MAX_RETRIES_DEFAULT = 0;
    public static int POST_DATA_TIMEOUT_MS_LONG = 60000;//超时时间为1分钟
    /**
     * Codes 1 to 5 are distinct within this group. A new code needs an unused value so that the
     * cases stay separable.
     */
    public static final int TYPE_SELF = 1;
    public static final int TYPE_STUDENT = 2;
    public static final int TYPE_STUDENT_TO_TEACHER = 3;
    public static final int TYPE_TEACHER_TO_STUDENT = 4;
    public static final int TYPE_SELF_CHECK = 5;
    /**
     * Request codes run from 10001 to 10007 with no repeats. A new screen needs a value outside
     * this range so that results keyed by code are not confused.
     */
    public static final int REQUEST_CODE_PERSONAL = 10001;
    public static final int REQUEST_CODE_SELECT = 10002;
    public static final int REQUEST_CODE_PHOTO = 10003;
    public static final int REQUEST_CODE_ANSWER_HOMEWORK = 10004;
    public static final int REQUEST_CODE_ADD_HOMEWORK = 10005;
    public static final int REQUEST_CODE_ANSWER_PROBLEM = 10006;
    public static final int REQUEST_CODE_EVALUATE = 10007;
    public static final String CHAT_TYPE_MESSAGE = "NewMessage";
    public static final String CHAT_TYPE_JOIN_ROOM = "JoinRoom";
    public static final String CHAT_TYPE_REMOVE_ROOM = "RemoveRoom";
    public static final String CHAT_TYPE_CHANGE_MEMBER = "ChangeMember";
    public static final String CHAT_TYPE_REMIND = "Remind";
    /**
     * Status, like, and file-type codes are Strings holding digits, so compare them with equals
     * rather than ==, and never against int constants.
     */
    public static final String MESSAGE_STATUS_UNREAD = "0";
    public static final String MESSAGE_STATUS_READ = "1";
    public static final String TYPE_CANCLE_LIKE = "0";
    public static final String TYPE_ADD_LIKE = "1";
    /**
     * TIFF images get their own code "8" instead of sharing "1" with other images, so code that
     * checks for images must test both values.
     */
    public static final String TYPE_IMAGE = "1";
    public static final String TYPE_IMAGE_TIFF = "8";
    public static final String TYPE_AUDIO = "2";
    public static final String TYPE_VIDEO = "3";
    public static final String TYPE_WORD = "4";
    public static final String TYPE_EXCEL = "5";
    public static final String TYPE_PDF = "6";
    public static final String TYPE_PPT = "7";
    public final static String MSG_OK = "好";
    public final static String MSG_TIPS = "提示";
    public final static String MSG_USER_STATUS_ERROR = "用户状态异常";
    public final static String MSG_RETRY = "请重试";
    public final static String MSG_CODE_ERROR = "Error0001";
    /**
     * MSG_UNKNOWN_ERROR below has the same text, so a shown message alone cannot tell which of the
     * two cases produced it.
     */
    public final static String MSG_REMOTE_ACCESS_ERROR = "服务器繁忙";
    public final static String MSG_RETRY_LOGIN = "请重新登录";
    /**
     * Only "1" and "3" are defined here. Any other returned code matches neither constant.
     */
    public final static String APPLY_SUCCESS = "1";
    public final static String APPLY_FAILED = "3";
    public final static String MSG_UNKNOWN_ERROR = "服务器繁忙";
    public static final String ANSWERS = "answers";
    public static final String ANSWERS_OLD = "old_answers";
    public static final String AGREEMENT = "/agreement/";
    public static final String DIAGNOSIS_FILE_ACTION = "queryDiagnosisAnalysisFile";
    public static final String HOMEWORK_FILE_ACTION = "queryHomeWorkAnswerFile";
    public static final String HOMEWORK_ALL_ANSWER_FILE_ACTION = "queryHomeworkCommonViewFile";
    public static final String QUESTION_FILE_ACTION = "queryQuestionAnswerFile";
    public static final String QUERY_AUTHOR_PHOTO = "queryAuthorPhoto";
    public static final String QUERY_EVALUATE_ACTION = "queryMyGroupEvaluation";
    public static final String UPDATE_EVALUATE_ACTION = "updateEvaluation";
    /**
     * Has no initializer, so it stays null until some code assigns a Stack. Reading it before then
     * gives null.
     */
    public static Stack<ActAnimation> Activity_Tracking_Stack;
    /**
     * Only the reference is final. Entries can still be added or removed by any code, and every
     * reader sees those changes.
     */
    public static final HashMap<String, String> memberMap = new HashMap<String, String>();
    /**
     * Both objects are created when the class loads and are shared by every reader. Replacing a
     * reference also swaps the object for all later readers.
     */
    public static VoiceRoomState IS_ROOM_OPEN = new VoiceRoomState();
    public static VoiceRoomTime TIMESTR = new VoiceRoomTime();
    /**
     * These ids start at -1 until assigned and are plain mutable statics shared across the whole
     * process.
     */
    public static int ROOM_ID = -1;
    public static int voiceroom_task_id = -1;
    public static int debrief_task_id = -1;
    public static boolean is_voice_room_close = false;
    public static long LastClickTime;

    public final static int TYPE_UPDATE = 1;
    public final static String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
    /**
     * Gender uses 1 for male and 0 for female.
     */
    public final static int GENDER_MALE = 1;
    public final static int GENDER_FEMALE = 0;
    /**
     * Role codes are -1 for admin, 1 for supervisor and 2 for student, so admin is the only
     * negative one.
     */
    public final static int ROLE_ADMIN = -1;
    public final static int ROLE_SUPERVISOR = 1;
    public final static int ROLE_STUDENT = 2;
    /**
     * Class status runs 0 (not started), 1 (open) and 2 (closed; declared further down). The
     * Chinese labels for the same three states are the CLASS_*_TIME strings.
     */
    public final static int CLASS_STATUS_NOT_START = 0;
    public final static int CLASS_STATUS_OPEN = 1;
    public final static String TOOLBAR_THEME_RED = "red";
    public final static String TOOLBAR_THEME_BLACK = "black";
    public final static String TOOLBAR_THEME_WHITE = "white";
    public final static String TOOLBAR_THEME_OTHER = "other";
    public final static int CLASS_STATUS_CLOSE = 2;
    public final static int TIME_OUT = 48;
    public static String ORGANIZATION_NAME = "";
    /**
     * Private version suffixes used by the key constants above. Changing one changes its key, for
     * example REVIEW_VERSION "1.9.1" gives REVIEW "Review1.9.1", and a lookup by the old string no
     * longer matches.
     */
    private final static String PERSONAL_VERSION = "2.0";
    private final static String SETTING_VERSION = "2.0";
    private final static String EDIT_COURSE_VERSION = "2.0";
    private final static String HOMEWORK_VERSION = "2.0";
    private final static String REVIEW_VERSION = "1.9.1";
    private final static String DEBRIE_TALK_STUDENT_VERSION = "1.9.1";
    private final static String DEBRIE_TALK_VERSION = "1.9.1";
    private final static String DEBRIE_BASIC_TALK_TEACHER_VERSION = "2.0";
    private final static String DEBRIE_BASIC_TALK_STUDENT_VERSION = "2.0";
    private final static String DEBRIE_PROBLEM_VERSION = "1.9.1";
    private final static String DEBRIE_VINDICATE_VERSION = "1.9.1";
    private final static String DEBRIE_VINDICATE_STUDENT_VERSION = "1.9.1";
    private final static String DEBRIE_DIAGNOSIS_VERSION = "1.9.1";
    private final static String DEBRIE_BASIC_SCENE_VERSION = "2.0";
    private final static String DEBRIE_BASIC_QUESTION_CASE_VERSION = "2.0";
    private final static String DEBRI_BASIC_TALK_VERSION = "2.0";
    private final static String DEBRIE_BASIC_KEYWORD_EVERY_VERSION = "2.0";

    private final static String DEBRIE_SCENE_VERSION = "1.9.1";
    private final static String DEBRIE_SCENE_STUDENT_VERSION = "1.9.1";
    private final static String DEBRIE_BASIC_QUESTION_STUDENT_VERSION = "2.0";
    private final static String DEBRIE_BASIC_KEYWORD_ALL_VERSION = "2.0";
    private final static String GROUP_DETAILS_VERSION = "1.9.1";
    private final static String CLASS_DETAILS_VERSION = "1.9.1";
    private final static String DEBRIE_BASIC_KEYWORD_ALL_EVERY_VERSION = "2.0";

    public static boolean USER_MICROPHONE_MUTE = false;
}
