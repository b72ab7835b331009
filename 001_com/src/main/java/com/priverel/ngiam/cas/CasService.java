/*
 * Validates a CAS ticket against a remote server: casValidate builds a RequestBody, checks its
 * fields, sends a GET to the request's string form, then parses the reply by the requested format.
 * XML replies are converted to JSON and go through the same parser, so both formats share one
 * success and failure path. Missing input, an empty reply, a failure reply or an unexpected shape
 * each surface as an exception, never as a null result.
 */
package com.priverel.ngiam.cas;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.priverel.ngiam.CasRequestFailureException;
import com.priverel.ngiam.CasResponseDataFormatException;
import com.priverel.ngiam.Format;
import com.priverel.ngiam.RequestBody;
import com.priverel.ngiam.ResponseBody;
import com.priverel.ngiam.util.HttpClientUtil;
import com.priverel.ngiam.util.StringUtil;
import com.priverel.ngiam.util.XmlUtil;

import java.io.IOException;

/**
 *
 * CAS 外部认证信息服务器client端
 *
 */
public class CasService {

    /**
     * <p>
     * <p>
     * 外部认证信息服务器入口方法
     *
     * <p>
     * 如果请求参数输入有误则会抛出异常
     * </p>
     * <p>
     * 如果未获取到数据会抛出异常
     * </p>
     * <p>
     * 如果返回数据格式有误会抛出异常
     *
     * @param url     .id服务url
     * @param ticket  ticket
     * @param service 请求url
     * @param format  输出格式
     * @return ResponseBody 数据对象
     * @throws IOException 异常
     */
    public static ResponseBody casValidate(String url, String ticket, String service,
                                           Format format) throws IOException {
        RequestBody request = new RequestBody(url, ticket, service, format);
        // Runs before any network call, so an empty url, ticket or service, or a null format,
        // fails here; this also keeps a null url away from the indexOf calls below.
        check(request);

        String result = null;

        if (url.indexOf("https") > -1 || url.indexOf("HTTPS") > -1) {
            result = HttpClientUtil.httpsGet(request.toString());
        } else {
            result = HttpClientUtil.httpGet(request.toString());
        }

        // An empty reply is reported as a format error, not as a request failure.
        if (StringUtil.isEmpty(result)) {
            throw new CasResponseDataFormatException("response data is empty!");
        }
        switch (format) {
            case json:
                return parseJSON(result);
            case xml:
                return parseXML(result);
            // Reached only for a Format constant other than json or xml.
            default:
                throw new CasRequestFailureException("request format is error!");
        }
    }

    /**
     * 校验入参
     *
     * @param requestBody 请求参数
     */
    private static void check(RequestBody requestBody) {
        if (requestBody == null) {
            throw new CasRequestFailureException("request param is not null!");
        }
        if (StringUtil.isEmpty(requestBody.getUrl())) {
            throw new CasRequestFailureException("request url is not empty!");
        }
        if (StringUtil.isEmpty(requestBody.getService())) {
            throw new CasRequestFailureException("request service is not empty!");
        }
        if (StringUtil.isEmpty(requestBody.getTicket())) {
            throw new CasRequestFailureException("request ticket is not empty!");
        }
        if (requestBody.getFormat() == null) {
            throw new CasRequestFailureException("request format is not empty!");
        }
    }


    /**
     * 解析JSON数据
     *
     * @param json 数据
     * @return ResponseBody 数据对象
     */
    private static ResponseBody parseJSON(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        // The reply must have a top-level serviceResponse object; otherwise the whole raw text
        // becomes the exception message.
        if (!jsonObject.containsKey("serviceResponse")) {
            throw new CasResponseDataFormatException(json);
        }
        //处理报文
        JSONObject jsonBody = jsonObject.getJSONObject("serviceResponse");
        //处理授权拒绝得结果
        if (jsonBody.containsKey("authenticationFailure")) {
            // Failure is checked before success, so a reply holding both keys is treated as a
            // failure. authenticationFailure may be a plain string, used directly as the message,
            // or an object, whose description is used, falling back to the raw reply when it has
            // none.
            Object obj = jsonBody.get("authenticationFailure");
            if (obj instanceof String)
                throw new CasRequestFailureException((String) obj);
            JSONObject failure = jsonBody.getJSONObject("authenticationFailure");
            if (failure.containsKey("description")) {
                throw new CasRequestFailureException(failure.getString("description"));
            }
            throw new CasRequestFailureException(json);
        }
        //处理成功结果
        if (jsonBody.containsKey("authenticationSuccess")) {
            jsonBody = jsonBody.getJSONObject("authenticationSuccess");
            // The success object is serialized again and bound to ResponseBody by field name.
            ResponseBody body = (ResponseBody) JSONObject.parseObject(jsonBody.toJSONString(), ResponseBody.class);
            return body;
        }
        // Neither a failure key nor a success key means the shape is not recognised.
        throw new CasResponseDataFormatException(json);
    }

    /**
     * 解析xml数据
     *
     * @param xml xml数据
     * @return ResponseBody 数据对象
     */
    private static ResponseBody parseXML(String xml) {
        // Parsing succeeds only if the converted JSON has serviceResponse at its top level, just
        // as for a JSON reply.
        String json = XmlUtil.xml2JsonString(xml);
        return parseJSON(json);
    }
}
