package com.edu.pbl.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A team (group) of a course, from the "group" array of /MedicalClass: ID, name, manager (the
 * leader's employee ID), managerName, medicalCaseScenarioID/Name, progress/progressName, showOrder,
 * memberMax, lockProgress and the "member" array. Travels inside MedicalClass, so it is
 * Serializable.
 */
public class StudentGroup implements Serializable {

    public int ID;
    public String name;
    public String manager;
    public String managerName;
    public int medicalCaseScenarioID;
    public String medicalCaseScenarioName;
    public int progress;
    public String progressName;
    /**
     * The team's number in the course, "1", "2", ...
     */
    public String showOrder;
    public String memberMax;
    /**
     * 1 when the teacher has locked the team's progress.
     */
    public int lockProgress;
    public ArrayList<MedicalClassTeamMembers> memberList;
}
