/*
 * Shows one public class passed in from its list row and, when the list type allows it, lets the
 * user apply to join it. onCreate reads the serialized PublicClassModel and the type string from
 * the Intent, fills the text views and teacher avatar, joins the session times into one multi-line
 * text, then sets up the apply button by type. Only the Notice type wires the button to applyJoin,
 * which sends the request through DemonstrationLessonUtils and closes the screen on success or
 * when the user confirms the server's error dialog.
 */
package com.edu.pbl.ui.demonstrationlesson;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.PopupAlertDialog;
import com.edu.pbl.ui.demonstrationlesson.adaptermodel.PublicClassModel;
import com.edu.pbl.ui.demonstrationlesson.adaptermodel.PublicClassTeacherModel;
import com.edu.pbl.ui.demonstrationlesson.adaptermodel.TimeModel;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DemonstrationLessonUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.PromptUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONObject;

public class DemonstrationLessonDetailsActivity extends BaseActivity {

    private TextView tvPublicClassName,tvNameTeacher,tvPublicClassNum,tvQualifications,
            classTime,classMaxMembers,classApplyStartDatetime,classApplyEndDatetime,classAddress;
    private ImageView imAvartTeacher;
    private LinearLayout publicLayout,numLayout;
    private Button btnApply;

    private PublicClassModel model;
    private String type="";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_demonstration_lesson_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout extend under the status bar and asks for dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setToolbarTheme("white", "", true);

        tvPublicClassName=(TextView)findViewById(R.id.tvPublicClassName);
        imAvartTeacher=(ImageView) findViewById(R.id.imAvartTeacher);
        tvNameTeacher=(TextView)findViewById(R.id.tvNameTeacher);
        tvPublicClassNum=(TextView)findViewById(R.id.tvPublicClassNum);
        numLayout=(LinearLayout)findViewById(R.id.numLayout);
        tvQualifications=(TextView)findViewById(R.id.tvQualifications);
        publicLayout=(LinearLayout)findViewById(R.id.publicLayout);
        classTime=(TextView)findViewById(R.id.classTime);
        classMaxMembers=(TextView)findViewById(R.id.classMaxMembers);
        classApplyStartDatetime=(TextView)findViewById(R.id.classApplyStartDatetime);
        classApplyEndDatetime=(TextView)findViewById(R.id.classApplyEndDatetime);
        classAddress=(TextView)findViewById(R.id.classAddress);
        btnApply=(Button)findViewById(R.id.btnApply);

        // Read with getSerializableExtra because DemonstrationLessonAdapter puts the model in as a
        // Serializable under the same key.
        model=(PublicClassModel)getIntent().getSerializableExtra("model");
        type=getIntent().getStringExtra("type");
        PublicClassTeacherModel teacher=model.getTeacher();
        String Name=model.getName();
        LinkedList<TimeModel> timeLink=model.getTime();
        // An absent teacher gives an empty avatar address here and an empty name below, instead of
        // calling methods on null.
        String imAvart=teacher==null?"":teacher.getAvatar();
        int MaxMan=model.getMaxMembers();
        String Address=model.getAddress();

        String ApplyStart=model.getApplyStartDatetime();
        String ApplyEnd=model.getApplyEndDatetime();

        // Each start time that parses is printed with the same pattern, so it is normalised, e.g.
        // "9:05:00" is shown as "09:05:00". One that does not parse is shown as given.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String time="";
        // Builds one line per session as day, a space and the start time, with a newline after
        // every entry but the last; for example days A and B at 9:05:00 and 14:00:00 give "A
        // 09:05:00" and "B 14:00:00" on two lines. An empty list leaves the text empty.
        for (int i=0;i<timeLink.size();i++){

            try {
                TimeModel times=timeLink.get(i);
                Date stratTime=sdf.parse(times.getStartTime());
                if ( i+1 ==timeLink.size()){
                    time=time+times.getDay()+" "+ sdf.format(stratTime);
                }else{
                    time=time+times.getDay()+" "+ sdf.format(stratTime)+"\n";
                }
            } catch (ParseException e) {
                e.printStackTrace();
                TimeModel times=timeLink.get(i);
                time=time+times.getDay()+" "+times.getStartTime()+(i+1==timeLink.size()?"":"\n");
            }

        }

        String NameTe=teacher==null?"":teacher.getEmployeeName();
          int  NumPy=model.getAppliedMembers();
        tvPublicClassName.setText(Name);
        tvNameTeacher.setText(NameTe);
        // Prefixing an empty string turns the int into text; passing the int straight to setText
        // would make Android treat it as a string resource id.
        tvPublicClassNum.setText(""+NumPy);

        GlideUtils.loadCircleImage(mContext,imAvart,imAvartTeacher);
        classTime.setText(time);
        classMaxMembers.setText(""+MaxMan);
        classApplyStartDatetime.setText(ApplyStart);
        classApplyEndDatetime.setText(ApplyEnd);
        classAddress.setText(Address);

        // Pending and Qualify dim the button to 30% opacity and set a status label without adding
        // a listener here; Notice keeps the button as laid out and wires it to applyJoin. Any
        // other value matches no case.
        switch (type){
            case "Pending":
                btnApply.setAlpha((float) 0.3);
                btnApply.setText("已报名，待公布正式学员名单");

                break;
            case "Qualify":
                btnApply.setAlpha((float) 0.3);
                btnApply.setText("已获得正式学员资格");

                break;
            case "Notice":
                btnApply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyJoin(""+model.getId());
                    }
                });
                break;
        }

    }
    /**
     * Sends the join request for the given class id and handles the reply in the callback; a
     * transport exception, or any exception thrown while reading the reply, shows a busy, retry
     * dialog and keeps the screen open.
     */
    private void applyJoin(String classID) {
        DemonstrationLessonUtils.applyJoin(classID, this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object webAPIResult, Exception exception) {

                try {
                    if (exception != null) {
                        PromptUtil.tipsDialog(new DialogModel(DemonstrationLessonDetailsActivity.this, "服务器繁忙", "请重试", "好"), null);
                    } else {
                        JSONObject jso = (JSONObject) webAPIResult;
                        // getBoolean throws if the reply has no success key, and a reply that is
                        // not a JSONObject fails the cast; both reach the catch below and show the
                        // retry dialog.
                        if (jso.getBoolean("success")){
                            showToast("报名成功");
                            finish();

                        }else{
                            // A refused request gets an error dialog built from the reply, and
                            // pressing its confirm button closes this screen.
                            ApiErrorTipUtils.apiErrorTipDialog(DemonstrationLessonDetailsActivity.this ,jso, "", new PopupAlertDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    finish();
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + ex.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(DemonstrationLessonDetailsActivity.this, "服务器繁忙", "请重试", "好"), null);
                }
            }
        });

    }

}
