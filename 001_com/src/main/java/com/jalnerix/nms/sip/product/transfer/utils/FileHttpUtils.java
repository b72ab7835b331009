package com.jalnerix.nms.sip.product.transfer.utils;

import cn.hutool.core.io.IORuntimeException;
import cn.hutool.http.HttpException;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.alibaba.fastjson.JSONObject;
import com.evvivex.context.ThreadLocalContext;
import com.evvivex.utils.StrUtils;

import java.io.File;
import java.io.IOException;

/**
 * Sends a file to another platform as a multipart form.
 */
public class FileHttpUtils {

    /**
     * POSTs the params as form fields and the file as the part "file", in the session of the
     * current user (its "X-Auth-Token", which transPrdPackageToGrandOp keeps in the user's extended
     * info), and returns the answer's body.
     */
    public static String sendHttpPostRequest(String url, JSONObject params, File file) throws IOException {
        // Requires a current user in ThreadLocalContext, whose extended info supplies the token
        // header.
        HttpRequest request = HttpRequest.post(url).form(params).form("file", file)
                .header("X-Auth-Token", StrUtils.trimStr(ThreadLocalContext.get().getUser().getUserExtendInfo().get("X-Auth-Token")));
        // The response is closed when done. Hutool's unchecked errors are rethrown as IOException,
        // so callers handle one type.
        try (HttpResponse response = request.execute()) {
            return response.body();
        } catch (HttpException | IORuntimeException e) {
            throw new IOException(e.getMessage(), e);
        }
    }
}
