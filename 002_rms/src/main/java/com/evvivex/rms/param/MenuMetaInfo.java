/*
 * A serializable Lombok @Data holder of a front-end route menu's title, icon and hidden flag.
 */
package com.evvivex.rms.param;

import lombok.Data;

import java.io.Serializable;

/**
 * <p>前端路由菜单元信息</p>
 */
@Data
public class MenuMetaInfo implements Serializable {

    private static final long serialVersionUID = -3307954218614063277L;

    private String title;

    private boolean hidden;

    private String icon;

}
