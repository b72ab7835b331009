/*
 * Service contract for creating, deleting, listing and updating applications, each call reporting
 * its outcome through a ReturnMsg.
 */
package com.evvivex.rms.app.servers;

import com.evvivex.msg.ReturnMsg;
import com.evvivex.rms.model.RmsApp;

/**
 * description:(应用操作对外服务)
 */
public interface IAppService {

    ReturnMsg addApp(RmsApp rmsApp);

    ReturnMsg delApp(String appId);

    ReturnMsg queryApp(RmsApp param);

    ReturnMsg mdfApp(RmsApp rmsApp);

    ReturnMsg queryAppIdAndName();
}
