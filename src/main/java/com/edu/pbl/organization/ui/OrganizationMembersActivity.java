/*
 * Lists the members of an organization in three vertical lists: students, teachers and everyone
 * else, who go in the manager list. onCreate reads the organization and manager details from the
 * launching intent, shows the invite row only for admins, and builds the three adapters over their
 * backing lists. onResume then fetches the member list, sorts each entry into a list by its role,
 * puts the total count in the toolbar title and refreshes the adapters. Tapping any member opens
 * OrganizationMemberDetailsActivity with that member's fields plus the organization and manager
 * extras read at startup.
 */
package com.edu.pbl.organization.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.organization.model.OrganizationMemberModel;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.base.baseadapter.base.BaseViewHolder;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.DataUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.JsonUtil;
import com.edu.pbl.utility.OrganizationUtil;
import com.edu.pbl.utility.PromptUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 组织成员
 */

public class OrganizationMembersActivity extends BaseActivity {
    private RecyclerView rcStudentList;
    private RecyclerView rcTeacherList;
    private RecyclerView rcManagerList;
    /**
     * Backing lists handed to the three adapters below; the fetch clears and refills these same
     * instances instead of replacing them, then notifies the adapters.
     */
    private List<OrganizationMemberModel> mDataStudent;
    private List<OrganizationMemberModel> mDataTeacher;
    private List<OrganizationMemberModel> mDataManager;
    private BaseQuickAdapter<OrganizationMemberModel> studentAdapter;
    private BaseQuickAdapter<OrganizationMemberModel> teacherAdapter;
    private BaseQuickAdapter<OrganizationMemberModel> managerAdapter;
    /**
     * These start empty but are overwritten in onCreate with getStringExtra, which gives null when
     * the launching intent lacks the key.
     */
    String managerName = "";
    String managerUuid = "";
    String organizationName = "";
    /**
     * Holds only the most recently parsed member; every branch of the parse loop overwrites it
     * before adding it to a list.
     */
    private OrganizationMemberModel model;
    private LinearLayout layoutInviteNew;
    String organImgUri = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置状态栏文字为深色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);


        Intent i = getIntent();
        managerName = i.getStringExtra("managerName");
        managerUuid = i.getStringExtra("managerUuid");
        organizationName = i.getStringExtra("organizationName");
        organImgUri = i.getStringExtra("organImgUrl");

        layoutInviteNew = findViewById(R.id.layoutInviteNew);
        layoutInviteNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the organization name and image travel to the invite screen, not the
                // manager fields.
                Intent i = new Intent(OrganizationMembersActivity.this,InviteMemberIntoOrganizationActivity.class);
                i.putExtra("organName",organizationName);
                i.putExtra("organImgUrl",organImgUri);
                startActivity(i);
            }
        });
        // Admin status is checked once here, so a change while this screen is alive is not
        // reflected until it is recreated.
        if (DataUtils.isAdmin()) {
            layoutInviteNew.setVisibility(View.VISIBLE);
        } else {
            layoutInviteNew.setVisibility(View.GONE);
        }

        // All three lists and adapters must exist before onResume runs getOrganizationInfo, whose
        // callback clears, fills and notifies them.
        initTeacherView();
        initStudentView();
        initManagerView();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_organization_members;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after inviting someone or coming back
        // from a member's details, so the lists are reloaded each time.
        getOrganizationInfo();
    }

    /**
     * Binds the teacher list, which holds roles 1 and -1 as sorted by getOrganizationInfo.
     */
    private void initTeacherView() {
        mDataTeacher = new LinkedList<>();
        rcTeacherList = findViewById(R.id.teacherList);
        teacherAdapter = new BaseQuickAdapter<OrganizationMemberModel>(this, R.layout.layout_organization_member, mDataTeacher) {
            @Override
            protected void convert(BaseViewHolder helper, OrganizationMemberModel item, final  int i) {
                ImageView userImage = helper.getView(R.id.imUserImage);
                LinearLayout layoutMember = helper.getView(R.id.layoutOrganizationMember);
                TextView tvName = helper.getView(R.id.tvUserName);
                TextView tvStatus = helper.getView(R.id.tvUserStatus);
                GlideUtils.loadCircleImage(mContext, item.getImageUrl(), userImage);
                tvName.setText(item.getName());
                // Only role 1 hides the status label, so within this list the label shows for role
                // -1 entries.
                if (item.getRole() == 1) {
                    tvStatus.setVisibility(View.GONE);
                }else{
                    tvStatus.setVisibility(View.VISIBLE);
                }
                // Fields are read from the backing list at the bound position and copied into
                // finals so the click listener below can capture them for this row.
                final String name = mDataTeacher.get(i).getName();
                final String phone = mDataTeacher.get(i).getPhone();
                final String gender = mDataTeacher.get(i).getGender();
                final int role = mDataTeacher.get(i).getRole();
                final String employeeID = mDataTeacher.get(i).getEmployeeID();
                final String userUUID = mDataTeacher.get(i).getUserUUID();
                final String imageUri = mDataTeacher.get(i).getImageUrl();
                // The listener is replaced on every bind, so a recycled row always opens the
                // member it currently shows.
                layoutMember.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(OrganizationMembersActivity.this, OrganizationMemberDetailsActivity.class);
                        i.putExtra("managerName", managerName);
                        i.putExtra("managerUuid", managerUuid);
                        i.putExtra("organizationName", organizationName);
                        i.putExtra("employeeID",employeeID);
                        i.putExtra("userUUID",userUUID);
                        i.putExtra("name",name);
                        Bundle bundle =new Bundle();
                        // Role goes through a Bundle as an int extra, while the other fields are
                        // string extras.
                        bundle.putInt("role", role);
                        i.putExtras(bundle);
                        i.putExtra("imageUri",imageUri);
                        i.putExtra("phone",phone);
                        i.putExtra("gender",gender);
                        startActivity(i);
                    }
                });
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcTeacherList.setLayoutManager(linearLayoutManager);
        // Turning off nested scrolling stops this list scrolling on its own, so scroll gestures
        // pass to any enclosing scrolling parent.
        rcTeacherList.setNestedScrollingEnabled(false);
        rcTeacherList.setAdapter(teacherAdapter);
    }

    /**
     * Binds the list for every role other than 1, -1 and 2; these rows always hide the status
     * label.
     */
    private void initManagerView() {
        mDataManager = new LinkedList<>();
        rcManagerList = findViewById(R.id.managerList);
        managerAdapter = new BaseQuickAdapter<OrganizationMemberModel>(this, R.layout.layout_organization_member, mDataManager) {
            @Override
            protected void convert(BaseViewHolder helper, OrganizationMemberModel item, final  int i) {
                ImageView userImage = helper.getView(R.id.imUserImage);
                LinearLayout layoutMember = helper.getView(R.id.layoutOrganizationMember);
                TextView tvName = helper.getView(R.id.tvUserName);
                TextView tvStatus = helper.getView(R.id.tvUserStatus);
                GlideUtils.loadCircleImage(mContext, item.getImageUrl(), userImage);
                tvName.setText(item.getName());
                tvStatus.setVisibility(View.GONE);
                final String name = mDataManager.get(i).getName();
                final String phone = mDataManager.get(i).getPhone();
                final String gender = mDataManager.get(i).getGender();
                final int role = mDataManager.get(i).getRole();
                final String employeeID = mDataManager.get(i).getEmployeeID();
                final String userUUID = mDataManager.get(i).getUserUUID();
                final String imageUri = mDataManager.get(i).getImageUrl();
                layoutMember.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(OrganizationMembersActivity.this, OrganizationMemberDetailsActivity.class);
                        i.putExtra("managerName", managerName);
                        i.putExtra("managerUuid", managerUuid);
                        i.putExtra("organizationName", organizationName);
                        i.putExtra("employeeID",employeeID);
                        i.putExtra("userUUID",userUUID);
                        i.putExtra("name",name);
                        Bundle bundle =new Bundle();
                        bundle.putInt("role", role);
                        i.putExtras(bundle);
                        i.putExtra("imageUri",imageUri);
                        i.putExtra("phone",phone);
                        i.putExtra("gender",gender);
                        startActivity(i);
                    }
                });
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcManagerList.setLayoutManager(linearLayoutManager);
        rcManagerList.setNestedScrollingEnabled(false);
        rcManagerList.setAdapter(managerAdapter);
    }

    /**
     * Binds the role 2 list; like the manager rows, these always hide the status label.
     */
    private void initStudentView() {
        mDataStudent = new LinkedList<>();
        rcStudentList = findViewById(R.id.studentList);
        studentAdapter = new BaseQuickAdapter<OrganizationMemberModel>(this, R.layout.layout_organization_member, mDataStudent) {
            @Override
            protected void convert(BaseViewHolder helper, OrganizationMemberModel item, final  int i) {
                ImageView userImage = helper.getView(R.id.imUserImage);
                TextView tvName = helper.getView(R.id.tvUserName);
                TextView tvStatus = helper.getView(R.id.tvUserStatus);
                LinearLayout layoutMember = helper.getView(R.id.layoutOrganizationMember);
                GlideUtils.loadCircleImage(mContext, item.getImageUrl(), userImage);
                tvName.setText(item.getName());
                tvStatus.setVisibility(View.GONE);
                final String name = mDataStudent.get(i).getName();
                final String phone = mDataStudent.get(i).getPhone();
                final String gender = mDataStudent.get(i).getGender();
                final int role = mDataStudent.get(i).getRole();
                final String imageUri = mDataStudent.get(i).getImageUrl();
                final String employeeID = mDataStudent.get(i).getEmployeeID();
                final String userUUID = mDataStudent.get(i).getUserUUID();
                layoutMember.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(OrganizationMembersActivity.this, OrganizationMemberDetailsActivity.class);
                        i.putExtra("managerName", managerName);
                        i.putExtra("managerUuid", managerUuid);
                        i.putExtra("organizationName", organizationName);
                        i.putExtra("employeeID",employeeID);
                        i.putExtra("userUUID",userUUID);
                        Bundle bundle =new Bundle();
                        bundle.putInt("role", role);
                        i.putExtras(bundle);
                        i.putExtra("name",name);
                        i.putExtra("imageUri",imageUri);
                        i.putExtra("phone",phone);
                        i.putExtra("gender",gender);
                        startActivity(i);
                    }
                });
            }
        };
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcStudentList.setLayoutManager(linearLayoutManager);
        rcStudentList.setNestedScrollingEnabled(false);
        rcStudentList.setAdapter(studentAdapter);
    }

    /**
     * Fetches the members and sorts them into the three lists, showing progress until the callback
     * finishes.
     */
    private void getOrganizationInfo() {
        showProgress();
        OrganizationUtil.getOrganizationMember(this, new IWebAPIResponse() {
            @Override
            public void didComplete(Object object, Exception exception) {
                try {
                    // A transport failure only shows the retry dialog; the lists and adapters are
                    // left unchanged.
                    if (exception != null) {
                        PromptUtil.tipsDialog(new DialogModel(OrganizationMembersActivity.this,
                                "服务器繁忙", "请重试", "好", "", 14,
                                R.color.warmGrey), null);
                    } else {
                        JSONObject jsonObject = (JSONObject) object;
                        // Reading "success" throws if the key is absent, and the catch below then
                        // shows the same retry dialog.
                        if (jsonObject.getBoolean("success")) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            // All three lists are emptied before parsing so a reload replaces the
                            // earlier results instead of appending to them.
                            mDataStudent.clear();
                            mDataTeacher.clear();
                            mDataManager.clear();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject objectData = data.getJSONObject(i);
                                String employeeID = JsonUtil.getString(objectData, "employeeID");
                                String userName = JsonUtil.getString(objectData, "name");
                                int role = JsonUtil.getInt(objectData, "role");
                                String phone = JsonUtil.getString(objectData, "phone");
                                String gender = JsonUtil.getString(objectData, "gender");
                                String userUUID = JsonUtil.getString(objectData, "userUUID");
                                String imageUrl = JsonUtil.getString(objectData, "imageUrl");
                                // Role 2 goes to students, roles 1 and -1 to teachers, and any
                                // other value, including whatever JsonUtil.getInt gives for an
                                // absent role, to the manager list.
                                if (role == 2) {
                                    model = new OrganizationMemberModel(employeeID,userName,role,phone,userUUID,imageUrl,gender);
                                    mDataStudent.add(model);
                                }else if(role == 1 ||role ==-1){
                                    // Role -1 entries are inserted at the head and role 1 entries
                                    // appended. For roles A=1, B=-1, C=1, D=-1 in that order the
                                    // teacher list becomes D, B, A, C, so -1 members appear first
                                    // in reverse arrival order.
                                    if (role == -1){
                                        model = new OrganizationMemberModel(employeeID,userName,role,phone,userUUID,imageUrl,gender);
                                        mDataTeacher.add(0,model);
                                    }else{
                                        model = new OrganizationMemberModel(employeeID,userName,role,phone,userUUID,imageUrl,gender);
                                        mDataTeacher.add(model);
                                    }
                                }else {
                                    model = new OrganizationMemberModel(employeeID,userName,role,phone,userUUID,imageUrl,gender);
                                    mDataManager.add(model);
                                }
                            }
                            // The title count is the length of the whole array across all three
                            // lists; for example, 3 students, 2 teachers and 1 other member show
                            // 组织成员（6）.
                            setToolbarTheme("white", "组织成员（" + data.length() + "）", true);
                            studentAdapter.notifyDataSetChanged();
                            teacherAdapter.notifyDataSetChanged();
                            managerAdapter.notifyDataSetChanged();
                        } else {
                            // A response with success false is passed whole to the shared API
                            // error dialog.
                            ApiErrorTipUtils.apiErrorTipDialog(OrganizationMembersActivity.this, jsonObject);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                    PromptUtil.tipsDialog(new DialogModel(OrganizationMembersActivity.this,
                            "服务器繁忙", "请重试", "好", "",
                            14, R.color.warmGrey), null);
                }
                // Reached on every path, since the catch above does not rethrow, so the progress
                // indicator shown at the start is always closed.
                closeProgress();
            }
        });
    }
}
