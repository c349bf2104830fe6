/*
 * Declares two private string fields, type and path, and nothing else.
 */
package com.edu.pbl.request;

public class UpLoadFileRequest {

    private String type;
    private String path;
}
