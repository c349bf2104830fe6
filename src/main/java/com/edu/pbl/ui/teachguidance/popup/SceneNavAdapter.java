/*
 * Feeds an ExpandableListView with a two-level scene navigation list. Each group row shows a scene
 * name with an icon that marks whether the scene is current. Each child row shows one question of
 * that scene, with an icon chosen from its current and keyword flags. The two lists are parallel:
 * the scene at index i owns the inner question list at index i, so both must have the same length
 * and order. The adapter keeps the caller's lists by reference and builds rows by inflating new
 * ones or reusing recycled ones through small view holders stored as view tags.
 */
package com.edu.pbl.ui.teachguidance.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.edu.pbl.R;

import java.util.ArrayList;

public class SceneNavAdapter extends BaseExpandableListAdapter {

    /**
     * Group data: its size is the group count, and each group's name and current flag are read on
     * every bind.
     */
    private ArrayList<SceneNameModel> scene_list;
    /**
     * The outer index matches the scene index, and each inner list holds that scene's questions in
     * display order.
     */
    private ArrayList<ArrayList<SceneQuestionModel>> question_list;
    private Context mContext;

    public SceneNavAdapter(ArrayList<SceneNameModel> scene_list, ArrayList<ArrayList<SceneQuestionModel>> question_list, Context mContext) {
        this.scene_list = scene_list;
        this.question_list = question_list;
        this.mContext = mContext;
    }

    @Override
    public int getGroupCount() {
        return scene_list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // If the outer question list is shorter than the scene list, this get throws for the extra
        // groups, so every scene needs an inner list, even an empty one.
        return question_list.get(groupPosition).size();
    }

    @Override
    public SceneNameModel getGroup(int groupPosition) {
        return scene_list.get(groupPosition);
    }

    @Override
    public SceneQuestionModel getChild(int groupPosition, int childPosition) {
        return question_list.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions inside the group, so the first child of every group gets id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderName holder;
        // A null convertView means no recycled row is available. A new row is inflated and its two
        // views are cached in a holder, so later rebinds skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_scene_nav_name, parent, false);
            holder = new ViewHolderName();
            holder.scene_nav_name = convertView.findViewById(R.id.sceneNavName);
            holder.scene_icon = convertView.findViewById(R.id.sceneIcon);
            convertView.setTag(holder);
        } else {
            // The holder was attached as the tag when this row was first inflated.
            holder = (ViewHolderName) convertView.getTag();
        }

        // Text and icon are both rewritten on every call because a recycled row may still show
        // another scene.
        holder.scene_nav_name.setText(scene_list.get(groupPosition).getName());
        if (scene_list.get(groupPosition).isCurrent()) {
            holder.scene_icon.setBackground(mContext.getResources().getDrawable(R.drawable.icon_scene_current));
        } else {
            holder.scene_icon.setBackground(mContext.getResources().getDrawable(R.drawable.icon_scene_notcurrent));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderQuestion holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_scene_nav_question, parent, false);
            holder = new ViewHolderQuestion();
            holder.scene_nav_question = convertView.findViewById(R.id.sceneNavQuestion);
            holder.scene_problem = convertView.findViewById(R.id.sceneProblem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderQuestion) convertView.getTag();
        }

        // Each bind rewrites both views, so a recycled row never keeps the previous question's
        // text or icon.
        holder.scene_nav_question.setText(question_list.get(groupPosition).get(childPosition).getQuestion());
        // Two flags give four icons: current and keyword gives icon_keyword; current only gives
        // the current problem icon; keyword only gives the gray keyword icon; neither gives the
        // not-current problem icon.
        if (question_list.get(groupPosition).get(childPosition).isCurrent()) {
            if (question_list.get(groupPosition).get(childPosition).isKeyword()) {
                holder.scene_problem.setBackgroundResource(R.drawable.icon_keyword);
            } else {
                holder.scene_problem.setBackgroundResource(R.drawable.icon_scene_problem_current);
            }

        } else {
            if (question_list.get(groupPosition).get(childPosition).isKeyword()) {
                holder.scene_problem.setBackgroundResource(R.drawable.icon_gray_keyword);
            } else {
                holder.scene_problem.setBackgroundResource(R.drawable.icon_scene_problem_notcurrent);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every question row can be selected, so child clicks reach the list's child click
        // handling for all of them.
        return true;
    }

    /**
     * Caches a group row's name label and its icon view. The icon is a TextView used only for its
     * background.
     */
    private static class ViewHolderName {
        private TextView scene_nav_name;
        private TextView scene_icon;
    }

    /**
     * Caches a question row's text and its icon view, which is also a TextView shown only through
     * its background.
     */
    private static class ViewHolderQuestion {
        private TextView scene_nav_question;
        private TextView scene_problem;
    }
}
