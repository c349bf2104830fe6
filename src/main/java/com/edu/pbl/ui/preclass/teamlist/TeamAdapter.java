/*
 * Feeds a list of teams to an Android list view, drawing each row with a number badge coloured by
 * position, the team name, its scene and a lock toggle. Tapping a row's lock area sends the
 * opposite lock state to the server through MedicalClassUtil.lockProgress, and only a successful
 * reply flips the row's cached status and icon. Review mode, set through setReview, hides the lock
 * controls and disables the tap target. The context must be a BaseActivity, because the lock call
 * casts it to show and close a progress indicator.
 */
package com.edu.pbl.ui.preclass.teamlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.common.DialogModel;
import com.edu.pbl.common.Global;
import com.edu.pbl.ui.BaseActivity;
import com.edu.pbl.utility.ApiErrorTipUtils;
import com.edu.pbl.utility.IWebAPIResponse;
import com.edu.pbl.utility.MedicalClassUtil;
import com.edu.pbl.utility.PromptUtil;
import com.edu.pbl.utility.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TeamAdapter extends BaseAdapter {
    private List<TeamModel> teamList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mLayoutinflater;
    private int lock;
    private int medicalClassID; // 课程的ID
    private Activity activity;

    private boolean isReview = false;

    /**
     * Replaces the backing list reference outright and asks the view to redraw; a null list makes
     * getCount report 0.
     */
    public void refreshAdapter (List<TeamModel> list) {
        this.teamList = list;
        notifyDataSetChanged();
    }

    /**
     * Only records the flag; rows pick it up the next time getView draws them.
     */
    public void setReview(boolean review) {
        isReview = review;
    }

    public TeamAdapter(int classID, List<TeamModel> data, Context context, Activity activity) {
        this.teamList = data;
        this.mContext = context;
        this.medicalClassID = classID;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return teamList != null ? teamList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return teamList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row layout and holder are built on every call, so each holder's status starts
        // from the model's lock value.
        ViewHolder viewHolder = new ViewHolder();
        View view = LayoutInflater.from(mContext).inflate(R.layout.course_team_group_item, parent, false);
        viewHolder.number = (TextView) view.findViewById(R.id.number);
        viewHolder.team = (TextView) view.findViewById(R.id.team);
        viewHolder.scene = (TextView) view.findViewById(R.id.scene);
        viewHolder.lock = (TextView) view.findViewById(R.id.lock);
        viewHolder.llSceneBg = (LinearLayout) view.findViewById(R.id.ll_team_group_scene_bg);
        viewHolder.rllock = (RelativeLayout) view.findViewById(R.id.rllock);
        view.setTag(viewHolder);
        final ViewHolder mViewHolder = (ViewHolder) view.getTag();
            mViewHolder.number.setText(teamList.get(position).getNumber());
            // The holder keeps its own copy of the lock state, which the click listener and the
            // server callback read and toggle instead of the model.
            mViewHolder.status = teamList.get(position).getLockProgress();
            if (teamList.get(position).getLockProgress() == 0) {
                mViewHolder.lock.setBackgroundResource(R.drawable.icon_unlock);
            } else {
                mViewHolder.lock.setBackgroundResource(R.drawable.icon_lock);
            }

            if (isReview) {
                // 隐藏锁图标
                mViewHolder.llSceneBg.setVisibility(View.GONE);
                mViewHolder.lock.setVisibility(View.GONE);
                // Disabling the lock container stops its click listener from firing in review
                // mode.
                mViewHolder.rllock.setEnabled(false);
            } else {
                mViewHolder.llSceneBg.setVisibility(View.VISIBLE);
                mViewHolder.lock.setVisibility(View.VISIBLE);
                mViewHolder.rllock.setEnabled(true);
            }

        // mutate() gives this badge its own drawable state, so recolouring it leaves other views
        // sharing the background resource untouched.
        GradientDrawable myGrad = (GradientDrawable)mViewHolder.number.getBackground().mutate();
        int itemPosition = position;
        // Positions past the palette wrap around: with 5 colours, position 7 uses index 7 % 5 = 2.
        if (position > Global.TEAM_COLOR.length - 1) {
            itemPosition = position % Global.TEAM_COLOR.length;
        }
        myGrad.setColor(mContext.getResources().getColor(Global.TEAM_COLOR[itemPosition])); //设置颜色
        mViewHolder.team.setText(teamList.get(position).getName());
        // An empty scene string shows a fixed placeholder text instead.
        if (teamList.get(position).getScene().equals("")) {
            mViewHolder.scene.setText("未进入场景");
        } else {
            mViewHolder.scene.setText(teamList.get(position).getScene());
        }
        mViewHolder.rllock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Requests the opposite of the row's cached status: 0 sends 1, and any other value
                // sends 0.
                if (mViewHolder.status == 0) {
                    lockProgress(mViewHolder, String.valueOf(medicalClassID),
                            String.valueOf(teamList.get(position).getId()), SharedPreferencesUtils.getEmployeeId(),1);
                } else {
                    lockProgress(mViewHolder, String.valueOf(medicalClassID),
                            String.valueOf(teamList.get(position).getId()), SharedPreferencesUtils.getEmployeeId(),0);
                }

        }});

        return view;
    }

    /**
     * @description	锁定进度
     */
    private void lockProgress(final ViewHolder mViewHolder, final String classId, final String teamId, String id, int state) {
        ((BaseActivity)mContext).showProgress();
        // The progress indicator opened just before this call is closed at the end of the callback
        // on every path, including errors.
        MedicalClassUtil.lockProgress(classId, teamId, id, state, mContext, new IWebAPIResponse() {

            @Override
            public void didComplete(Object result, Exception error) {
                try {
                    // A transport error shows a retry dialog and leaves the row's status and icon
                    // unchanged.
                    if (error != null) {
                        PromptUtil.tipsDialog(new DialogModel(mContext, "服务器繁忙", "请重试", "好", "",
                                14, R.color.warmGrey), null);
                        Log.d("Exception", "error: " + error.getMessage());
                    } else {
                        JSONObject resultJSONObject = (JSONObject) result;
                        // A true success flag flips the cached status and icon to match the state
                        // just sent; a false flag passes the reply to ApiErrorTipUtils for an
                        // error dialog.
                        if (resultJSONObject.getBoolean("success")) {
                           if (mViewHolder.status != 0) {
                               mViewHolder.status = 0;
                               mViewHolder.lock.setBackgroundResource(R.drawable.icon_unlock);
                           } else {
                               mViewHolder.status = 1;
                               mViewHolder.lock.setBackgroundResource(R.drawable.icon_lock);
                           }
                        } else {
                            ApiErrorTipUtils.apiErrorTipDialog(mContext, resultJSONObject);
                        }
                    }
                } catch (Exception e) {
                    // Failures while reading the reply, such as a missing success key or a
                    // non-JSON result, are logged and swallowed so that closeProgress still runs.
                    e.printStackTrace();
                    Log.d("Exception", "Failed to handle WebAPI response: " + e.getMessage());
                }
                ( (BaseActivity)mContext).closeProgress();
            }
        });
    }

    /**
     * Per-row view references plus the row's cached lock status, where 0 shows the unlock icon and
     * any other value shows the lock icon.
     */
    class ViewHolder {
        TextView number,team,scene;
        TextView lock;
        int status;
        LinearLayout llSceneBg;
        RelativeLayout rllock;
    }
}
