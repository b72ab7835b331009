/*
 * A serializable Lombok @Data node of a front-end route menu tree. Each node carries its ids,
 * name, path, component, order text and MenuMetaInfo, and its children list holds further nodes of
 * the same type.
 */
package com.evvivex.rms.param;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * <p>前端路由菜单传输对象</p>
 */
@Data
public class RouterMenuVo implements Serializable {

    private static final long serialVersionUID = 2954307384159601823L;

    private String menuId;

    private String upMenu;

    private String name;

    private String path;

    private String component;

    private String showOrder;

    private MenuMetaInfo meta;

    private List<RouterMenuVo> children;

}
