/*
 * Declares the resource-type operations behind the controller's endpoints, each reporting its
 * outcome as a ReturnMsg; loadResource, keyed by resource type, is not called by
 * ResourceController.
 */
package com.evvivex.rms.resource.servers;

import com.evvivex.msg.ReturnMsg;
import com.evvivex.rms.model.RmsResources;

public interface IResourceService {

    /**
     * 添加资源类型
     */
    ReturnMsg addResource(RmsResources res);

    /**
     * 删除资源类型
     */
    ReturnMsg delResource(String resourceType);

    /**
     * 查询资源类型
     */
    ReturnMsg queryResource(RmsResources param);

    /**
     * 修改资源类型
     */
    ReturnMsg mdfResource(RmsResources res);

    /**
     * 加载资源数据
     *
     * @param resourceType 资源类型
     */
    ReturnMsg loadResource(String resourceType);

}
