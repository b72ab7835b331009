/*
 * Contract for maintaining the menu tree and for the per-user menu and button lookups; every
 * operation reports its outcome and data in a ReturnMsg that callers serialize as is.
 */
package com.evvivex.rms.menu.servers;

import com.evvivex.msg.ReturnMsg;
import com.evvivex.rms.model.RmsMenu;

import java.util.List;

public interface IMenuService {

  public ReturnMsg addMenu(RmsMenu menu);

  public ReturnMsg addMenuList(List<RmsMenu> menuList);

  public ReturnMsg delMenu(String menuId);

  public ReturnMsg queryMenu(String appId);

  public ReturnMsg mdfMenu(RmsMenu menu);

  /**
   * direction is "up" or "down"; the menu swaps its order with the neighbouring sibling.
   */
  public ReturnMsg sortMenu(String id, String direction);

  public ReturnMsg updateMenuOrder(String dragKey, String targetKey, String parentKey);

  public ReturnMsg listMenu();

  public ReturnMsg queryRouterMenu(String pkUuid, String appId);

  /**
   * 根据页面应用ID查询按钮权限
   */
  public ReturnMsg queryButtonLimit(String pkUuid, String appId);
}
