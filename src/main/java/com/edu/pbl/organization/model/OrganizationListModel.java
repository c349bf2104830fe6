/*
 * Serves as one shared row type for three kinds of list entry: a sub-organization in an
 * organization list, an application record in a personal-center list, and an invitation record.
 * Each use fills its own group of fields through its own constructor, leaving the other groups
 * null or zero, and the type field tells the first two apart. No constructor sets the enterprise
 * details such as licence and representative data; they arrive only through setters or the public
 * fields. ApplyInfoModel subclasses it and redirects the application accessors to its own fields.
 */
package com.edu.pbl.organization.model;

public class OrganizationListModel {
    /**
     * The seven fields declared public here can be changed directly as well as through their
     * setters, and both paths write the same field. The two image-URL fields in this group are
     * private and can be reached only through their accessors.
     */
    public String contactAddress;
    public String duties;
    public String enterpriseRegisterName;
    public String idNumber;
    private String idNumberImgUrl;
    public String licenseNumber;
    private String licenseNumberImgUrl;
    public String remarks;
    public String representativeName;
    /**
     * 标识是个人中心申请记录列表的一条记录，还是组织列表的一个自组织
     * 1=申请记录列表，2=组织列表
     */
    private int type = 2;
    /**
     * 自组织id
     */
    private String organizationUuid;
    /**
     * 自组织名称
     */
    private String organizationName;
    /**
     * 自组织图片url
     */
    private String organizationImgUrl;
    /**
     * 自组织管理员名称
     */
    private String organizationManagerName;
    /**
     * 自组织管理员的id
     */
    private String organizationManagerUuid;
    /**
     * 组织人数
     */
    private String userCount;
    /**
     * 大学名称
     */
    private String universityName;
    /**
     * 当前被邀请用户在该顶级组织下申请加入的状态
     * 0或者不填写
     * <p>
     * 该顶级下是否有申请记录
     * Y-------------是
     * N-------------否
     * <p>
     * 状态：申请记录中的状态
     * P-------------等待审核，可以取消申请
     * A-------------同意申请，加入当前顶级组织，同时下级无法再申请，需要先退出当前顶级，还要重新回到当前申请页面查看申请记录，点击（待审核）退出
     * R-------------被拒绝
     */
    private int approveStatus;

    /**
     * 自组织地址
     */
    private String location;
    //  申请Uuid
    private String uuid;
    //  申请者Uuid
    private String applyUserUuid;
    //  申请姓名
    private String applyName;
    //    角色
    private String roleName;
    //    电话号码
    private String phone;
    //  一级组织UUID
    private String belongedOrganizationTopUuid;
    //  一级组织名称
    private String belongedOrganizationTopName;
    //  申请状态（"P-------------等待审核，可以取消申请, A-------------同意申请，加入当前顶级组织，同时下级无法再申请，需要先退出当前顶级，还要重新回到当前申请页面查看申请记录，点击（待审核）退出,R-------------被拒绝,C-------------申请人已经撤销"）
    private String applyStatus;
    //  申请时间
    private String applyTime;
    //   审批时间
    private String approveTime;

    /**
     * Id of the invitation record, filled by the fifteen-argument constructor; it is kept apart
     * from uuid, which the application constructor fills.
     */
    private String inviteuuid;
    //  被邀请人
    private String inviteUserUuid;
    //   被邀请人名字
    private String inviteUserName;
    //被邀请人头像
    private String inviteUserImageUrl;
    //被邀请人性别
    private String inviteUserSex;
    /**
     * Invitee's phone, set only by the invitation constructor or its setter.
     */
    private String inviteUserPhone;
    //  邀请发起人
    private String sponsorUserUuid;
    //邀请发起人名字
    private String sponsorUserName;
    //邀请状态,I:邀请中,C:同意邀请,R:拒绝邀请,E:邀请过期
    private String inviteStatus;
    //邀请时间
    private String inviteTime;
    //确认时间
    private String confirmTime;
    //别人填写的拒绝邀请的原因
    private String refusal;

    /**
     * Leaves every object field null, approveStatus at 0 and type at 2.
     */
    public OrganizationListModel() {
    }

    /**
     * Minimal entry with only the sub-organization id, name and image; type stays 2, so the entry
     * counts as an organization-list row.
     */
    public OrganizationListModel(String organizationUuid, String organizationName, String organizationImgUrl) {
        this.organizationUuid = organizationUuid;
        this.organizationName = organizationName;
        this.organizationImgUrl = organizationImgUrl;
    }

    /**
     * Organization-list entry with manager, member count, university, location and the invited
     * user's application state. approveStatus is stored as passed, and type is left at its default
     * of 2.
     */
    public OrganizationListModel(String organizationUuid, String organizationName, String organizationImgUrl, String organizationManagerName,
                                 String organizationManagerUuid, String userCount, String universityName, String location, int approveStatus) {
        this.organizationUuid = organizationUuid;
        this.organizationName = organizationName;
        this.organizationImgUrl = organizationImgUrl;
        this.organizationManagerName = organizationManagerName;
        this.organizationManagerUuid = organizationManagerUuid;
        this.userCount = userCount;
        this.universityName = universityName;
        this.location = location;
        this.approveStatus = approveStatus;
    }

    /**
     * Application-record entry that fills the thirteen application fields plus type, and it is the
     * only constructor that sets type. Under the type field's rule, 1 marks an application record;
     * the value is stored without a range check, so passing 2 would list the entry as an
     * organization.
     */
    public OrganizationListModel(String uuid, String applyUserUuid, String
            applyName, String roleName, String phone, String belongedOrganizationTopUuid,
                                 String belongedOrganizationTopName, String organizationUuid,
                                 String organizationName, String organizationImgUrl,
                                 String applyStatus, String applyTime, String approveTime, int type) {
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
        this.type = type;
    }

    /**
     * Invitation-record entry: the first three parameters fill the sub-organization fields and the
     * rest fill the invitation fields. Type stays 2 and no application field is set, so getUuid
     * returns null here; the invitation's own id is read through getInviteuuid.
     */
    public OrganizationListModel(String organizationUuid, String organizationName, String organizationImgUrl,
                                 String inviteuuid, String inviteUserUuid, String inviteUserName,
                                 String inviteUserImageUrl, String inviteUserSex, String inviteUserPhone,
                                 String sponsorUserUuid, String sponsorUserName, String inviteStatus,
                                 String inviteTime, String confirmTime, String refusal) {
        this.organizationUuid = organizationUuid;
        this.organizationName = organizationName;
        this.organizationImgUrl = organizationImgUrl;

        this.inviteuuid = inviteuuid;
        this.inviteUserUuid = inviteUserUuid;
        this.inviteUserName = inviteUserName;
        this.inviteUserImageUrl = inviteUserImageUrl;
        this.inviteUserSex = inviteUserSex;
        this.inviteUserPhone = inviteUserPhone;
        this.sponsorUserUuid = sponsorUserUuid;
        this.sponsorUserName = sponsorUserName;
        this.inviteStatus = inviteStatus;
        this.inviteTime = inviteTime;
        this.confirmTime = confirmTime;
        this.refusal = refusal;
    }

    /**
     * Returns 2 unless the application constructor or setType stored another value.
     */
    public int getType() {
        return type;
    }

    /**
     * Accepts any int; only 1 and 2 have a meaning under the field's rule, and nothing here
     * enforces that.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * For an ApplyInfoModel instance this body never runs, because every application getter and
     * setter is overridden there.
     */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getApplyUserUuid() {
        return applyUserUuid;
    }

    public void setApplyUserUuid(String applyUserUuid) {
        this.applyUserUuid = applyUserUuid;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBelongedOrganizationTopUuid() {
        return belongedOrganizationTopUuid;
    }

    public void setBelongedOrganizationTopUuid(String belongedOrganizationTopUuid) {
        this.belongedOrganizationTopUuid = belongedOrganizationTopUuid;
    }

    public String getBelongedOrganizationTopName() {
        return belongedOrganizationTopName;
    }

    public void setBelongedOrganizationTopName(String belongedOrganizationTopName) {
        this.belongedOrganizationTopName = belongedOrganizationTopName;
    }

    /**
     * Status text as stored; the letter codes in the field comment are not checked, so any string,
     * including null, is kept.
     */
    public String getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(String applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getApproveTime() {
        return approveTime;
    }

    public void setApproveTime(String approveTime) {
        this.approveTime = approveTime;
    }

    public String getInviteuuid() {
        return inviteuuid;
    }

    public void setInviteuuid(String inviteuuid) {
        this.inviteuuid = inviteuuid;
    }

    public String getInviteUserUuid() {
        return inviteUserUuid;
    }

    public void setInviteUserUuid(String inviteUserUuid) {
        this.inviteUserUuid = inviteUserUuid;
    }

    public String getInviteUserName() {
        return inviteUserName;
    }

    public void setInviteUserName(String inviteUserName) {
        this.inviteUserName = inviteUserName;
    }

    public String getInviteUserImageUrl() {
        return inviteUserImageUrl;
    }

    public void setInviteUserImageUrl(String inviteUserImageUrl) {
        this.inviteUserImageUrl = inviteUserImageUrl;
    }

    /**
     * Kept as free text; no set of allowed values is defined here.
     */
    public String getInviteUserSex() {
        return inviteUserSex;
    }

    public void setInviteUserSex(String inviteUserSex) {
        this.inviteUserSex = inviteUserSex;
    }

    public String getInviteUserPhone() {
        return inviteUserPhone;
    }

    public void setInviteUserPhone(String inviteUserPhone) {
        this.inviteUserPhone = inviteUserPhone;
    }

    public String getDuties() {
        return duties;
    }

    public void setDuties(String duties) {
        this.duties = duties;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getEnterpriseRegisterName() {
        return enterpriseRegisterName;
    }

    public void setEnterpriseRegisterName(String enterpriseRegisterName) {
        this.enterpriseRegisterName = enterpriseRegisterName;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    /**
     * Private, unlike licenseNumber, so this accessor pair is the only way to reach the licence
     * image URL from outside the class.
     */
    public String getLicenseNumberImgUrl() {
        return licenseNumberImgUrl;
    }

    public void setLicenseNumberImgUrl(String licenseNumberImgUrl) {
        this.licenseNumberImgUrl = licenseNumberImgUrl;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public String getRepresentativeName() {
        return representativeName;
    }

    public void setRepresentativeName(String representativeName) {
        this.representativeName = representativeName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getIdNumberImgUrl() {
        return idNumberImgUrl;
    }

    public void setIdNumberImgUrl(String idNumberImgUrl) {
        this.idNumberImgUrl = idNumberImgUrl;
    }

    public String getSponsorUserUuid() {
        return sponsorUserUuid;
    }

    public void setSponsorUserUuid(String sponsorUserUuid) {
        this.sponsorUserUuid = sponsorUserUuid;
    }

    public String getSponsorUserName() {
        return sponsorUserName;
    }

    public void setSponsorUserName(String sponsorUserName) {
        this.sponsorUserName = sponsorUserName;
    }

    /**
     * Holds the status string as passed in. The class neither validates it nor updates it when
     * inviteTime passes, so an expired state appears only if a caller stores it.
     */
    public String getInviteStatus() {
        return inviteStatus;
    }

    public void setInviteStatus(String inviteStatus) {
        this.inviteStatus = inviteStatus;
    }

    public String getInviteTime() {
        return inviteTime;
    }

    public void setInviteTime(String inviteTime) {
        this.inviteTime = inviteTime;
    }

    /**
     * Stays null until the invitation constructor or this setter supplies it; no link to
     * inviteStatus is kept here.
     */
    public String getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }

    /**
     * Reason text entered by the person who refused; null unless the invitation constructor or
     * setRefusal supplied it.
     */
    public String getRefusal() {
        return refusal;
    }

    public void setRefusal(String refusal) {
        this.refusal = refusal;
    }


    /**
     * Shared by all three row kinds: every constructor except the no-argument one sets it, so it
     * is the one field present on organization, application and invitation entries alike.
     */
    public String getOrganizationUuid() {
        return organizationUuid;
    }

    public void setOrganizationUuid(String organizationUuid) {
        this.organizationUuid = organizationUuid;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getOrganizationImgUrl() {
        return organizationImgUrl;
    }

    public void setOrganizationImgUrl(String organizationImgUrl) {
        this.organizationImgUrl = organizationImgUrl;
    }

    public String getOrganizationManagerName() {
        return organizationManagerName;
    }

    public void setOrganizationManagerName(String organizationManagerName) {
        this.organizationManagerName = organizationManagerName;
    }

    public String getOrganizationManagerUuid() {
        return organizationManagerUuid;
    }

    public void setOrganizationManagerUuid(String organizationManagerUuid) {
        this.organizationManagerUuid = organizationManagerUuid;
    }

    /**
     * The member count is kept as text, so callers must parse it before any arithmetic; a null or
     * non-numeric value passes through unchanged.
     */
    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }

    public String getUniversityName() {
        return universityName;
    }

    public void setUniversityName(String universityName) {
        this.universityName = universityName;
    }

    /**
     * Set only by the nine-argument constructor or setLocation, so it is null on application and
     * invitation rows built by their constructors.
     */
    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Returns 0 for any entry that was not built by the nine-argument constructor and never passed
     * to setApproveStatus.
     */
    public int getApproveStatus() {
        return approveStatus;
    }

    /**
     * Stores the int unchecked; this class does not define how the Y/N and P/A/R states in the
     * field comment map onto ints.
     */
    public void setApproveStatus(int approveStatus) {
        this.approveStatus = approveStatus;
    }
}
