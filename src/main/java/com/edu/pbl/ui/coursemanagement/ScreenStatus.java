/*
 * Holds the on/off state of the course-list filter options in four groups, named by the Chinese
 * comments: inner courses, teacher, other organizations' public courses and this organization' s
 * public courses. In each group the "all" flag starts true and every other flag starts false. Each
 * group has one reset method that puts it back to this default without touching the other groups.
 * The setters change one flag at a time, so nothing here keeps a group to a single selected
 * option. A caller that switches options must clear the old flag itself or call the group's reset
 * first.
 */
package com.edu.pbl.ui.coursemanagement;

public class ScreenStatus {

    /**
     * 内科课程
     */
    //全部
    private boolean isInnerAll = true;
    //未开始
    private boolean isInnerNotStart = false;
    //进行中
    private boolean isInnerStarting = false;
    //已结束
    private boolean isInnerEnd = false;

    /**
     * 教师
     */
    //全部
    private boolean isTeacherAll = true;
    //我创建的
    private boolean isTeacherSelf = false;
    //其他人创建的
    private boolean isTeacherOther = false;

    /**
     * 其他单位公开课
     */
    //全部
    private boolean isOtherPublicAll = true;
    //未开始报名
    private boolean isOtherPublicNotApply = false;
    //报名中
    private boolean isOtherPublicApply = false;
    //报名未开始
    private boolean isOtherPublicNotQualification = false;
    //报名已开始
    private boolean isOtherPublicQualification = false;
    //报名结束
    private boolean isOtherPublicEnd = false;

    /**
     * 本单位公开课
     */
    //全部
    private boolean isSelfPublicAll = true;
    //公开报名中
    private boolean isSelfPublicNotice = false;
    //公开报名结束
    private boolean isSelfPublicNoticeEnd = false;

    /**
     * These three flags have no group comment. The only method here that clears them is
     * reSetSelfPublicStatus, so resetting any other group leaves them as they are.
     */
    private boolean isPublicNotStart = false;
    private boolean isPublicStarting = false;
    private boolean isPublicEnd = false;

    //已结束
    private boolean isSelfPublicEnd = false;


    /**
     * Restores the own-organization public-course group to its default: isSelfPublicAll becomes
     * true, and the notice, notice-end and end flags plus the three isPublic flags become false.
     * The inner, teacher and other-organization flags keep their values.
     */
    public void reSetSelfPublicStatus() {
        isSelfPublicAll = true;
        isSelfPublicNotice = false;
        isSelfPublicNoticeEnd = false;

        isPublicNotStart = false;
        isPublicNotStart = false;
        isPublicStarting = false;
        isPublicEnd = false;

        isSelfPublicEnd = false;
    }

    /**
     * Restores the other-organization public-course group: isOtherPublicAll becomes true and all
     * five narrower flags become false. No other group changes.
     */
    public void reSetOtherPublicStatus() {
        isOtherPublicAll = true;
        isOtherPublicNotApply = false;
        isOtherPublicApply = false;
        isOtherPublicNotQualification = false;
        isOtherPublicQualification = false;
        isOtherPublicEnd = false;
    }

    /**
     * Restores the inner-course group to its start state: all is selected, and not-started,
     * in-progress and ended are cleared.
     */
    public void reSetInnerCourseStatus() {
        isInnerAll = true;
        isInnerNotStart = false;
        isInnerStarting = false;
        isInnerEnd = false;
    }

    /**
     * Restores the teacher group so that all teachers are selected and neither the self-created
     * nor the other-created filter is on.
     */
    public void reSetInnerTeacherStatus() {
        isTeacherAll = true;
        isTeacherSelf = false;
        isTeacherOther = false;
    }

    /**
     * The accessors below read and write single flags with no checks. Setting one flag true does
     * not clear its siblings.
     */
    public boolean isInnerAll() {
        return isInnerAll;
    }

    public void setInnerAll(boolean innerAll) {
        isInnerAll = innerAll;
    }

    public boolean isInnerNotStart() {
        return isInnerNotStart;
    }

    public void setInnerNotStart(boolean innerNotStart) {
        isInnerNotStart = innerNotStart;
    }

    public boolean isInnerStarting() {
        return isInnerStarting;
    }

    public void setInnerStarting(boolean innerStarting) {
        isInnerStarting = innerStarting;
    }

    public boolean isInnerEnd() {
        return isInnerEnd;
    }

    public void setInnerEnd(boolean innerEnd) {
        isInnerEnd = innerEnd;
    }

    public boolean isTeacherAll() {
        return isTeacherAll;
    }

    public void setTeacherAll(boolean teacherAll) {
        isTeacherAll = teacherAll;
    }

    public boolean isTeacherSelf() {
        return isTeacherSelf;
    }

    public void setTeacherSelf(boolean teacherSelf) {
        isTeacherSelf = teacherSelf;
    }

    public boolean isTeacherOther() {
        return isTeacherOther;
    }

    public void setTeacherOther(boolean teacherOther) {
        isTeacherOther = teacherOther;
    }


    public boolean isOtherPublicAll() {
        return isOtherPublicAll;
    }

    public void setOtherPublicAll(boolean otherPublicAll) {
        isOtherPublicAll = otherPublicAll;
    }

    public boolean isOtherPublicNotApply() {
        return isOtherPublicNotApply;
    }

    public void setOtherPublicNotApply(boolean otherPublicNotApply) {
        isOtherPublicNotApply = otherPublicNotApply;
    }

    public boolean isOtherPublicApply() {
        return isOtherPublicApply;
    }

    public void setOtherPublicApply(boolean otherPublicApply) {
        isOtherPublicApply = otherPublicApply;
    }

    public boolean isOtherPublicNotQualification() {
        return isOtherPublicNotQualification;
    }

    public void setOtherPublicNotQualification(boolean otherPublicNotQualification) {
        isOtherPublicNotQualification = otherPublicNotQualification;
    }

    public boolean isOtherPublicQualification() {
        return isOtherPublicQualification;
    }

    public void setOtherPublicQualification(boolean otherPublicQualification) {
        isOtherPublicQualification = otherPublicQualification;
    }

    public boolean isOtherPublicEnd() {
        return isOtherPublicEnd;
    }

    public void setOtherPublicEnd(boolean otherPublicEnd) {
        isOtherPublicEnd = otherPublicEnd;
    }


    public boolean isSelfPublicAll() {
        return isSelfPublicAll;
    }

    public void setSelfPublicAll(boolean selfPublicAll) {
        isSelfPublicAll = selfPublicAll;
    }

    public boolean isSelfPublicNotice() {
        return isSelfPublicNotice;
    }

    public void setSelfPublicNotice(boolean selfPublicNotice) {
        isSelfPublicNotice = selfPublicNotice;
    }

    public boolean isSelfPublicNoticeEnd() {
        return isSelfPublicNoticeEnd;
    }

    public void setSelfPublicNoticeEnd(boolean selfPublicNoticeEnd) {
        isSelfPublicNoticeEnd = selfPublicNoticeEnd;
    }

    public boolean isSelfPublicEnd() {
        return isSelfPublicEnd;
    }

    public void setSelfPublicEnd(boolean selfPublicEnd) {
        isSelfPublicEnd = selfPublicEnd;
    }


    /**
     * Accessors for the three ungrouped flags, which start false.
     */
    public boolean isPublicNotStart() {
        return isPublicNotStart;
    }

    public void setPublicNotStart(boolean publicNotStart) {
        isPublicNotStart = publicNotStart;
    }

    public boolean isPublicStarting() {
        return isPublicStarting;
    }

    public void setPublicStarting(boolean publicStarting) {
        isPublicStarting = publicStarting;
    }

    public boolean isPublicEnd() {
        return isPublicEnd;
    }

    public void setPublicEnd(boolean publicEnd) {
        isPublicEnd = publicEnd;
    }
}
