package com.edu.pbl.ui.homework.info;

import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;

import java.io.Serializable;
import java.util.List;

/**
 * A homework's common answer ("commonViewObject"): its text, who committed it, its files and its
 * sources. fileDelList is never sent by the server; the copy action fills it with the files the
 * copied answer replaces, so the edit screen deletes them on submit.
 */
public class AllAnswerInfo implements Serializable {

    private String commonView;
    private String commonViewEmployeeName;
    private String commonViewEmployeeAvatar;
    private List<QuestionAnswerFileBean> fileList;
    private List<QuestionAnswerFileBean> fileDelList;
    private List<AdviceOriginInfo> adviceOriginList;

    public String getCommonView() {
        return commonView;
    }

    public void setCommonView(String commonView) {
        this.commonView = commonView;
    }

    public String getCommonViewEmployeeName() {
        return commonViewEmployeeName;
    }

    public void setCommonViewEmployeeName(String commonViewEmployeeName) {
        this.commonViewEmployeeName = commonViewEmployeeName;
    }

    public String getCommonViewEmployeeAvatar() {
        return commonViewEmployeeAvatar;
    }

    public void setCommonViewEmployeeAvatar(String commonViewEmployeeAvatar) {
        this.commonViewEmployeeAvatar = commonViewEmployeeAvatar;
    }

    public List<QuestionAnswerFileBean> getFileList() {
        return fileList;
    }

    public void setFileList(List<QuestionAnswerFileBean> fileList) {
        this.fileList = fileList;
    }

    public List<QuestionAnswerFileBean> getFileDelList() {
        return fileDelList;
    }

    public void setFileDelList(List<QuestionAnswerFileBean> fileDelList) {
        this.fileDelList = fileDelList;
    }

    public List<AdviceOriginInfo> getAdviceOriginList() {
        return adviceOriginList;
    }

    public void setAdviceOriginList(List<AdviceOriginInfo> adviceOriginList) {
        this.adviceOriginList = adviceOriginList;
    }
}
