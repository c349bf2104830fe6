/*
 * A Serializable pair of an employee ID and that employee's avatar path, so it can be put into an
 * Intent or Bundle extra.
 */
package com.edu.pbl.common;

import java.io.Serializable;

public class AvatarBean implements Serializable {

  private String avatarPath; //头像地址
  private String employeeId; //员工Id

  public String getAvatarPath() {
    return avatarPath;
  }

  public void setAvatarPath(String avatarPath) {
    this.avatarPath = avatarPath;
  }

  public String getEmployeeId() {
    return employeeId;
  }

  public void setEmployeeId(String employeeId) {
    this.employeeId = employeeId;
  }
}
