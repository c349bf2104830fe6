/*
 * Lists file path strings, showing each as its name with an icon that DataUtils.getFileResource
 * picks from the string. The file listener is called from binding, not from a click. mSelectList
 * is a separate list that is only stored and returned through its getter and setter.
 */
package com.edu.pbl.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.R;
import com.edu.pbl.ui.base.baseadapter.base.BaseQuickAdapter;
import com.edu.pbl.ui.base.baseadapter.base.BaseViewHolder;
import com.edu.pbl.utility.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择文件的适配器
 */
public class SelectFileAdapter extends BaseQuickAdapter<String> {

  private List<String> mSelectList = new ArrayList<>();
  private OnSelectFileListener mListener;

  public SelectFileAdapter(Context context, List<String> data) {
    super(context, R.layout.item_select_file, data);
  }

  public void setOnSelecFileListener(OnSelectFileListener listener) {
    mListener = listener;
  }

  @Override
  protected void convert(BaseViewHolder holder, String s, int position) {
    TextView textView = (TextView) holder.getView(R.id.item_file_name);
    ImageView imageView = (ImageView) holder.getView(R.id.item_file_iv);
    int resFile = DataUtils.getFileResource(s);
    imageView.setImageResource(resFile);

    textView.setText(s);//显示文件名字
    // This runs on every bind, so the listener is called again each time a row scrolls back into
    // view.
    if (mListener != null) {
      mListener.onSelectFile(s);
    }
  }

  public interface OnSelectFileListener {

    void onSelectFile(String filePath);
  }

  public List<String> getmSelectList() {
    return mSelectList;
  }

  public void setmSelectList(List<String> mSelectList) {
    this.mSelectList = mSelectList;
  }
}
