/*
 * Pages through zoomable photos, one page per QuestionAnswerFileBean, loading each bean's path
 * into a PhotoView through GlideUtils. Pages are built fresh in instantiateItem and removed in
 * destroyItem, and the view itself is the page key. The tap listener is only attached to pages
 * built after it is set.
 */
package com.edu.pbl.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.edu.pbl.glide.GlideUtils;
import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ShowPhotoAdapter extends PagerAdapter {

  private ArrayList<QuestionAnswerFileBean> mDataList;
  private PhotoViewAttacher.OnPhotoTapListener mPhotoTapListener;

  /**
   * A null list becomes an empty one, so getCount and get never have to check for null.
   */
  public ShowPhotoAdapter(ArrayList<QuestionAnswerFileBean> data) {
    mDataList = data;
    if (mDataList == null) {
      mDataList = new ArrayList<>();
    }

  }

  public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
    mPhotoTapListener = listener;
  }

  @Override
  public int getCount() {
    return mDataList.size();
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    // instantiateItem returns the PhotoView itself as the key, so identity comparison is enough.
    return view == object;
  }

  @NonNull
  @Override
  public View instantiateItem(@NonNull ViewGroup container, int position) {
    try {
      PhotoView photoView = new PhotoView(container.getContext());
      if (mPhotoTapListener != null) {
        // 单击图片的操作
        photoView.setOnPhotoTapListener(mPhotoTapListener);
      }
      String fileName = mDataList.get(position).getPath();
      GlideUtils.loadImage(container.getContext(), fileName, photoView);
      container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
      return photoView;
    }catch (Exception e){

      // If building or loading the page throws, a bare PhotoView is returned that was never added
      // to the container.
      PhotoView photoView = new PhotoView(container.getContext());
      return photoView;
    }
  }


  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    container.removeView((View) object);

  }

  @Override
  public int getItemPosition(@NonNull Object object) {
    // POSITION_NONE makes ViewPager treat every page as changed after notifyDataSetChanged, so all
    // pages are destroyed and rebuilt from the current list.
    return POSITION_NONE;
  }
}
