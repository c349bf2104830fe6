/*
 * Holds one case scenario in public fields: its id, name, description, keyword, discussion
 * duration and its type, plus lists of questions, temporary questions and attached files.
 */
package com.edu.pbl.common;

import com.edu.pbl.ui.debrief.fargmentpackage.problem.info.QuestionAnswerFileBean;

import java.util.List;

public class MedicalCaseScenario {

    public int id;
    public String name;
    public String discussionDuration;
    public String description;
    public String discussionDurationType;
    public String keyword;
    public List<MedicalCaseScenarioQuestion> medicalCaseScenarioQuestion;
    public List<MedicalCaseScenarioQuestionTemp> medicalCaseScenarioQuestionTemp;
    public List<QuestionAnswerFileBean> medicalCaseScenarioFile;

}
