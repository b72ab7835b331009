// Stands in for the absent framework: the default authority rule. ".controller" (login),
// ".serv" (service to service) and ".json" URLs are open; ".do" URLs need a logged-in user.
package com.evvivex.web.filter;

import com.evvivex.context.ThreadLocalContext;
import com.evvivex.utils.StrUtils;

import jakarta.servlet.http.HttpServletRequest;

public class Filter01AuthDefault extends Filter01Authority {

    @Override
    protected boolean allow(HttpServletRequest request) {
        return !request.getRequestURI().endsWith(".do") || !StrUtils.isNull(ThreadLocalContext.get().getUser().getPkUuid());
    }
}
