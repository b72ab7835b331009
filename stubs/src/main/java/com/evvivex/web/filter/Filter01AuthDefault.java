// Stands in for the absent framework: the default authority rule. ".controller" (login),
// ".serv" (service to service) and ".json" URLs are open; ".do" URLs need a logged-in user.
// The URL is the path that the handler mapping matches (decoded, without ";" parameters).
package com.evvivex.web.filter;

import com.evvivex.context.ThreadLocalContext;
import com.evvivex.utils.StrUtils;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.web.util.UrlPathHelper;

public class Filter01AuthDefault extends Filter01Authority {

    @Override
    protected boolean allow(HttpServletRequest request) {
        return !UrlPathHelper.defaultInstance.getLookupPathForRequest(request).endsWith(".do")
                || !StrUtils.isNull(ThreadLocalContext.get().getUser().getPkUuid());
    }
}
