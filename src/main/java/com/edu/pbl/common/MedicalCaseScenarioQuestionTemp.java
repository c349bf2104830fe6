/*
 * Holds a temporary scenario question and resolution with its author, scenario and case IDs, and a
 * status.
 */
package com.edu.pbl.common;

public class MedicalCaseScenarioQuestionTemp {

    public int id;
    public int medicalCaseScenarioID;
    public int medicalCaseID;
    public String question;
    public String resolution;
    public String employeeID;
    public int status;

}
