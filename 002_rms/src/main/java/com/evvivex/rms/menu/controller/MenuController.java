/*
 * Exposes the menu operations under /menu as HTTP endpoints. Each handler reads request parameters
 * through RequestUtils, either binding the whole request onto an RmsMenu or picking single named
 * fields, passes them to IMenuService and serializes the returned ReturnMsg to a JSON string. The
 * handlers keep no state of their own. The two permission lookups take the current user's pkUuid
 * from ThreadLocalContext, so that context must be filled before the request reaches them.
 */
package com.evvivex.rms.menu.controller;

import com.evvivex.context.ThreadLocalContext;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.rms.config.RmsConfig;
import com.evvivex.rms.menu.servers.IMenuService;
import com.evvivex.rms.model.RmsMenu;
import com.evvivex.utils.JsonUtils;
import com.evvivex.web.utils.RequestMap;
import com.evvivex.web.utils.RequestUtils;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/menu")
public class MenuController {

  @Autowired private IMenuService menuSrv;

  @Autowired private RmsConfig nacosConfig;

  @RequestMapping("/addMenu.do")
  public String addMenu(HttpServletRequest request, HttpServletResponse response) {
    // The request parameters are bound onto a new RmsMenu; the service sets status, order and seq
    // itself and generates an id only when none was sent.
    RmsMenu menu = RequestUtils.getRequestMap(request, RmsMenu.class);
    ReturnMsg msg = menuSrv.addMenu(menu);
    return RequestUtils.return2Json(msg);
  }

  @RequestMapping("/addMenuList.do")
  public String addMenuList(HttpServletRequest request, HttpServletResponse response) {
    // menuList carries a whole JSON array of menus in one string parameter, which is parsed into
    // RmsMenu objects.
    String menuList = RequestUtils.getRequestMap(request, "menuList");
    List<RmsMenu> addMenuList = JsonUtils.json2List(menuList, RmsMenu.class);
    ReturnMsg msg = menuSrv.addMenuList(addMenuList);
    return RequestUtils.return2Json(msg);
  }

  @RequestMapping("/delMenu.do")
  public String delMenu(HttpServletRequest request, HttpServletResponse response) {
    RmsMenu menu = RequestUtils.getRequestMap(request, RmsMenu.class);
    // Only the bound menu id is used; the service removes that menu together with its whole
    // subtree.
    ReturnMsg msg = menuSrv.delMenu(menu.getMenuId());
    return RequestUtils.return2Json(msg);
  }

  @RequestMapping("/queryMenu.do")
  public String queryMenu(HttpServletRequest request, HttpServletResponse response) {
    // app_id may be absent, in which case the service returns the tree of every menu.
    String appId = RequestUtils.getRequestMap(request, "app_id");
    ReturnMsg msg = menuSrv.queryMenu(appId);
    return RequestUtils.return2Json(msg);
  }

  @RequestMapping("/mdfMenu.do")
  public String mdfMenu(HttpServletRequest request, HttpServletResponse response) {
    RmsMenu menu = RequestUtils.getRequestMap(request, RmsMenu.class);
    ReturnMsg msg = menuSrv.mdfMenu(menu);
    return RequestUtils.return2Json(msg);
  }

  @RequestMapping("/updateMenuOrder.do")
  public String updateMenuOrder(HttpServletRequest request, HttpServletResponse response) {
    // The three keys come from a tree drag: the dragged menu is placed right after the target
    // among the children of the parent.
    RequestMap map = RequestUtils.getRequest(request);
    String dragKey = map.get("dragKey");
    String targetKey = map.get("targetKey");
    String parentKey = map.get("parentKey");
    ReturnMsg returnMsg = this.menuSrv.updateMenuOrder(dragKey, targetKey, parentKey);
    return RequestUtils.return2Json(returnMsg);
  }

  @RequestMapping("/listMenu.do")
  public String listMenu(HttpServletRequest request, HttpServletResponse response) {
    ReturnMsg returnMsg = this.menuSrv.listMenu();
    return RequestUtils.return2Json(returnMsg);
  }

  /**
   * 权限获取自身有权限的菜单列表
   */
  @PostMapping("/queryRouterMenu.do")
  public String queryRouterMenu(
      HttpServletRequest request, HttpServletResponse response) {
    // The user is taken from the thread-local context rather than from request parameters, so the
    // caller cannot name another user here.
    String pkUuid = ThreadLocalContext.get().getUser().getPkUuid();
    String accessToken = request.getHeader("X-Auth-Token");
    String appId = RequestUtils.getRequestMap(request, "app_id");
    ReturnMsg msg = menuSrv.queryRouterMenu(pkUuid, appId);
    // The incoming token is echoed back only on success; Access-Control-Expose-Headers lets
    // browser scripts on another origin read that header.
    if (msg.isSuccessflag()) {
      // 返回token
      response.addHeader("X-Auth-Token", accessToken);
      response.setHeader("Access-Control-Expose-Headers", "X-Auth-Token");
    }
    return RequestUtils.return2Json(msg);
  }

  /**
   * 根据页面应用ID查询按钮权限
   */
  @PostMapping("/queryButtonLimit.do")
  public String queryMenuLimit(
      HttpServletRequest request) {
    String pkUuid = ThreadLocalContext.get().getUser().getPkUuid();
    // app_id is required by the service here, unlike the router query, and the result maps router
    // names to their button lists.
    String appId = RequestUtils.getRequestMap(request, "app_id");
    ReturnMsg msg = menuSrv.queryButtonLimit(pkUuid, appId);
    return RequestUtils.return2Json(msg);
  }
}
