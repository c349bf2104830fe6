/*
 * Backs a list of scenes and marks at most one row as chosen; each scene is a map whose "name"
 * entry becomes the row text. The chosen row is tracked by a single index, set directly by
 * SelectItem or found by name in currentItem. getView compares each row's index against it to show
 * or hide the check image, so callers call notifyDataSetChanged after changing it.
 */
package com.edu.pbl.ui.teachguidance.selectscene;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.edu.pbl.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectSceneAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<HashMap<String,String>> modelList = new ArrayList() ;
    /**
     * Index of the chosen row; the starting value of -1 matches no row, so no check image shows
     * until one is picked.
     */
    private int position=-1;

    public SelectSceneAdapter (Context context){
        this.mContext=context;
    }

    public SelectSceneAdapter (ArrayList<HashMap<String,String>> model , Context context){
        this.mContext=context;
        this.modelList=model;
    }


    public void SelectItem(int position) {
        this.position = position;
    }

    /**
     * Every row is scanned without stopping, so if two scenes share the name the last one wins; if
     * none match, the earlier index is kept.
     */
    public void currentItem(String sceneName) {
        for (int i=0;i< modelList.size();i++) {
            if (modelList.get(i).get("name").toString().equals(sceneName)){
                this.position=i;
            }
        }
    }



    @Override
    public int getCount() {
        return modelList != null ? modelList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return modelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        ViewHolder viewHolder = new ViewHolder();
        // A fresh row is inflated on every call and the passed-in view is not reused, so the
        // holder is always newly filled.
        view = LayoutInflater.from(mContext).inflate(R.layout.layout_select_scene_item, viewGroup, false);
        viewHolder.scene_name = (TextView) view.findViewById(R.id.sceneName);
        viewHolder.chosen = (ImageView) view.findViewById(R.id.chosen);



        view.setTag(viewHolder);

        viewHolder = (ViewHolder) view.getTag();

        viewHolder.scene_name.setText(modelList.get(i).get("name").toString());
        if(position==i) {
            viewHolder.chosen.setVisibility(View.VISIBLE);
        }else {
            viewHolder.chosen.setVisibility(View.GONE);
        }

        return  view;
    }

    class ViewHolder {
        TextView scene_name;
        ImageView chosen;
    }
}
