/*
 * Shows one homework question with its text, update time, the avatars of the members assigned to
 * answer it, and the list of answers, all read from the HomeWorkModel passed in the fragment
 * arguments. onCreateView only finds the views. onViewCreated reads the arguments and then sets
 * the answer button and the edit icon from the current employee id, the member list, whether this
 * is the student app, whether managerId marks a team manager, and the class status. It also
 * attaches the two adapters and the click handlers that open AddHomeWorkActivity or
 * AnswerHomeWorkActivity. Deleting an answer removes it from the model's answer list and calls
 * setViewIsClickable, which works out the button and the empty view again.
 */
package com.edu.pbl.ui.homework.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.adapter.HomeWorkAnswerAdapter;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.base.baseadapter.base.BaseViewHolder;
import com.edu.pbl.ui.homework.answer.AnswerHomeWorkActivity;
import com.edu.pbl.ui.homework.info.AnswerBean;
import com.edu.pbl.ui.homework.info.HomeWorkModel;
import com.edu.pbl.ui.homework.info.MemberBean;
import com.edu.pbl.ui.widget.MyLayoutManager;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.SharedPreferencesUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeWorkFragment extends Fragment {
    private ImageView ivEdit;
    private TextView tvQuestion;
    private TextView tvTime;
    private RecyclerView rcvMember, rcvAnswer;
    private BaseQuickAdapter<MemberBean> memberAdapter;
    /**
     * Filled only in onViewCreated from the "homeWorkModel" argument, which must be present
     * because every later step reads it.
     */
    private HomeWorkModel homeWorkModel;
    private LinearLayout llNoData;
    private Button btnBottom;
    private TextView tvNoData;
    private String managerId;
    /**
     * Bundle.getInt returns 0 when the key is missing, so a missing argument keeps this at 0; only
     * the value 2 hides the edit icon.
     */
    private int medicalClassStatus = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_homework, null);
        ivEdit = root.findViewById(R.id.item_homework_iv_edit);
        tvQuestion = root.findViewById(R.id.tvQuestion);
        tvTime = root.findViewById(R.id.tvQuestionTime);
        rcvMember = root.findViewById(R.id.listMember);
        rcvAnswer = root.findViewById(R.id.rvList);
        llNoData = root.findViewById(R.id.item_tvNullAnswer);
        tvNoData = root.findViewById(R.id.item_tv_no_data);
        btnBottom = root.findViewById(R.id.item_btn_bottom);
        // Lets a question longer than the TextView's height scroll inside the view.
        tvQuestion.setMovementMethod(new ScrollingMovementMethod());
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            homeWorkModel = (HomeWorkModel) getArguments().getSerializable("homeWorkModel");
            medicalClassStatus = getArguments().getInt("medicalClassStatus");
            managerId = getArguments().getString("managerId");
        }

        //根据作答列表和指定作答人员设置回答按钮
        List<AnswerBean> answers = homeWorkModel.getAnswer();
        // Collects each answerer's employee id and compares it with the current id turned into a
        // string, so an id of 42 matches only the answer id "42".
        if (answers.size() > 0) {
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < answers.size(); i++) {
                ids.add(answers.get(i).getEmployeeID());
            }
            if (ids.contains(String.valueOf(SharedPreferencesUtils.getEmployeeId()))) {  //如果作答列表中包含自己则隐藏按钮
                btnBottom.setVisibility(View.GONE);
                btnBottom.setEnabled(false);
            } else {
                //如果指定作答人员中包含自己则显示，否则则隐藏
                btnBottom.setVisibility(DataUtils.isContainsSelf(homeWorkModel.getMember()) ? View.VISIBLE : View.GONE);
                btnBottom.setEnabled(DataUtils.isContainsSelf(homeWorkModel.getMember()));
            }
        } else {
            //如果指定作答人员中包含自己则显示，否则则隐藏
            btnBottom.setVisibility(DataUtils.isContainsSelf(homeWorkModel.getMember()) ? View.VISIBLE : View.GONE);
            btnBottom.setEnabled(DataUtils.isContainsSelf(homeWorkModel.getMember()));
        }
        //老师端不显示按钮
        if (!DataUtils.isStudentApp(getActivity())) {
            btnBottom.setVisibility(View.GONE);
        }

        // This hint depends only on membership, not on the app role, so a teacher listed as a
        // member also sees the member text.
        tvNoData.setText(DataUtils.isContainsSelf(homeWorkModel.getMember()) ? "您是该作业的指定作答人员" : "该问题暂无学员回答");
        //如果是学生端并且不是组长则隐藏编辑按钮
        boolean ivVisible = (DataUtils.isStudentApp(getActivity())
                && DataUtils.isTeamManager(managerId)) || !DataUtils.isStudentApp(getActivity());
        ivEdit.setVisibility(ivVisible ? View.VISIBLE : View.GONE);
        if (medicalClassStatus == 2) {
            ivEdit.setVisibility(View.GONE);
        }
        tvQuestion.setText(DataUtils.getNullText(homeWorkModel.getQuestion()));
        tvTime.setText(DataUtils.getNullText(homeWorkModel.getUpdatedDatetime()));
        // Each member row shows only a circular avatar, loaded by Glide from a URL built from that
        // member's employee id.
        memberAdapter = new BaseQuickAdapter<MemberBean>(getActivity(), R.layout.layout_homework_item_member, homeWorkModel.getMember()) {
            @Override
            protected void convert(BaseViewHolder holder, MemberBean item, int position) {
                ImageView head = (ImageView) holder.getView(R.id.imgMember);
                String image = DataUtils.getDownLoadImageUrl(item.getEmployeeID());
                GlideUtils.loadCircleImage(HomeWorkFragment.this.getActivity(), image, head);
            }
        };
        MyLayoutManager layoutManager = new MyLayoutManager();
        layoutManager.setAutoMeasureEnabled(true);
        rcvMember.setLayoutManager(layoutManager);
        rcvMember.setAdapter(memberAdapter);

        // Picks the answer list or the empty view once here; after a deletion, setViewIsClickable
        // does this choice again.
        if (homeWorkModel.getAnswer().size() > 0) {
            rcvAnswer.setVisibility(View.VISIBLE);
            llNoData.setVisibility(View.GONE);
        } else {
            rcvAnswer.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
        }

        // Opens the editor in edit mode (flag 1) with the question, its ID, and the member list
        // under the key "answers"; the group and class ids go in as Integer values through
        // Integer.valueOf.
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("question", homeWorkModel.getQuestion());
                intent.putExtra("flag", 1);
                intent.putExtra("answers", (Serializable) homeWorkModel.getMember());
                intent.putExtra("ID", homeWorkModel.getID());
                intent.putExtra("TEAM_ID", Integer.valueOf(homeWorkModel.getMedicalClassGroupID()));
                intent.putExtra("medicalClassID", Integer.valueOf(homeWorkModel.getMedicalClassID()));
                AddHomeWorkActivity.start(getActivity(), intent);
            }
        });

        HomeWorkAnswerAdapter adapter = new HomeWorkAnswerAdapter(getActivity(), homeWorkModel.getAnswer(), new HomeWorkAnswerAdapter.OnDeleteListener() {
            @Override
            public void onDeleteClick(AnswerBean answerBean) {
                // List.remove drops the first element equal to the clicked bean, and the button
                // and empty view are then worked out again from the shorter list.
                homeWorkModel.getAnswer().remove(answerBean);
                setViewIsClickable(btnBottom, homeWorkModel);
            }

            @Override
            public void onEditClick(AnswerBean answerBean) {
                Intent intent = new Intent();
                // The answer is sent as a Gson JSON string so the answer screen can rebuild the
                // bean from it; flag 1 and the answer's own ID mark an edit rather than a new
                // answer.
                intent.putExtra("answerBean", new Gson().toJson(answerBean));
                intent.putExtra("question", homeWorkModel.getQuestion());
                intent.putExtra("flag", 1);
                intent.putExtra("ID", answerBean.getID());
                AnswerHomeWorkActivity.start(getActivity(), intent);
            }

            // Copy has no action in this screen.
            @Override
            public void onCopyClick(AnswerBean answerBean) {

            }
        });
        adapter.setQuestion(homeWorkModel.getQuestion());
        rcvAnswer.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcvAnswer.setAdapter(adapter);

        btnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new answer carries the homework id under "homeWorkId" and no flag, unlike the
                // edit path, which sends the answer's ID under "ID".
                Intent intent = new Intent();
                intent.putExtra("question", homeWorkModel.getQuestion());
                intent.putExtra("homeWorkId", homeWorkModel.getID());
                AnswerHomeWorkActivity.start(getActivity(), intent);
            }
        });
    }


    /**
     * 设置控件状态
     *
     * @param button
     * @param homeWorkModel
     */
    private void setViewIsClickable(Button button, HomeWorkModel homeWorkModel) {
        // With no answers left, the no-data view returns and the button follows the role and
        // membership rules. The loop below then does nothing.
        if (this.homeWorkModel.getAnswer().size() <= 0) {//   作答列表为空时显示回答按钮
            rcvAnswer.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
            // Unlike onViewCreated, the student-app check is inside this condition, because no
            // later override runs after it here.
            button.setVisibility(DataUtils.isStudentApp(getActivity()) && DataUtils.isContainsSelf(homeWorkModel.getMember()) ? View.VISIBLE : View.GONE);
            button.setEnabled(DataUtils.isContainsSelf(homeWorkModel.getMember()));
        }
        // A match hides the button and stops the loop. With no match, the button follows the role
        // and membership rules.
        for (int i = 0; i < homeWorkModel.getAnswer().size(); i++) {
            // Each answer that does not match resets the button to the member rules, so a match
            // stops the loop and keeps the button hidden. With answers "7" and "9" and self "9",
            // the first pass applies the member rules and the second hides the button.
            if (homeWorkModel.getAnswer().get(i).getEmployeeID().equals(String.valueOf(SharedPreferencesUtils.getEmployeeId()))) {


                button.setVisibility(View.GONE);
                button.setEnabled(false);
                break;
            } else {

                button.setVisibility(DataUtils.isStudentApp(getActivity()) && DataUtils.isContainsSelf(homeWorkModel.getMember()) ? View.VISIBLE : View.GONE);
                button.setEnabled(DataUtils.isContainsSelf(homeWorkModel.getMember()));
            }
        }
    }
}
