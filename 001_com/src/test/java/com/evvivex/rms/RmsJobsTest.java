/*
 * Exercises the rms jobs end to end through the HTTP helpers inherited from JobTest (call, code,
 * map, login), then the login, lock, duplicate-id and cache rules behind them. Each test builds
 * its own users, resource types, menus, apps or dictionary entries with ids that end in the run
 * stamp, so reruns against the same database do not collide, and most tests delete what they made.
 * The tests share only the database and the server's caches, and they rely on seeded data: the
 * admin account, the SYS_ADMIN role, the organ rows 10000 and 10100, and the menus of the sip app.
 */
package com.evvivex.rms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.jalnerix.JobTest;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/** Jobs R1-R10 of the rms module over HTTP, then the rules they rest on. */
class RmsJobsTest extends JobTest {

    /**
     * Success code: each call that is meant to pass is checked by comparing code() of its answer
     * with this value.
     */
    private static final String OK = "000000";

    /** Makes the ids of one test unique across runs. */
    private final String run = Long.toString(System.nanoTime(), 36);

    /**
     * Used only by r8, to write form rows straight into the database.
     */
    @Autowired
    private JdbcTemplate jdbc;

    /** Adds a user through /user/addUser.do and returns its pk_uuid. */
    private String addUser(String userId, String pwd) throws Exception {
        // The email is userId@localhost, the same address that VerifyCodeMailTest searches for
        // among received mails.
        assertEquals(OK, code(call("/user/addUser.do", map("user_id", userId, "user_name", userId, "user_pwd", pwd,
                "email", userId + "@localhost"))));
        // The pk_uuid is not taken from the add answer but looked up by user_id; if no row comes
        // back, Jackson's path() yields a missing node and this returns an empty string.
        return call("/user/queryUser.do", map("user_id", userId)).path("data").path(0).path("pk_uuid").asText();
    }

    @Test
    void r1LoginLogoutVerifyCode() throws Exception {
        // The token is passed explicitly here so that the same session can be logged out and then
        // tested after logout.
        String token = login(ADMIN_ID, ADMIN_PWD);
        assertEquals(OK, code(call(token, "/user/getUserInfo.do", null)));
        // verify codes are off in this program (verify.code.enable=N): none is sent
        assertEquals("100000", code(call(token, "/user/getVerifyCode.controller", map("user_id", ADMIN_ID))));
        // After logOut the same token is answered with 100001 instead of OK, so the session ended
        // on the server and not just on the client.
        assertEquals(OK, code(call(token, "/user/logOut.do", null)));
        assertEquals("100001", code(call(token, "/user/getUserInfo.do", null)));
    }

    @Test
    void r2CurrentUser() throws Exception {
        // A call without a token runs as the admin, as the user_id assertion below shows.
        JsonNode user = call("/user/getUserInfo.do", null).path("defmap");
        assertEquals(ADMIN_ID, user.path("user_id").asText());
        // The admin has a fixed, seeded pk_uuid; VerifyCodeMailTest builds its error-count cache
        // key from the same value.
        assertEquals("evvivex", user.path("pk_uuid").asText());
    }

    @Test
    void r3UserMaintenance() throws Exception {
        // With a nanoTime of 1000, for example, the run stamp is "rs" in base 36, so the user id
        // is "r3rs".
        String userId = "r3" + run;
        String pk = addUser(userId, "pwd1");
        assertNotNull(login(userId, "pwd1"));
        // mdfUser is keyed by pk_uuid and here changes only the display name.
        assertEquals(OK, code(call("/user/mdfUser.do", map("pk_uuid", pk, "user_name", "改名"))));
        assertEquals("改名", call("/user/queryUser.do", map("user_id", userId)).path("data").path(0).path("user_name").asText());
        // resetPassword sets pwd2 without asking for the old password, so the stale pwd1 is
        // refused on the next line and pwd2 is accepted.
        assertEquals(OK, code(call("/user/resetPassword.do", map("pk_uuid", pk, "user_pwd", "pwd2"))));
        assertEquals("100000", code(call("/user/mdfPassword.do", map("pk_uuid", pk, "old_pwd", "pwd1", "user_pwd", "pwd3"))));
        assertEquals(OK, code(call("/user/mdfPassword.do", map("pk_uuid", pk, "old_pwd", "pwd2", "user_pwd", "pwd3"))));
        // After the change to pwd3, the reset password pwd2 no longer logs in; the assertion
        // expects login to return null when refused.
        assertNull(login(userId, "pwd2"));
        assertNotNull(login(userId, "pwd3"));
        assertEquals(OK, code(call("/user/delUser.do", map("pk_uuid", pk))));
        // A second user is made only to cover the bulk delete, which takes a list of pk_uuids.
        String pk2 = addUser(userId + "b", "pwd1");
        assertEquals(OK, code(call("/user/delUserByIds.do", map("pkUuids", List.of(pk2)))));
        assertEquals(0, call("/user/queryUser.do", map("user_id", userId)).path("data").size());
        // Deleting the admin's own record is refused.
        assertEquals("100000", code(call("/user/delUser.do", map("pk_uuid", "evvivex"))));
    }

    @Test
    void r4UserRolesAndDataPermissions() throws Exception {
        String pk = addUser("r4" + run, "pwd1");
        // Before the grant, SYS_ADMIN is among the roles the user could still be given.
        assertTrue(call("/user/queryExclusionRole.do", map("pk_uuid", pk)).path("data").toString().contains("SYS_ADMIN"));
        assertEquals(OK, code(call("/user/addRole.do", map("pk_uuid", pk, "roleIdList", List.of("SYS_ADMIN")))));
        JsonNode roles = call("/user/queryRole.do", map("pk_uuid", pk)).path("data");
        // The role's type label comes back already resolved as "管理员".
        assertEquals("管理员", roles.path(0).path("role_type_name").asText());
        // Once granted, SYS_ADMIN drops out of the roles the user can still be given.
        assertTrue(!call("/user/queryExclusionRole.do", map("pk_uuid", pk)).path("data").toString().contains("SYS_ADMIN"));
        assertEquals(OK, code(call("/user/delRole.do", map("pk_uuid", pk, "roleIdList", List.of("SYS_ADMIN")))));
        assertEquals(0, call("/user/queryRole.do", map("pk_uuid", pk)).path("data").size());

        // data permissions over the organs, a resource type mapped to rms_organ
        String type = "ORG" + run;
        // The organ tree is built from rms_organ: organ_id for keys, organ_name for labels,
        // up_organ for parent links and display_order for ordering.
        assertEquals(OK, code(call("/resource/addResource.do", map("resource_type", type, "resource_name", "机构",
                "resource_source", "MAPPING", "mapping_type", "TABLE", "mapping_tab", "rms_organ", "mapping_id", "organ_id",
                "mapping_name", "organ_name", "mapping_parent", "up_organ", "mapping_order", "display_order"))));
        JsonNode tree = call("/user/queryDataAuth.do", map("pk_uuid", pk, "resource_type", type)).path("data");
        // The tree's root is the seeded organ 10000, and 10100 is its first child.
        assertEquals("10000", tree.path(0).path("key").asText());
        assertEquals("10100", tree.path(0).path("children").path(0).path("key").asText());
        // The save answers 666 rather than the usual success code; the following read shows what
        // was actually stored.
        assertEquals("666", code(call("/user/addDataAuth.do", map("pk_uuid", pk, "resource_type", type,
                "dataList", List.of("10000", "10100"), "halfCheckList", List.of("10000")))));
        JsonNode checked = call("/user/queryDataAuth.do", map("pk_uuid", pk, "resource_type", type)).path("defmap").path("checkedKeys");
        // dataList [10000, 10100] minus halfCheckList [10000] leaves ["10100"], so a half-checked
        // parent does not show up among checkedKeys.
        assertEquals("[\"10100\"]", checked.toString());
        assertEquals(OK, code(call("/resource/delResource.do", map("resource_type", type))));
    }

    @Test
    void r5ResourceTypes() throws Exception {
        String type = "HW" + run;
        // A hand-maintained resource is saved without any mapping table.
        assertEquals(OK, code(call("/resource/addResource.do", map("resource_type", type, "resource_name", "手工",
                "resource_source", "HANDIWORK", "mapping_type", "HANDWORK"))));
        JsonNode row = call("/resource/queryResource.do", map("resource_type", type)).path("data").path(0);
        // mapping_tab is filled with rms_resources_data even though the add request did not send
        // one.
        assertEquals("rms_resources_data", row.path("mapping_tab").asText());
        assertEquals("手工维护", row.path("resource_source_name").asText());
        // The modify request resends resource_source and mapping_type together with the new name.
        assertEquals(OK, code(call("/resource/mdfResource.do", map("resource_type", type, "resource_name", "改名",
                "resource_source", "HANDIWORK", "mapping_type", "HANDWORK"))));
        assertEquals("改名", call("/resource/queryResource.do", map("resource_type", type)).path("data").path(0).path("resource_name").asText());
        assertEquals(OK, code(call("/resource/delResource.do", map("resource_type", type))));
        assertEquals(0, call("/resource/queryResource.do", map("resource_type", type)).path("data").size());

        // a resource mapped to an address that resource.url.allowed does not list: nothing is posted there
        String url = "URL" + run;
        assertEquals(OK, code(call("/resource/addResource.do", map("resource_type", url, "resource_name", "地址",
                "resource_source", "MAPPING", "mapping_type", "URL", "mapping_tab", "http://127.0.0.1:18081/organs",
                "mapping_id", "organ_id", "mapping_name", "organ_name"))));
        // The refusal comes back as a message in transResult rather than as data.
        assertEquals("资源地址不在允许的范围内", call("/user/queryDataAuth.do", map("pk_uuid", "evvivex", "resource_type", url))
                .path("transResult").path("msg").asText());
        assertEquals(OK, code(call("/resource/delResource.do", map("resource_type", url))));
    }

    @Test
    void r6MenuTree() throws Exception {
        // "a" plus the run stamp serves as the root menu's menu_id, menu_name and router_name; it
        // has no up_menu.
        String app = "a" + run;
        assertEquals(OK, code(call("/menu/addMenu.do", map("menu_id", app, "menu_name", app, "menu_type", "MENU", "router_name", app))));
        for (String c : List.of("c1", "c2")) {
            // Each child sets up_menu to the root and menu_seq to "root." followed by the root id.
            assertEquals(OK, code(call("/menu/addMenu.do", map("menu_id", app + c, "menu_name", c, "up_menu", app,
                    "menu_seq", "root." + app, "menu_type", "MENU", "router_name", app + c))));
        }
        // c3 goes through the list endpoint as a BUTTON with menu_order 2, and its menu_seq
        // includes its own id.
        assertEquals(OK, code(call("/menu/addMenuList.do", map("menuList", List.of(map("menu_id", app + "c3", "menu_name", "c3",
                "up_menu", app, "menu_seq", "root." + app + "." + app + "c3", "menu_order", 2, "menu_type", "BUTTON"))))));
        JsonNode children = call("/menu/queryMenu.do", map("app_id", app)).path("data").path(0).path("children");
        // queryMenu returns one root for the app with the children under it, in the order c1, c2,
        // c3.
        assertEquals(app + "c1," + app + "c2," + app + "c3", ids(children, "menu_id"));
        JsonNode c1 = children.path(0);
        // The modify sends c1's stored menu_seq back unchanged, together with menu_order 0 and the
        // status EFCTIV.
        assertEquals(OK, code(call("/menu/mdfMenu.do", map("menu_id", app + "c1", "menu_name", "改名", "up_menu", app,
                "menu_seq", c1.path("menu_seq").asText(), "menu_order", 0, "menu_type", "MENU", "menu_status", "EFCTIV",
                "router_name", app + "c1"))));
        // Dragging c1 onto target c2 under the same parent puts c1 after c2, giving c2, c1, c3.
        assertEquals(OK, code(call("/menu/updateMenuOrder.do", map("dragKey", app + "c1", "targetKey", app + "c2", "parentKey", app))));
        children = call("/menu/queryMenu.do", map("app_id", app)).path("data").path(0).path("children");
        assertEquals(app + "c2," + app + "c1," + app + "c3", ids(children, "menu_id"));
        // c1, now second, keeps the name it was given by mdfMenu.
        assertEquals("改名", children.path(1).path("menu_name").asText());
        assertEquals(OK, code(call("/menu/delMenu.do", map("menu_id", app + "c2"))));
        children = call("/menu/queryMenu.do", map("app_id", app)).path("data").path(0).path("children");
        assertEquals(app + "c1," + app + "c3", ids(children, "menu_id"));
        // After c2 is deleted, the remaining siblings are renumbered to 0 and 1, even though c3
        // was saved with order 2.
        assertEquals("0,1", ids(children, "menu_order"));
        assertEquals(OK, code(call("/menu/delMenu.do", map("menu_id", app))));
        // Deleting the root menu removes the whole tree, so the app has no menus left.
        assertEquals(0, call("/menu/queryMenu.do", map("app_id", app)).path("data").size());
    }

    /**
     * Joins one field of every row with commas, in node order; for example, rows with menu_id x
     * and y give "x,y". An empty array gives "", and numeric fields come out as their decimal
     * text, such as "0,1".
     */
    private static String ids(JsonNode rows, String key) {
        StringBuilder sb = new StringBuilder();
        rows.forEach(r -> sb.append(sb.length() == 0 ? "" : ",").append(r.path(key).asText()));
        return sb.toString();
    }

    @Test
    void r7RouterMenusAndButtonsOfTheUser() throws Exception {
        String userId = "r7" + run;
        // The new user has no roles until the next line grants SYS_ADMIN, which is what opens the
        // sip user menu.
        String pk = addUser(userId, "pwd1");
        assertEquals(OK, code(call("/user/addRole.do", map("pk_uuid", pk, "roleIdList", List.of("SYS_ADMIN")))));
        String token = login(userId, "pwd1");
        // Router menus are listed for the logged-in user's token, filtered by app_id.
        JsonNode menus = call(token, "/menu/queryRouterMenu.do", map("app_id", "sip")).path("data");
        // Exactly one router menu is expected, named user, with its title in meta as the front end
        // reads it.
        assertEquals(1, menus.size());
        assertEquals("user", menus.path(0).path("name").asText());
        assertEquals("用户管理", menus.path(0).path("meta").path("title").asText());
        JsonNode buttons = call(token, "/menu/queryButtonLimit.do", map("app_id", "sip")).path("defmap");
        // Buttons are grouped in defmap under the router name of their menu.
        assertEquals("sip_user_add", buttons.path("user").path(0).path("menu_id").asText());
        // without the role there are none
        assertEquals(0, call("/menu/queryRouterMenu.do", map("app_id", "sip")).path("data").size());
        // The user is deleted while still holding the role.
        assertEquals(OK, code(call("/user/delUser.do", map("pk_uuid", pk))));
    }

    @Test
    void r8FormList() throws Exception {
        // Deleting first makes the fixed form id rms_test insertable again on every run.
        jdbc.update("DELETE FROM fm_table WHERE form_id = 'rms_test'");
        jdbc.update("DELETE FROM fm_collect_rel WHERE form_id = 'rms_test'");
        jdbc.update("INSERT INTO fm_table (form_id, form_mean) VALUES ('rms_test', '测试表单')");
        jdbc.update("INSERT INTO fm_collect_rel (form_id, form_order, data_flag) VALUES ('rms_test', 0, '1')");
        // The match is on an exact JSON fragment, so the listed form object must hold just form_id
        // and form_mean, in that order.
        assertTrue(call("/menu/listMenu.do", null).path("data").toString().contains("{\"form_id\":\"rms_test\",\"form_mean\":\"测试表单\"}"));
    }

    @Test
    void r9Apps() throws Exception {
        String name = "app" + run;
        // app_show and app_open are 1 and app_status is 0; the new app_id is generated by the
        // server and returned in defmap.
        JsonNode added = call("/app/addApp.do", map("app_name", name, "app_url", name, "app_show", 1, "app_open", 1, "app_status", 0));
        assertEquals(OK, code(added));
        String appId = added.path("defmap").path("app_id").asText();
        // For app_show 1 the label comes back as "是".
        assertEquals("是", call("/app/queryApp.do", map("app_name", name)).path("data").path(0).path("app_show_name").asText());
        assertEquals(OK, code(call("/app/mdfApp.do", map("app_id", appId, "app_name", name + "x"))));
        // The renamed app shows up in the id and name list.
        assertTrue(call("/app/queryAppIdAndName.do", null).path("data").toString().contains(name + "x"));
        // Adding the app also created a root menu under its app_id; that menu keeps the original
        // name after the app is renamed.
        assertEquals(name, call("/menu/queryMenu.do", map("app_id", appId)).path("data").path(0).path("menu_name").asText());
        assertEquals(OK, code(call("/app/delApp.do", map("app_id", appId))));
        assertEquals(0, call("/app/queryApp.do", map("app_name", name)).path("data").size());
        // Deleting the app also removes its menu.
        assertEquals(0, call("/menu/queryMenu.do", map("app_id", appId)).path("data").size());
    }

    /** Adds a dictionary entry and returns its enum_id. */
    private String addDic(String code, String name, String upEnum) throws Exception {
        // Entries are always added with enum_type rms; up_enum is either "root" for a top-level
        // entry or the parent's enum_id.
        JsonNode added = call("/dic/addDic.do", map("enum_code", code, "enum_name", name, "up_enum", upEnum, "enum_type", "rms"));
        assertEquals(OK, code(added));
        // The generated enum_id is returned in defmap and used as up_enum for child entries.
        return added.path("defmap").path("enum_id").asText();
    }

    @Test
    void r10Dictionary() throws Exception {
        String code = "d" + run;
        // The top-level entry carries the run-stamped code, and its children A and B hang from its
        // enum_id.
        String parent = addDic(code, "字典", "root");
        String a = addDic("A", "甲", parent);
        String b = addDic("B", "乙", parent);
        JsonNode tree = call("/dic/queryDic.do", map("enum_code", code)).path("data");
        // queryDic returns the coded entry with its children nested under it.
        assertEquals("A,B", ids(tree.path(0).path("children"), "enum_code"));
        assertTrue(call("/dic/queryDicNoPage.do", null).path("data").toString().contains(code));
        JsonNode children = call("/dic/queryDicByCode.do", map("enum_code", code)).path("data");
        assertEquals("甲,乙", ids(children, "enum_name"));
        // enum_order was never sent, yet the children get 0 and 1 in the order they were added.
        assertEquals("0,1", ids(children, "enum_order"));
        // queryDicList answers in defmap, with one list per requested code; index 1 is B.
        assertEquals("B", call("/dic/queryDicList.do", map("codes", List.of(code))).path("defmap").path(code).path(1).path("enum_code").asText());
        // The children and the parent are deleted in one call.
        assertEquals(OK, code(call("/dic/delDicList.do", map("ids", List.of(a, b, parent)))));
        assertEquals(0, call("/dic/queryDic.do", map("enum_code", code)).path("data").size());
    }

    @Test
    void wrongPasswordsLockTheAccount() throws Exception {
        String userId = "lk" + run;
        addUser(userId, "pwd1");
        // A non-empty verify code is sent because, even with verify codes switched off, an empty
        // one is refused (see loginNeedsAVerifyCode).
        Object[] wrong = {"user_name", userId, "user_pwd", "bad", "verify_code", "0000"};
        // With no token, the message after the first wrong password ends with the running count of
        // wrong tries, here 1.
        assertTrue(call(null, "/user/userLogin4Pwd.controller", map(wrong)).path("transResult").path("msg").asText().endsWith("现错误次数：1"));
        call(null, "/user/userLogin4Pwd.controller", map(wrong));
        // The third wrong try freezes the account, and the message says so with "冻结".
        assertTrue(call(null, "/user/userLogin4Pwd.controller", map(wrong)).path("transResult").path("msg").asText().contains("冻结"));
        // After the freeze, even the right password does not log in.
        assertNull(login(userId, "pwd1"));
    }

    @Test
    void loginNeedsAVerifyCode() throws Exception {
        // The empty verify code is refused before the password is checked.
        JsonNode answer = call(null, "/user/userLogin4Pwd.controller", map("user_name", ADMIN_ID, "user_pwd", ADMIN_PWD, "verify_code", ""));
        assertEquals("验证码不能为空", answer.path("transResult").path("msg").asText());
    }

    @Test
    void duplicateUserIdIsRefused() throws Exception {
        addUser("dup" + run, "pwd1");
        // The duplicate is caught on user_id alone; the name and password differ from the first
        // add and no email is given.
        JsonNode answer = call("/user/addUser.do", map("user_id", "dup" + run, "user_name", "x", "user_pwd", "pwd1"));
        assertEquals("登录用户名已存在，请更换其他的登录用户名", answer.path("transResult").path("msg").asText());
    }

    @Test
    void dictionaryCacheFollowsChanges() throws Exception {
        String code = "c" + run;
        String parent = addDic(code, "字典", "root");
        String child = addDic("A", "甲", parent);
        // Reading the code before the change fills whatever cache stands behind queryDicByCode.
        assertEquals("甲", call("/dic/queryDicByCode.do", map("enum_code", code)).path("data").path(0).path("enum_name").asText());
        assertEquals(OK, code(call("/dic/mdfDic.do", map("enum_id", child, "enum_code", "A", "enum_name", "乙", "up_enum", parent,
                "enum_type", "rms", "enum_order", 0))));
        // The next read shows the modified name, so the change reached the reader.
        assertEquals("乙", call("/dic/queryDicByCode.do", map("enum_code", code)).path("data").path(0).path("enum_name").asText());
        assertEquals(OK, code(call("/dic/delDic.do", map("enum_id", child))));
        // After the child is deleted, the code has no children left.
        assertEquals(0, call("/dic/queryDicByCode.do", map("enum_code", code)).path("data").size());
        // Removes the parent as well; its answer is not checked.
        call("/dic/delDic.do", map("enum_id", parent));
    }
}
