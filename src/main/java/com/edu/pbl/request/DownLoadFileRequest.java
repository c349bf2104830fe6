package com.edu.pbl.request;

/**
 * Names one stored file for the /Download endpoint: action says which kind of file (for example
 * queryHomeWorkAnswerFile or queryScenarioFile) and ID which record. Callers also reuse action and
 * ID to build local cache file names, and deleteAnswerById reuses the pair for /HomeWorkAnswer.
 */
public class DownLoadFileRequest {

    private String action;
    private String ID;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}
