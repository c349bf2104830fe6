package com.edu.pbl.common;

/**
 * One avatar of the queryImageUrlByMedicalClassID / queryImageUrlByEmployeeID replies, read with
 * fastjson from {employeeID, imageUrl}; fastjson matches "employeeID" to employeeId regardless of
 * case.
 */
public class ImageModel {

    private String employeeId;
    private String imageUrl;

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
