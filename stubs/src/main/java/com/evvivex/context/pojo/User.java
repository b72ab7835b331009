// Stands in for the absent framework: the logged-in user kept in the session and in the
// thread's context; its pkUuid fills the crt_user/mdf_user columns.
package com.evvivex.context.pojo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pkUuid;

    private String userCode;

    private String userName;

    private String organId;

    private String branchID;

    private Map<String, Object> userExtendInfo = new HashMap<>();

    public String getPkUuid() {
        return pkUuid;
    }

    public void setPkUuid(String pkUuid) {
        this.pkUuid = pkUuid;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOrganId() {
        return organId;
    }

    public void setOrganId(String organId) {
        this.organId = organId;
    }

    public String getBranchID() {
        return branchID;
    }

    public void setBranchID(String branchID) {
        this.branchID = branchID;
    }

    public Map<String, Object> getUserExtendInfo() {
        return userExtendInfo;
    }

    public void setUserExtendInfo(Map<String, Object> userExtendInfo) {
        this.userExtendInfo = userExtendInfo == null ? new HashMap<>() : userExtendInfo;
    }
}
