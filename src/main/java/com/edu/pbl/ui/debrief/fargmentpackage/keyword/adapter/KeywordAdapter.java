/*
 * Binds keyword rows that show either an "all keywords" or a "my keyword" layout, chosen by submit
 * status, together with the like/dislike state, the counts and a horizontal strip of supporter
 * avatars. A tap on a like or dislike icon or its count only forwards the row position to
 * OnSupportItemClickListener; the adapter never changes counts itself. setKeywordList and
 * setSubmitStatus only store the new value, so rows redraw only when the caller triggers a
 * RecyclerView refresh.
 */
package com.edu.pbl.ui.debrief.fargmentpackage.keyword.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.edu.pbl.R;
import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordInfo;
import com.edu.pbl.ui.debrief.fargmentpackage.keyword.info.KeywordSupporterInfo;

import java.util.ArrayList;

public class KeywordAdapter extends RecyclerView.Adapter<KeywordAdapter.KeywordHolder> {

  private Context mContext;
  private ArrayList<KeywordInfo> mKeywordList;
  /**
   * A value of 1 selects the all-keywords layout; any other value selects the my-keyword layout.
   */
  private int mSubmitStatus = 0;

  public KeywordAdapter(Context context, int submitStatus, ArrayList<KeywordInfo> keywordList){
    mContext = context;
    mSubmitStatus = submitStatus;
    mKeywordList = keywordList;
  }
  /**
   * The list is stored as given, so later changes the caller makes to it show on the next bind.
   */
  public void setKeywordList(ArrayList<KeywordInfo> keywordList){
    mKeywordList = keywordList;
  }
  public void setSubmitStatus(int submitStatus){
    mSubmitStatus = submitStatus;
  }

  @NonNull
  @Override
  public KeywordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater inflater =  LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(R.layout.item_keyword,parent,false);
    KeywordHolder holder = new KeywordHolder(view);
    return holder;
  }

  @Override
  public void onBindViewHolder(@NonNull KeywordHolder holder, final int position) {
    KeywordInfo keywordInfo = mKeywordList.get(position);
    // Both backgrounds are set on every bind because holders are recycled. Otherwise a reused row
    // could keep the visibility set for the other status.
    if(mSubmitStatus == 1){
      holder.llMyKeywordBg.setVisibility(View.GONE);
      holder.llAllKeywordBg.setVisibility(View.VISIBLE);
    }else{
      holder.llMyKeywordBg.setVisibility(View.VISIBLE);
      holder.llAllKeywordBg.setVisibility(View.GONE);
    }
    holder.tvMyKeyword.setText(keywordInfo.getKeyword());
    holder.tvAllKeyword.setText(keywordInfo.getKeyword());
    // A value of 0 hides the discuss icon; any other value shows it.
    if(keywordInfo.getDiscussStatus() == 0 ){
      holder.ivDiscussIcon.setVisibility(View.GONE);
    }else{
      holder.ivDiscussIcon.setVisibility(View.VISIBLE);
    }

    int likeStatus = keywordInfo.getLikeStatus(); //0 未点赞/踩 1 点赞 2 踩
    // Any value other than 1 or 2 falls through to the unselected pair of icons.
    if(likeStatus==1){
      holder.ivKeywordLike.setImageResource(R.drawable.ic_zan_selt);
      holder.ivKeywordUnlike.setImageResource(R.drawable.icon_cai_n);
    }else if(likeStatus==2){
      holder.ivKeywordLike.setImageResource(R.drawable.ic_zan_n);
      holder.ivKeywordUnlike.setImageResource(R.drawable.ic_cai_selt);
    }else{
      holder.ivKeywordLike.setImageResource(R.drawable.ic_zan_n);
      holder.ivKeywordUnlike.setImageResource(R.drawable.icon_cai_n);
    }
    int likeCount = keywordInfo.getLikeNum();
    // Concatenating with "" turns the int into text. Passing the int straight to setText would
    // treat it as a string resource ID.
    holder.tvKeywordLikeCount.setText(""+ likeCount);
    int unlikeCount = keywordInfo.getUnlikeNum();
    holder.tvKeywordUnlikeCount.setText(""+ unlikeCount);
    // The position is captured at bind time, and the icon and its count call the same callback.
    // With no listener set, taps are ignored.
    holder.ivKeywordLike.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onSupportClickListener != null) {
          onSupportClickListener.onLikeItemClick(position);
        }
      }
    });

    holder.tvKeywordLikeCount.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onSupportClickListener != null) {
          onSupportClickListener.onLikeItemClick(position);
        }
      }
    });

    holder.ivKeywordUnlike.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onSupportClickListener != null) {
          onSupportClickListener.onUnLikeItemClick(position);
        }
      }
    });

    holder.tvKeywordUnlikeCount.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (onSupportClickListener != null) {
          onSupportClickListener.onUnLikeItemClick(position);
        }
      }
    });

    ArrayList<KeywordSupporterInfo> supporterInfoList = keywordInfo.getKeywordSupporterList();
    // A null supporter list becomes empty, so the nested adapter shows no avatars.
    if(supporterInfoList == null) {
      supporterInfoList = new ArrayList<>();
    }

    // A new layout manager and a new nested adapter are created on every bind, so each row shows
    // only its own keyword's supporters.
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    holder.rvSupporterAvatar.setLayoutManager(linearLayoutManager);
    SupporterAvatarAdapter supporterAvatarAdapter = new SupporterAvatarAdapter(supporterInfoList);
    holder.rvSupporterAvatar.setAdapter(supporterAvatarAdapter);

  }

  @Override
  public int getItemCount() {
    // A null list shows zero rows, so the adapter can be created before data arrives.
    if(mKeywordList==null){
      return 0;
    }
    return mKeywordList.size();
  }

  /**
   * Looks up each child view once per holder, so binding does no findViewById calls.
   */
  class KeywordHolder extends RecyclerView.ViewHolder {
    TextView tvAllKeyword, tvMyKeyword;
    ImageView ivKeywordLike, ivKeywordUnlike, ivDiscussIcon;
    TextView tvKeywordLikeCount, tvKeywordUnlikeCount;
    LinearLayout llMyKeywordBg,llAllKeywordBg;
    RecyclerView rvSupporterAvatar;

    public KeywordHolder(@NonNull View itemView) {
      super(itemView);
      tvMyKeyword = itemView.findViewById(R.id.tv_my_keyword);
      llMyKeywordBg = itemView.findViewById(R.id.ll_my_keyword_bg);
      llAllKeywordBg = itemView.findViewById(R.id.ll_all_keyword_bg);
      tvAllKeyword = itemView.findViewById(R.id.tv_all_keyword);
      ivDiscussIcon = itemView.findViewById(R.id.iv_all_keyword_discuss_icon);
      ivKeywordLike= itemView.findViewById(R.id.iv_keyword_like_icon);
      tvKeywordLikeCount= itemView.findViewById(R.id.tv_keyword_like_count);
      ivKeywordUnlike= itemView.findViewById(R.id.iv_keyword_unlike_icon);
      tvKeywordUnlikeCount= itemView.findViewById(R.id.tv_keyword_unlike_count);
      rvSupporterAvatar= itemView.findViewById(R.id.rv_keyword_supporter_avatar);
    }
  }

  public class AvatarHolder extends RecyclerView.ViewHolder{
    ImageView ivAvatar;
    public AvatarHolder(View itemView) {
      super(itemView);
      ivAvatar = itemView.findViewById(R.id.iv_keyword_avatar);
    }
  }

  /**
   * This is an inner, non-static class, so both its inflater and GlideUtils use the outer
   * adapter's mContext. The inflater is created when the nested adapter is constructed.
   */
  class SupporterAvatarAdapter extends RecyclerView.Adapter<AvatarHolder> {
    private LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
    ArrayList<KeywordSupporterInfo> keywordSupporterList;

    public SupporterAvatarAdapter(ArrayList<KeywordSupporterInfo> supporterInfoList){
      keywordSupporterList = supporterInfoList;
    }


    @NonNull
    @Override
    public AvatarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new AvatarHolder(mLayoutInflater.inflate(R.layout.layout_keyword_avatar,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull AvatarHolder holder, int position) {
      String avatarUrl = keywordSupporterList.get(position).getAvatar();
      // Each avatar URL is loaded into its ImageView through GlideUtils.loadCircleImage.
      GlideUtils.loadCircleImage(mContext,avatarUrl,holder.ivAvatar);
    }

    @Override
    public int getItemCount() {
      if(keywordSupporterList==null){
        return 0;
      }
      return keywordSupporterList.size();
    }
  }


  /**
   * Stays null until setOnSupportClickListener is called; every click handler checks for this.
   */
  private OnSupportItemClickListener onSupportClickListener;

  public interface OnSupportItemClickListener {
    void onLikeItemClick(int position);
    void onUnLikeItemClick(int position);
  }

  public void setOnSupportClickListener(OnSupportItemClickListener listener) {
    this.onSupportClickListener = listener;
  }

}
