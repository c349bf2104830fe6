/*
 * Holds one scenario question with its resolution, id and a temporary flag.
 */
package com.edu.pbl.common;

public class MedicalCaseScenarioQuestion {

    public int id;
    public String question;
    public String resolution;
    public boolean isTemp;

}
