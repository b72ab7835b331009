/*
 * Keeps menus as a tree in rms_menu. Each row points to its parent through up_menu, with "root" at
 * the top. It holds menu_order among its siblings and a dotted menu_seq path of ids starting at
 * "root", which lets a prefix match select a whole subtree. Reads and writes go through
 * AbsModelRepository using RmsMenu objects: set fields act as lookup conditions or, on update, as
 * new values, and where() adds explicit conditions. The per-user lookups share
 * getMenuLimit4AppIdAndPkUuId, which joins menus to role grants, and then rebuild trees in memory.
 */
package com.evvivex.rms.menu.servers.impl;

import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.rms.config.RmsConfig;
import com.evvivex.rms.constants.RmsEnum;
import com.evvivex.rms.expand.MenuExpandInterface;
import com.evvivex.rms.menu.servers.IMenuService;
import com.evvivex.rms.model.RmsMenu;
import com.evvivex.rms.param.MenuMetaInfo;
import com.evvivex.rms.param.RouterMenuVo;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class MenuServiceImpl implements IMenuService {

  @Autowired private AbsModelRepository dao;

  @Autowired private MenuExpandInterface menuExpandInterface;

  @Autowired private RmsConfig nacosConfig;

  @Override
  public ReturnMsg addMenu(RmsMenu menu) {
    Return msg = new Return();
    if (StrUtils.isNull(menu.getMenuId())) {
      menu.setMenuId(UUID.shortUUID());
    }

    menu.setMenuStatus(RmsEnum.BusinessStatus.EFCTIV.getType());

    // Sibling names must be unique. This check and the router check below only record a failure;
    // nothing returns until the isSuccessflag test before save.
    List<RmsMenu> menus =
        dao.findAll(
            RmsMenu.n(true)
                .setMenuName(menu.getMenuName())
                .setUpMenu(menu.getUpMenu()));
    if (!CollectionUtils.isEmpty(menus)) {
      msg.setFailMsg("菜单名称已存在，不能重复");
    }

    // upMenu is a scratch object that only carries the parent's seq. For a child menu, the
    // request's menu_seq must therefore hold the parent's path, not the new menu's.
    RmsMenu upMenu = RmsMenu.n();
    if (StrUtils.isNull(menu.getUpMenu())) {
      menu.setUpMenu("root");
      upMenu.setMenuSeq("root");
    } else {
      upMenu.setMenuSeq(menu.getMenuSeq());
    }

    RmsMenu queryRmsMenu = RmsMenu.n(true)
        .setMenuType("MENU")
        .setRouterName(menu.getRouterName());
    // The router-name check covers MENU rows whose seq starts with the first dotted segment of the
    // parent path; for "root.app1.m2" that segment is "root".
    String[] menuSeqParts = upMenu.getMenuSeq().split("\\.");
    if (menuSeqParts.length > 0){
      queryRmsMenu.where().addLikeR(RmsMenu.MENU_SEQ, menuSeqParts[0]);
    }
    List<RmsMenu> menss = dao.findAll(queryRmsMenu);
    if (!CollectionUtils.isEmpty(menss)) {
      msg.setFailMsg("路由名称已存在，不能重复");
    }

    // Asks for max(menu_order) among the siblings; the result comes back as the extra property
    // max_menu_order.
    RmsMenu rmsMenu = new RmsMenu();
    rmsMenu.where().addEq(RmsMenu.UP_MENU, menu.getUpMenu());
    rmsMenu.groupBy().max(RmsMenu.MENU_ORDER);
    rmsMenu = dao.findOne(rmsMenu);
    // The new menu goes last: sibling orders 0,1,2 give max 2 and order 3, while no siblings gives
    // an empty max and order 0.
    menu.setMenuOrder(
        !StrUtils.isNull(rmsMenu.getOtherProperty("max_menu_order"))
            ? (!StrUtils.isNull(rmsMenu.getOtherProperty("max_menu_order").toString())
                ? Integer.parseInt(rmsMenu.getOtherProperty("max_menu_order").toString()) + 1
                : 0)
            : 0);
    // With parent path "root.app1.m2" and id "x", the seq becomes "root.app1.m2.x"; the parent is
    // "root" for a top-level menu.
    menu.setMenuSeq(upMenu.getMenuSeq() + "." + menu.getMenuId());
    msg.addReturn(menu.checkValue());
    if (!msg.isSuccessflag()) {
      return msg.msg();
    }
    dao.save(menu);
    msg.setDataTable(new Object[] {menu});
    // The extension hook runs only after the row is saved, and it receives the menu with its id,
    // order and seq filled in.
    menuExpandInterface.expandMenuInfo(menu);
    return msg.msg();
  }

  @Override
  public ReturnMsg addMenuList(List<RmsMenu> menuList) {
    Return msg = new Return();
    // Rows are saved as given, with no id, order, seq or duplicate handling.
    dao.save(menuList);

    return msg.msg();
  }

  @Override
  public ReturnMsg delMenu(String menuId) {
    Return msg = new Return();
    RmsMenu menu = dao.findOne(RmsMenu.n(true).setMenuId(menuId));

    if (menu == null) {
      msg.setFailMsg("菜单编码不存在");
      return msg.msg();
    }
    // Grants are deleted before the menus because the subquery finds the subtree through rms_menu;
    // once those rows are gone it would match nothing and the grants would remain.
    dao.update(
        "DELETE FROM rms_resources_auth WHERE resource_type = ? AND data_id IN ( SELECT menu_id FROM rms_menu WHERE menu_seq LIKE ?)",
        new Object[] {"MENU", menu.getMenuSeq() + "%"});
    dao.delete((RmsMenu) menu.where().addLikeR(RmsMenu.MENU_SEQ, menu.getMenuSeq()).model());

    // Closes the gap left among the former siblings: with orders 0..3 and 1 deleted, the rows at 2
    // and 3 become 1 and 2.
    RmsMenu menus = RmsMenu.n();
    menus
        .where()
        .addGT(RmsMenu.MENU_ORDER, menu.getMenuOrder())
        .addEq(RmsMenu.UP_MENU, menu.getUpMenu());

    List<RmsMenu> rmsMenuss = dao.findAll(menus);
    for (RmsMenu rmsMenu : rmsMenuss) {
      RmsMenu r = new RmsMenu();
      r.setMenuOrder(rmsMenu.getMenuOrder() - 1);
      r.where().addEq(RmsMenu.MENU_ID, rmsMenu.getMenuId());
      dao.update(r);
    }
    return msg.msg();
  }

  @Override
  public ReturnMsg queryMenu(String appId) {
    // Turning off the where check lets the query run with no conditions, so an empty appId returns
    // every menu.
    RmsMenu rmsMenu = (RmsMenu) RmsMenu.n(true).where().setCheckWhere(false).model();
    if (!StrUtils.isNull(appId)) {
      rmsMenu.where().addLikeR(RmsMenu.MENU_SEQ, "root." + appId);
    }
    rmsMenu.setOrderBy(RmsMenu.MENU_ORDER.asc());
    List<RmsMenu> menus = dao.findAll(rmsMenu, false);
    // Children are grouped under their parent id. The map below it needs unique menu ids, because
    // Collectors.toMap throws on a duplicate key.
    Map<String, List<RmsMenu>> groupByMenu = menus.stream().collect(Collectors.groupingBy(RmsMenu::getUpMenu));
    Map<String, String> menuNames = menus.stream().collect(Collectors.toMap(RmsMenu::getMenuId, RmsMenu::getMenuName));
    // The map step mutates each menu in place and its collected list is dropped; the results are
    // reached through the same objects held in groupByMenu.
    menus.stream()
        .map(
            menu -> {
              menu.putOtherProperty("key", menu.getMenuId());
              menu.putOtherProperty("title", menu.getMenuName());
              List<RmsMenu> menuList = groupByMenu.get(menu.getMenuId());
              if (!CollectionUtils.isEmpty(menuList)) {
                menuList.sort(Comparator.comparing(RmsMenu::getMenuOrder));
                menu.putOtherProperty("children", menuList);
              }
              if (!StrUtils.isNull(menuNames.get(menu.getUpMenu()))) {
                menu.putOtherProperty("up_menu_name", menuNames.get(menu.getUpMenu()));
              }
              return menu;
            })
        .collect(Collectors.toList());

    Return msg = new Return();
    // Only the children of "root" are returned. Because each node carries its children list, the
    // whole tree hangs beneath them.
    msg.setDataList(groupByMenu.get("root"), RmsMenu.class);
    return msg.msg();
  }

  @Override
  public ReturnMsg mdfMenu(RmsMenu menu) {
    // Starts from the field validation result, so any validation failure and a router conflict
    // both end up in the same message.
    Return msg = menu.checkValue();

    RmsMenu queryRmsMenu = RmsMenu.n(true)
        .setMenuType("MENU")
        .setRouterName(menu.getRouterName());
    String[] menuSeqParts = menu.getMenuSeq().split("\\.");
    if (menuSeqParts.length > 0){
      queryRmsMenu.where().addLikeR(RmsMenu.MENU_SEQ, menuSeqParts[0]);
    }
    RmsMenu menss = dao.findOne(queryRmsMenu);
    // A match is a conflict only when it is a different menu, so saving a menu with its own
    // unchanged router name passes.
    if (Objects.nonNull(menss) && !Objects.equals(menss.getMenuId(), menu.getMenuId())) {
      msg.setFailMsg("路由名称已存在，不能重复");
    }

    if (!msg.isSuccessflag()) {
      return msg.msg();
    }
    // Only these fields are written; up_menu, menu_seq and status stay as they were, so this
    // cannot move a menu in the tree.
    RmsMenu mdfMenu = (RmsMenu) RmsMenu.n()
        .setMenuName(menu.getMenuName())
        .setMenuType(menu.getMenuType())
        .setMenuOrder(menu.getMenuOrder())
        .setMenuUrl(menu.getMenuUrl())
        .setRouterName(menu.getRouterName())
        .setMenuIcon(menu.getMenuIcon())
        .setMenuShow(menu.getMenuShow())
        .where()
        .addEq(RmsMenu.MENU_ID, menu.getMenuId())
        .model();
    dao.update(mdfMenu);
    return msg.msg();
  }

  @Override
  public ReturnMsg sortMenu(String id, String direction) {
    Return msg = new Return();
    RmsMenu rmsMenuCurrent = new RmsMenu();
    RmsMenu rmsMenuResult = new RmsMenu();
    int orderResult = 0;
    int orderCurrent = 0;

    rmsMenuCurrent.where().addEq(RmsMenu.MENU_ID, id);
    rmsMenuCurrent = dao.findOne(rmsMenuCurrent);
    orderCurrent = rmsMenuCurrent.getMenuOrder();

    if ("up".equals(direction)) {
      orderResult = orderCurrent - 1;
      rmsMenuCurrent.setMenuOrder(orderResult);
    } else if ("down".equals(direction)) {
      orderResult = orderCurrent + 1;
      rmsMenuCurrent.setMenuOrder(orderResult);
    }

    // Finds the sibling that already holds the target position. If there is none, as at the first
    // or last place, nothing is changed.
    rmsMenuResult
        .where()
        .addEq(RmsMenu.MENU_ORDER, orderResult)
        .addEq(RmsMenu.UP_MENU, rmsMenuCurrent.getUpMenu());
    rmsMenuResult = dao.findOne(rmsMenuResult);
    if (rmsMenuResult == null) {
      return msg.msg();
    }

    // The loaded object is reused, so its key condition is set again before the update. Example:
    // moving up from 2 while a sibling holds 1 gives the menu 1 and the sibling 2.
    rmsMenuCurrent.where().addEq(RmsMenu.MENU_ID, id);
    dao.update(rmsMenuCurrent);

    rmsMenuResult.setMenuOrder(orderCurrent);
    rmsMenuResult.where().addEq(RmsMenu.MENU_ID, rmsMenuResult.getMenuId());
    dao.update(rmsMenuResult);
    msg.setSuccessMsg("调整成功");
    return msg.msg();
  }

  @Override
  public ReturnMsg updateMenuOrder(String dragKey, String targetKey, String parentKey) {
    Return msg = new Return();
    if (StrUtils.isNull(dragKey) || StrUtils.isNull(targetKey) || StrUtils.isNull(parentKey)) {
      msg.setFailMsg("必填字段不能为空");
      return msg.msg();
    }
    // Loads every sibling under the parent in the current order.
    List<RmsMenu> menuList =
        dao.findAll(RmsMenu.n(true).setUpMenu(parentKey).setOrderBy(RmsMenu.MENU_ORDER.asc()));
    if (!CollectionUtils.isEmpty(menuList)) {
      RmsMenu targetMenu = dao.findOne(RmsMenu.n(true).setMenuId(targetKey));
      RmsMenu dragMenu = dao.findOne(RmsMenu.n(true).setMenuId(dragKey));
      // List.remove and indexOf rely on RmsMenu equality between separately loaded instances.
      menuList.remove(dragMenu);
      int index = menuList.indexOf(targetMenu);
      if (Objects.equals(index, menuList.size())) {
        menuList.add(dragMenu);
      } else {
        // Inserts right after the target: for [A,B,C,D], dragging A onto C removes A to give
        // [B,C,D], finds C at 1 and inserts at 2, giving [B,C,A,D].
        menuList.add(index + 1, dragMenu);
      }
      // Every sibling's order is rewritten to its list index, which also closes any gaps left
      // earlier.
      for (int i = 0; i < menuList.size(); i++) {
        RmsMenu rmsMenu =
            (RmsMenu) RmsMenu.n().setMenuOrder(i).where().addEq(RmsMenu.MENU_ID, menuList.get(i).getMenuId()).model();
        dao.update(rmsMenu);
      }
    }
    return msg.msg();
  }

  @Override
  public ReturnMsg listMenu() {
    Return msg = new Return();
    // The two values bind in order to data_flag and form_order.
    List<String> args = new ArrayList<>(Arrays.asList("1","0"));
    String sql="select t.form_id,t.form_mean from fm_table t where t.form_id in (select r.form_id from fm_collect_rel r where r.data_flag = ? and r.form_order = ?)";
    List<Map<String, Object>> list = dao.findAll(sql, false, new AbsModelRepository.Args[]{dao.args(args)});
    msg.setDataList(list);
    return msg.msg();
  }

  @Override
  public ReturnMsg queryRouterMenu(String pkUuid, String appId) {
    Return msg = new Return();
    if (StrUtils.isNull(pkUuid)) {
      msg.setFailMsg("用户不能为空");
      return msg.msg();
    }
    List<Map<String, Object>> list = getMenuLimit4AppIdAndPkUuId(pkUuid, appId);
    if (CollectionUtils.isEmpty(list)) {
      return msg.msg();
    }
    List<RouterMenuVo> menuVos =
        list.stream()
            .filter(o -> Objects.equals(o.get("menu_type"), "MENU"))
            .map(
                o -> {
                  RouterMenuVo menuVo = new RouterMenuVo();
                  menuVo.setMenuId(String.valueOf(o.get("menu_id")));
                  menuVo.setUpMenu(String.valueOf(o.get("up_menu")));
                  // 将路由信息按照前端需求转化
                  menuVo.setName(String.valueOf(o.get("router_name")));
                  // Both path and component take menu_url; component is replaced with "layout"
                  // below for nodes that have children.
                  menuVo.setPath(String.valueOf(o.get("menu_url")));
                  menuVo.setComponent(String.valueOf(o.get("menu_url")));
                  menuVo.setShowOrder(String.valueOf(o.get("menu_order")));
                  MenuMetaInfo meta = new MenuMetaInfo();
                  meta.setTitle(String.valueOf(o.get("menu_name")));
                  // menu_show must be numeric text, because String.valueOf of a missing value
                  // gives "null" and parseInt would then throw; a value of 0 means hidden.
                  meta.setHidden(Integer.parseInt(String.valueOf(o.get("menu_show"))) == 0);
                  meta.setIcon(String.valueOf(o.get("menu_icon")));
                  menuVo.setMeta(meta);
                  return menuVo;
                })
            .collect(Collectors.toList());
    Map<String, List<RouterMenuVo>> groupByMenu =
        menuVos.stream().collect(Collectors.groupingBy(RouterMenuVo::getUpMenu));
    menuVos =
        menuVos.stream()
          .peek(o -> {
            List<RouterMenuVo> voList = groupByMenu.get(o.getMenuId());
            if (!CollectionUtils.isEmpty(voList)) {
              // Show order is a string here, so it is compared as a number.
              voList.sort(Comparator.comparingInt((RouterMenuVo v) -> Integer.parseInt(v.getShowOrder())));
              o.setChildren(voList);
              o.setComponent("layout");
            }
          }).collect(Collectors.toList());
    // Only menus directly under the app node stay at the top. A granted menu whose parent was not
    // granted is reachable from none of them and drops out.
    menuVos = menuVos.stream().filter(o -> Objects.equals(o.getUpMenu(), appId))
        .collect(Collectors.toList());
    // The order is parsed so that "10" sorts after "9", which plain string order would not do.
    menuVos.sort(Comparator.comparingInt((RouterMenuVo v) -> Integer.parseInt(v.getShowOrder())));
    msg.setDataList(menuVos, RouterMenuVo.class);
    return msg.msg();
  }

  @Override
  public ReturnMsg queryButtonLimit(String pkUuid, String appId) {
    Return msg = new Return();
    if (StrUtils.isNull(pkUuid)) {
      msg.setFailMsg("用户不能为空");
    }
    if (StrUtils.isNull(appId)) {
      msg.setFailMsg("应用ID不能为空");
    }
    // Both inputs are checked before the single early return.
    if (!msg.isSuccessflag()) {
      return msg.msg();
    }
    List<Map<String, Object>> list = getMenuLimit4AppIdAndPkUuId(pkUuid, appId);
    if (list.isEmpty()) {
      return msg.msg();
    }
    Map<String, Object> buttons = new HashMap<>();
    if (!CollectionUtils.isEmpty(list)) {
      List<RmsMenu> menus =
          list.stream().map(o -> (RmsMenu) JsonUtils.map2Class(o, RmsMenu.class)).collect(Collectors.toList());
      Map<String, List<RmsMenu>> groupByMenu = menus.stream().collect(Collectors.groupingBy(RmsMenu::getUpMenu));
      // Maps menu id to router name for rows that have one; it is used to label the parent of each
      // button.
      Map<String, String> routerMap = menus.stream().filter(m -> m.getRouterName() != null)
          .collect(Collectors.toMap(RmsMenu::getMenuId, RmsMenu::getRouterName));
      // For each BUTTON whose parent has a router name, that name maps to all granted children of
      // the parent: buttons b1 and b2 under page "orders" give {"orders": [b1, b2]}.
      menus.forEach(o -> {
        if (Objects.nonNull(routerMap.get(o.getUpMenu()))
            && Objects.nonNull(groupByMenu.get(o.getUpMenu()))
            && Objects.equals(o.getMenuType(), "BUTTON")) {
          buttons.put(routerMap.get(o.getUpMenu()), groupByMenu.get(o.getUpMenu()));
        }
      });
    }
    msg.setDataTable(buttons);
    return msg.msg();
  }

  /**
   * Fetches the menus that the user's roles are granted in one app, ordered by menu_order. A grant
   * links data_id to a menu and relate_fk to a role, and DISTINCT keeps a menu granted through
   * several roles to a single row.
   */
  private List<Map<String, Object>> getMenuLimit4AppIdAndPkUuId(String pkUuid, String appId) {
    String sql =
        "select distinct t1.menu_id,t1.up_menu,t1.menu_order,t1.menu_icon,t1.menu_name,t1.menu_show,t1.menu_type,t1.menu_url,t1.router_name\n"
            + "from rms_menu t1,\n"
            + "     rms_resources_auth t2\n"
            + "where t1.menu_id = t2.data_id\n"
            + " and t2.resource_type=?  and t2.relate_tab = ?\n"
            + "  and t2.relate_field = ?\n"
            + "  and t1.menu_seq like ?  "
            + "and t2.relate_fk in (select p1.role_id from rms_user_roles p1 where p1.pk_uuid = ?) ORDER BY t1.menu_order";
    List<Map<String, Object>> list =
        dao.findAll(
            sql,
            false,
            new AbsModelRepository.Args[] {
              dao.args(new Object[] {"MENU", "rms_role", "role_id", "root." + appId + "%", pkUuid})
            });
    return list;
  }
}
