/*
 * Maps one row of rms_user_track, a record that ties a user (pkUuid, userId, userName) to a menu
 * (menuId, menuName) and a route name. It follows the same pattern as the other models: fluent
 * setters store a value and register the matching Field as changed on the where() helper.
 * checkValue() applies fixed length limits and required-field checks and reports them through a
 * Return. select(), setOrderBy() and the n() factories exist so that query-building calls can be
 * chained on the concrete type.
 */
package com.evvivex.rms.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evvivex.msg.Return;
import com.evvivex.repository.core.AbsModel;
import com.evvivex.repository.core.Field;
import com.evvivex.repository.core.group.GroupBy;
import com.evvivex.repository.core.where.Where;
import com.evvivex.utils.StrUtils;

import jakarta.persistence.Column;
import jakarta.persistence.Table;
import jakarta.persistence.Transient;

import org.springframework.data.domain.Sort;

/**
 * 历史操作跟踪
 */

@Table(name = "rms_user_track")
public class RmsUserTrack extends AbsModel {

    /**
     * The where and groupby helpers are built by field initializers once super() has run.
     */
    public RmsUserTrack() {
        super();
    }

    public RmsUserTrack(boolean appendWhere) {
        super(appendWhere);
    }

    /**
     * No check stops the rest: all six string columns are examined in alphabetical order, and the
     * length test is applied before the emptiness test. patchMemo is the only optional field here.
     */
    public Return checkValue() {
        Return ret = new Return();
        // The 64 limit is checked against the value returned by StrUtils.trimStr; a 70-character
        // menu id produces 实际为[70]位 in the message.
        String tmpMenuId = StrUtils.trimStr(this.menuId);
        if (tmpMenuId.length() > 64) {
            ret.setFailMsg("[菜单编号]不能超过[64]位，实际为[" + tmpMenuId.length() + "]位");
        }
        if (StrUtils.isNull(this.menuId)) {
            ret.setFailMsg("[菜单编号]不能为空");
        }
        String tmpMenuName = StrUtils.trimStr(this.menuName);
        if (tmpMenuName.length() > 64) {
            ret.setFailMsg("[菜单名称]不能超过[64]位，实际为[" + tmpMenuName.length() + "]位");
        }
        if (StrUtils.isNull(this.menuName)) {
            ret.setFailMsg("[菜单名称]不能为空");
        }
        String tmpPatchMemo = StrUtils.trimStr(this.patchMemo);
        if (tmpPatchMemo.length() > 1024) {
            ret.setFailMsg("[10.数补备注]不能超过[1024]位，实际为[" + tmpPatchMemo.length() + "]位");
        }
        // pkUuid and userId allow 32 characters, while menu, router and user names allow 64.
        String tmpPkUuid = StrUtils.trimStr(this.pkUuid);
        if (tmpPkUuid.length() > 32) {
            ret.setFailMsg("[用户主键]不能超过[32]位，实际为[" + tmpPkUuid.length() + "]位");
        }
        if (StrUtils.isNull(this.pkUuid)) {
            ret.setFailMsg("[用户主键]不能为空");
        }
        String tmpRouterName = StrUtils.trimStr(this.routerName);
        if (tmpRouterName.length() > 64) {
            ret.setFailMsg("[路由]不能超过[64]位，实际为[" + tmpRouterName.length() + "]位");
        }
        if (StrUtils.isNull(this.routerName)) {
            ret.setFailMsg("[路由]不能为空");
        }
        String tmpUserId = StrUtils.trimStr(this.userId);
        if (tmpUserId.length() > 32) {
            ret.setFailMsg("[登录帐号]不能超过[32]位，实际为[" + tmpUserId.length() + "]位");
        }
        if (StrUtils.isNull(this.userId)) {
            ret.setFailMsg("[登录帐号]不能为空");
        }
        String tmpUserName = StrUtils.trimStr(this.userName);
        if (tmpUserName.length() > 64) {
            ret.setFailMsg("[用户姓名]不能超过[64]位，实际为[" + tmpUserName.length() + "]位");
        }
        if (StrUtils.isNull(this.userName)) {
            ret.setFailMsg("[用户姓名]不能为空");
        }
        // Callers get the Return whether or not any check failed, so they must inspect it before
        // saving.
        return ret;
    }



    @Column(name = "menu_id")
    @JsonProperty("menu_id")
    private String menuId;

    /**
     * Records MENU_ID as changed even when the new value equals the old one or is null.
     */
    public RmsUserTrack setMenuId(String menuId) {
        this.menuId = menuId;
        this.where().setChangeColumn(RmsUserTrack.MENU_ID);
        return this;
    }

    /**
     * 菜单编号
     */
    public String getMenuId() {
        return menuId;
    }

    @Column(name = "menu_name")
    @JsonProperty("menu_name")
    private String menuName;

    public RmsUserTrack setMenuName(String menuName) {
        this.menuName = menuName;
        this.where().setChangeColumn(RmsUserTrack.MENU_NAME);
        return this;
    }

    /**
     * 菜单名称
     */
    public String getMenuName() {
        return menuName;
    }

    @Column(name = "patch_memo")
    @JsonProperty("patch_memo")
    private String patchMemo;

    public RmsUserTrack setPatchMemo(String patchMemo) {
        this.patchMemo = patchMemo;
        this.where().setChangeColumn(RmsUserTrack.PATCH_MEMO);
        return this;
    }

    /**
     * 10.数补备注
     */
    public String getPatchMemo() {
        return patchMemo;
    }

    @Column(name = "pk_uuid")
    @JsonProperty("pk_uuid")
    private String pkUuid;

    public RmsUserTrack setPkUuid(String pkUuid) {
        this.pkUuid = pkUuid;
        this.where().setChangeColumn(RmsUserTrack.PK_UUID);
        return this;
    }

    /**
     * 用户主键
     */
    public String getPkUuid() {
        return pkUuid;
    }

    @Column(name = "router_name")
    @JsonProperty("router_name")
    private String routerName;

    public RmsUserTrack setRouterName(String routerName) {
        this.routerName = routerName;
        this.where().setChangeColumn(RmsUserTrack.ROUTER_NAME);
        return this;
    }

    /**
     * 路由
     */
    public String getRouterName() {
        return routerName;
    }

    @Column(name = "user_id")
    @JsonProperty("user_id")
    private String userId;

    public RmsUserTrack setUserId(String userId) {
        this.userId = userId;
        this.where().setChangeColumn(RmsUserTrack.USER_ID);
        return this;
    }

    /**
     * 登录帐号
     */
    public String getUserId() {
        return userId;
    }

    @Column(name = "user_name")
    @JsonProperty("user_name")
    private String userName;

    public RmsUserTrack setUserName(String userName) {
        this.userName = userName;
        this.where().setChangeColumn(RmsUserTrack.USER_NAME);
        return this;
    }

    /**
     * 用户姓名
     */
    public String getUserName() {
        return userName;
    }


    /**
     * Only narrows the return type; field selection itself is handled by AbsModel.
     */
    @Override
    @JsonIgnore
    public RmsUserTrack select(Field...fields) {
        super.select(fields);
        return this;
    }

    /**
     * Excluded from both persistence and JSON, so a deserialised object gets a fresh helper from
     * this initializer.
     */
    @Transient
    @JsonIgnore
    private Where<RmsUserTrack> where = Where.getInstance(this);

    @JsonIgnore
    public Where<RmsUserTrack> where() {
        return where;
    }

    @Transient
    @JsonIgnore
    private GroupBy<RmsUserTrack> groupby = GroupBy.getInstance(this);

    @JsonIgnore
    public GroupBy<RmsUserTrack> groupBy() {
        return groupby;
    }

    /**
     * Narrowed return type so ordering can be chained with the setters.
     */
    @Override
    @JsonIgnore
    public RmsUserTrack setOrderBy(Sort.Order...order) {
        super.setOrderBy(order);
        return this;
    }




    /**
     * Each call returns a new instance with its own where and groupby helpers; nothing is shared
     * between instances.
     */
    @JsonIgnore
    public static RmsUserTrack n() {
        return new RmsUserTrack();
    }

    @JsonIgnore
    public static RmsUserTrack n(boolean appendWhere) {
        return new RmsUserTrack(appendWhere);
    }




    // 字段-ENUM定义
    @Transient
    public final static Field MENU_ID = new Field("menuId", "menu_id");
    @Transient
    public final static Field MENU_NAME = new Field("menuName", "menu_name");
    @Transient
    public final static Field PATCH_MEMO = new Field("patchMemo", "patch_memo");
    @Transient
    public final static Field PK_UUID = new Field("pkUuid", "pk_uuid");
    @Transient
    public final static Field ROUTER_NAME = new Field("routerName", "router_name");
    @Transient
    public final static Field USER_ID = new Field("userId", "user_id");
    @Transient
    public final static Field USER_NAME = new Field("userName", "user_name");
}
