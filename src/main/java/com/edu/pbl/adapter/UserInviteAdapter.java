/*
 * Lists voice room members with name, avatar and a tag, and forwards clicks on a row's invite area
 * to the listener as a position. The tag and clickability depend on three inputs: the current user
 * from UserModelManager, and activityType and leaderId, which the caller sets before rows are
 * bound. Clicks are wired only when activityType is "VoiceRoomAnchorActivity", the member's
 * personType is not 3 and the member is not the current user.
 */
package com.edu.pbl.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.tencent.liteav.basic.ImageLoader;
import com.tencent.liteav.basic.UserModel;
import com.tencent.liteav.basic.UserModelManager;
import com.tencent.liteav.trtcvoiceroom.ui.base.MemberEntity;

import java.util.List;

public class UserInviteAdapter extends RecyclerView.Adapter<UserInviteAdapter.ViewHolder> {

  private OnItemClickListener onItemClickListener;
  private List<MemberEntity> list;
  private Context context;
  /**
   * activity类型
   */
  private String activityType = "";


  /**
   * 组长信息
   */
  private String leaderId = "";

  public void setActivityType(String activityType) {
    this.activityType = activityType;
  }

  public void setLeaderId(String leaderId) {
    this.leaderId = leaderId;
  }

  public String getLeaderId() {
    return leaderId;
  }

  public UserInviteAdapter(Context context, List<MemberEntity> data,
      OnItemClickListener onItemClickListener) {
    this.context = context;
    this.list = data;
    this.onItemClickListener = onItemClickListener;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View rootView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.trtcvoiceroom_item_select, parent, false);
    return new ViewHolder(rootView);
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    MemberEntity member = list.get(position);
    holder.bind(member, onItemClickListener);
  }

  @Override
  public int getItemCount() {
    // Unlike the constructor's other inputs, the list must not be null here.
    return list.size();
  }

  public interface OnItemClickListener {

    void onBtnClick(int position);
  }

  /**
   * View的初始化在构造方法中完成，数据的绑定在bind()中完成
   */
  class ViewHolder extends RecyclerView.ViewHolder {

    private TextView mUserNameTv;
    private LinearLayout mButtonInvite;
    private ImageView mImageAvatar;
    //用户身份标签
    private TextView userType;

    ViewHolder(View itemView) {
      super(itemView);
      initView(itemView);
    }

    private void initView(View itemView) {
      mUserNameTv = itemView.findViewById(R.id.tv_user_name);
      mButtonInvite = itemView.findViewById(R.id.ll_invite_anchor);
      mImageAvatar = itemView.findViewById(R.id.iv_avatar);
      userType = itemView.findViewById(R.id.userType);
    }

    public void bind(MemberEntity member, final OnItemClickListener listener) {
      if (member == null) {
        return;
      }
      // An empty or null name falls back to the user ID.
      if (TextUtils.isEmpty(member.userName)) {
        mUserNameTv.setText(member.userId);
      } else {
        mUserNameTv.setText(member.userName);
      }
      ImageLoader.loadImage(context, mImageAvatar, member.userAvatar,
          R.drawable.trtcvoiceroom_ic_head);
      UserModel model = UserModelManager.getInstance().getUserModel();
      // The order sets priority: self beats leader, which beats personType 6. For example, a
      // leader who is also the current user is tagged 自己. member.userId must not be null.
      if (member.userId.equals(model.userId)){
        Log.i("model.personType",member.personType+"");
        userType.setVisibility(View.VISIBLE);
        userType.setText("自己");
      }else if (leaderId != null && leaderId.equals(member.userId)){
        userType.setVisibility(View.VISIBLE);
        userType.setText("组长");
      }else if (member.personType == 6){
        userType.setVisibility(View.VISIBLE);
        userType.setText("已上麦");
      }else {
        // Hiding and clearing the tag keeps a recycled row from showing the previous member's tag.
        userType.setVisibility(View.GONE);
        userType.setText("");
      }
      // For example, in the anchor activity a member with personType 2 who is not the current user
      // gets the real listener, while one with personType 3 gets the empty one.
      if (!UserInviteAdapter.this.activityType.equals("VoiceRoomAudienceActivity")
          && member.personType != 3 && !member.userId.equals(model.userId)) {
        // 只有主播界面可以点击其他成员
        if (UserInviteAdapter.this.activityType.equals("VoiceRoomAnchorActivity")) {
          mButtonInvite.setOnClickListener(new View.OnClickListener() {   //传递监听器到点击事件中
            @Override
            public void onClick(View v) {
              // getLayoutPosition is read at click time, so it gives the row's current position
              // rather than the one it had at bind.
              listener.onBtnClick(getLayoutPosition()); //位置信息
            }
          });
        }
      } else {
        //听众界面、personType为3的成员或自己不能点击
        mButtonInvite.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
          }
        });
      }
    }
  }

  /**
   * The adapter only stores this callback and never calls it.
   */
  public interface onSelectedCallback {

    /**
     * 选中
     */
    void onSelected(int position, MemberEntity memberEntity);

    /**
     * 点击关闭按钮
     */
    void onCloseButtonClick(int position);

    void onCancel();
  }

  public onSelectedCallback mOnSelectedCallback;

  public void setOnSelectedCallback(onSelectedCallback onSelectedCallback) {
    mOnSelectedCallback = onSelectedCallback;
  }

}
