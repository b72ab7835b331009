/*
 * Holds the parsed authorization response as a plain data object, with success and failure fields
 * side by side; Lombok @Data generates getters, setters, equals, hashCode and toString here and in
 * each nested static class, and Add groups the department lists, user and face info.
 */
package com.evvivex.rms.login.vo;

import java.util.List;

import lombok.Data;

@Data
public class CasAuthRespVo {
    private String ret; //授权成功返回的数据
    private String access_token; //授权成功返回的数据
    private String token_type; //授权成功返回的数据
    /**
     * Kept as a String like every field here, so a caller needing seconds as a number must parse
     * it.
     */
    private String expires_in; //授权成功返回的数据
    private String username; //授权成功返回的数据
    private String reset_psw;//授权成功且需要重置密码时返回的数据
    private Add add;//授权成功返回的数据：user，departments
    private String error_description; //授权失败返回的数据
    private String error; //授权失败返回的数据

    @Data
    public static class Add{
        private List<Department> departments;
        private List<FullDepartment> full_departments;
        private User user;
        private FaceInfo face_info;
    }

    @Data
    public static class FullDepartment{
        private String del_flag;
        private String depart_fullname;
        private String depart_id;
        private String depart_parent;
        private String depart_type;
        private String depart_priority;
        private String is_company;
        private String organ_id;
        private String new_organ_id;
    }
    @Data
    public static class Department{
        private String del_flag;
        private String depart_fullname;
        private String depart_id;
        private String depart_parent;
        private String depart_type;
        private String depart_priority;
        private String is_company;
        private String organ_id;
        private String new_organ_id;
    }

    @Data
    public static class User{
        private String del_flag;
        private String staff_type;
        private String update_time;
        private String user_email;
        private String user_first_name;
        private String user_id;
        private String user_last_name;
        private String user_login_name;
        private String user_mobile;
    }

    @Data
    public static class FaceInfo{
        private String idno;
        private String user_name;
        private String is_registered;
        private String update_time;
    }
}
