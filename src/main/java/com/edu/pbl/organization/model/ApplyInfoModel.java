/*
 * Carries one membership application record: who applied, their role and phone, the top-level
 * organization and sub-organization involved, and the status and times of the request. It extends
 * OrganizationListModel but declares its own private copies of the thirteen application fields. It
 * overrides each matching getter and setter to use those copies, so values stored here never reach
 * the superclass's same-named fields. Fields that only the superclass defines, such as type or the
 * invitation data, are still read and written through the inherited accessors.
 */
package com.edu.pbl.organization.model;

public class ApplyInfoModel extends OrganizationListModel {
    // 申请Uuid
    private String uuid;
    // 申请者Uuid
    private String applyUserUuid;
    // 申请姓名
    private String applyName;
    //  角色
    private String roleName;
    //  电话号码
    private String phone;
    // 一级组织UUID
    private String belongedOrganizationTopUuid;
    // 一级组织名称
    private String belongedOrganizationTopName;
    // 所属自组织UUID
    private String organizationUuid;
    // 所属自组织管理名称
    private String organizationName;
    // 所属自组织图片URL
    private String organizationImgUrl;
    // 申请状态
    private String applyStatus;
    // 申请时间
    private String applyTime;
    // 审批时间
    private String approveTime;

    /**
     * Fills only this class's fields. The superclass's no-argument constructor runs first, so the
     * inherited type stays at its default of 2, unlike the superclass's fourteen-argument
     * application constructor, which takes type as a parameter.
     */
    public ApplyInfoModel(String uuid, String applyUserUuid, String applyName, String roleName, String phone,
                          String belongedOrganizationTopUuid, String belongedOrganizationTopName,
                          String organizationUuid, String organizationName, String organizationImgUrl,
                          String applyStatus, String applyTime, String approveTime) {
        this.uuid = uuid;
        this.applyUserUuid = applyUserUuid;
        this.applyName = applyName;
        this.roleName = roleName;
        this.phone = phone;
        this.belongedOrganizationTopUuid = belongedOrganizationTopUuid;
        this.belongedOrganizationTopName = belongedOrganizationTopName;
        this.organizationUuid = organizationUuid;
        this.organizationName = organizationName;
        this.organizationImgUrl = organizationImgUrl;
        this.applyStatus = applyStatus;
        this.applyTime = applyTime;
        this.approveTime = approveTime;
    }

    /**
     * Leaves every field null and type at 2; callers fill the record through the setters.
     */
    public ApplyInfoModel() {
    }

    /**
     * Because of the override, code that holds this object as an OrganizationListModel still gets
     * this class's value here, through dynamic dispatch.
     */
    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getApplyUserUuid() {
        return applyUserUuid;
    }

    @Override
    public void setApplyUserUuid(String applyUserUuid) {
        this.applyUserUuid = applyUserUuid;
    }

    @Override
    public String getApplyName() {
        return applyName;
    }

    @Override
    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    @Override
    public String getRoleName() {
        return roleName;
    }

    @Override
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    @Override
    public String getPhone() {
        return phone;
    }

    @Override
    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String getBelongedOrganizationTopUuid() {
        return belongedOrganizationTopUuid;
    }

    @Override
    public void setBelongedOrganizationTopUuid(String belongedOrganizationTopUuid) {
        this.belongedOrganizationTopUuid = belongedOrganizationTopUuid;
    }

    @Override
    public String getBelongedOrganizationTopName() {
        return belongedOrganizationTopName;
    }

    @Override
    public void setBelongedOrganizationTopName(String belongedOrganizationTopName) {
        this.belongedOrganizationTopName = belongedOrganizationTopName;
    }

    @Override
    public String getOrganizationUuid() {
        return organizationUuid;
    }

    @Override
    public void setOrganizationUuid(String organizationUuid) {
        this.organizationUuid = organizationUuid;
    }

    @Override
    public String getOrganizationName() {
        return organizationName;
    }

    @Override
    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    @Override
    public String getOrganizationImgUrl() {
        return organizationImgUrl;
    }

    @Override
    public void setOrganizationImgUrl(String organizationImgUrl) {
        this.organizationImgUrl = organizationImgUrl;
    }

    /**
     * Returns the status text exactly as stored; nothing here checks it against the status letters
     * listed on the superclass field.
     */
    @Override
    public String getApplyStatus() {
        return applyStatus;
    }

    @Override
    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    @Override
    public String getApplyTime() {
        return applyTime;
    }

    @Override
    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    /**
     * Holds whatever text the caller supplied; no time parsing or formatting happens in this
     * class, so the format is up to the caller.
     */
    @Override
    public String getApproveTime() {
        return approveTime;
    }

    @Override
    public void setApproveTime(String approveTime) {
        this.approveTime = approveTime;
    }
}
