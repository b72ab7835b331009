/*
 * Manages RmsApp records through the shared AbsModelRepository and keeps a matching menu entry in
 * step: adding an app also adds a MENU whose id is the app id, and deleting an app removes the
 * menu with that id. Queries are built on an RmsApp model, with conditions added through where()
 * and results ordered by creation date, newest first. RmsConfig supplies the direct-login flag and
 * the admin account. Per-user permissions are read from CacheManager under "USER_LIMIT_" plus the
 * user id, so queryAppIdAndName needs ThreadLocalContext to hold the logged-in user.
 */
package com.evvivex.rms.app.servers.impl;

import com.evvivex.cache.CacheManager;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.logger.Ulog;
import com.evvivex.msg.Return;
import com.evvivex.msg.ReturnMsg;
import com.evvivex.repository.core.AbsModelRepository;
import com.evvivex.repository.core.callback.RowCallback;
import com.evvivex.rms.app.servers.IAppService;
import com.evvivex.rms.config.RmsConfig;
import com.evvivex.rms.menu.servers.IMenuService;
import com.evvivex.rms.model.RmsApp;
import com.evvivex.rms.model.RmsMenu;
import com.evvivex.rms.param.RmsLimitVo;
import com.evvivex.utils.StrUtils;
import com.evvivex.utils.UUID;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * description:(应用相关操作)
 */
@Service
public class AppServiceImpl implements IAppService {

    @Autowired
    private AbsModelRepository dao;
    @Autowired
    private IMenuService menuService;
    @Autowired
    private RmsConfig nacosConfig;

    @Override
    public ReturnMsg addApp(RmsApp app) {
        Return msg = new Return();
        // The id is set before checkValue runs, so validation sees a populated appId, and the same
        // value becomes the menu id at the menu step.
        String appId = UUID.shortUUID();
        app.setAppId(appId);
        msg.addReturn(app.checkValue());
        if (!msg.isSuccessflag()) {
            return msg.msg();
        }
        // When the direct-login flag equals 1, creation fails if any app with appStatus 1 already
        // exists, so only one active app is allowed in that mode.
        if(Objects.equals(nacosConfig.getDirectLogin(), 1)) {
            //应用支持直接登录模式下不允许创建多个应用
            RmsApp queryApp = dao.findOne(RmsApp.n(true).setAppStatus(1));
            if (Objects.nonNull(queryApp)) {
                msg.setFailMsg("直接登录的模式下只能创建一个应用");
                return msg.msg();
            }
        }
        // The app is saved before its menu is added, and the menu call's result is not checked, so
        // the returned message reflects only validation and the save.
        dao.save(app);
        menuService.addMenu(RmsMenu.n().setMenuId(appId).setMenuName(app.getAppName()).setRouterName(app.getAppUrl()).setMenuType("MENU"));
        msg.setDataTable(app);
        return msg.msg();
    }

    @Override
    public ReturnMsg delApp(String appId) {
        Return msg = new Return();
        // The existence check makes an unknown id return a failure message instead of a silent
        // success.
        RmsApp app = dao.findOne(RmsApp.n(true).setAppId(appId));
        if (app == null) {
            msg.setFailMsg("应用不存在");
            return msg.msg();
        }
        // The delete is limited by an explicit equality on APP_ID, and the menu sharing that id is
        // removed afterwards.
        dao.delete(app.where().addEq(RmsApp.APP_ID, appId).model());
        menuService.delMenu(appId);
        return msg.msg();
    }

    @Override
    public ReturnMsg queryApp(RmsApp param) {
        RmsApp app = RmsApp.n();
        if (!StrUtils.isNull(param.getAppName())) {
            app.where().addLike(RmsApp.APP_NAME, param.getAppName());
        }
        // The where-check is turned off here because the where clause may be empty when appName is
        // blank, which lists every app.
        app.where().setCheckWhere(false);
        app.setOrderBy(RmsApp.CRT_DATE.desc());
        // The callback runs for each fetched row and adds display labels: a flag equal to 1 gives
        // "是", and 0 or null gives "否". The intersection cast makes the lambda Serializable as
        // well.
        app.where().addCallback((RowCallback & Serializable) (obj, data, index) -> {
            RmsApp o = (RmsApp) obj;
            o.putOtherProperty("app_open_name", Objects.equals(o.getAppOpen(), 1) ? "是" : "否");
            o.putOtherProperty("app_status_name", Objects.equals(o.getAppStatus(), 1) ? "是" : "否");
            o.putOtherProperty("app_show_name", Objects.equals(o.getAppShow(), 1) ? "是" : "否");
        });
        List<RmsApp> apps = dao.findAll(app, true);
        Return msg = new Return();
        msg.setDataList(apps, RmsApp.class);
        return msg.msg();
    }

    @Override
    public ReturnMsg mdfApp(RmsApp app) {
        // Unlike addApp, no id is generated; the row to update is the one matching the caller's
        // appId.
        Return msg = app.checkValue();
        if (!msg.isSuccessflag()) {
            return msg.msg();
        }
        app.where().addEq(RmsApp.APP_ID, app.getAppId());
        dao.update(app);
        return msg.msg();
    }

    @Override
    public ReturnMsg queryAppIdAndName() {
        List<RmsApp> apps = new ArrayList<>();
        // This fails unless the context holds a user, so the call needs an authenticated request.
        String userId = ThreadLocalContext.get().getUser().getPkUuid();
        RmsApp app = RmsApp.n(true).setAppShow(1);
        // 非管理员用户需要限制
        if (!Objects.equals(nacosConfig.getAdminAccount(), userId)) {
            RmsLimitVo limitVo = CacheManager.get("USER_LIMIT_" + userId, RmsLimitVo.class);
            if (Objects.nonNull(limitVo) && !CollectionUtils.isEmpty(limitVo.getResourceLimitMap()) && !CollectionUtils.isEmpty(limitVo.getResourceLimitMap().get("APP"))) {
                List<String> appIds = limitVo.getResourceLimitMap().get("APP").stream().map(o -> String.valueOf(o.get("data_id"))).collect(Collectors.toList());
                Ulog.info("登录用户拥有的权限");
                app.where().addIn(RmsApp.APP_ID, appIds);
            }
        }
        app.setOrderBy(RmsApp.CRT_DATE.desc());
        apps = dao.findAll(app);
        Return msg = new Return();
        msg.setDataList(apps, RmsApp.class);
        return msg.msg();
    }

}
