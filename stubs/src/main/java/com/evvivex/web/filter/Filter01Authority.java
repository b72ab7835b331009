// Stands in for the absent framework: the request filter. It parses the request parameters once
// (keeping a JSON body readable again), fills the thread's context (user from the session
// attribute "UserAuthority", page from nowPage/row4Page, queryTerms), lets the request through
// when allow() says so, else answers 100001 用户未登录, and clears the context afterwards.
package com.evvivex.web.filter;

import com.evvivex.context.ThreadLocalContext;
import com.evvivex.context.pojo.User;
import com.evvivex.msg.Return;
import com.evvivex.msg.pojo.Message;
import com.evvivex.utils.JsonUtils;
import com.evvivex.utils.StrUtils;
import com.evvivex.web.utils.RequestUtils;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ReadListener;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletInputStream;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public abstract class Filter01Authority implements Filter {

    public static final String USER_AUTHORITY = "UserAuthority";

    /** Whether the request may reach its handler, the context being filled. */
    protected abstract boolean allow(HttpServletRequest request);

    @Override
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest request = (HttpServletRequest) req;
        if (StrUtils.trimStr(request.getContentType()).toLowerCase().contains("json")) {
            request = new BodyRequest(request, request.getInputStream().readAllBytes());
        }
        try {
            ThreadLocalContext.clear();
            ThreadLocalContext context = ThreadLocalContext.get();
            Map<String, Object> params = RequestUtils.getRequestMap(request);
            context.getPageCount().setNowPage(number(params.get("nowPage")));
            context.getPageCount().setRows4Page(number(params.get("row4Page")));
            context.setQueryTerms(params.get("queryTerms"));
            HttpSession session = request.getSession(false);
            Object user = session == null ? null : session.getAttribute(USER_AUTHORITY);
            if (user instanceof User) {
                context.setUser((User) user);
            } else if (user instanceof String) {
                context.setUser(JsonUtils.json2Class((String) user, User.class));
            }
            if (allow(request)) {
                chain.doFilter(request, res);
            } else {
                HttpServletResponse response = (HttpServletResponse) res;
                response.setContentType("application/json;charset=UTF-8");
                response.getWriter().write(RequestUtils.return2Json(new Return().setFailMsg(new Message("100001", "用户未登录")).msg()));
            }
        } finally {
            ThreadLocalContext.clear();
        }
    }

    private static Integer number(Object value) {
        return StrUtils.isNum(value) ? Integer.valueOf(new java.math.BigDecimal(StrUtils.trimStr(value)).intValue()) : null;
    }

    /** A request whose body was read once and is served again from memory. */
    private static class BodyRequest extends HttpServletRequestWrapper {

        private final byte[] body;

        BodyRequest(HttpServletRequest request, byte[] body) {
            super(request);
            this.body = body;
        }

        @Override
        public ServletInputStream getInputStream() {
            ByteArrayInputStream in = new ByteArrayInputStream(body);
            return new ServletInputStream() {
                @Override
                public int read() {
                    return in.read();
                }

                @Override
                public boolean isFinished() {
                    return in.available() == 0;
                }

                @Override
                public boolean isReady() {
                    return true;
                }

                @Override
                public void setReadListener(ReadListener listener) {
                    throw new UnsupportedOperationException();
                }
            };
        }

        @Override
        public BufferedReader getReader() {
            return new BufferedReader(new InputStreamReader(getInputStream(), StandardCharsets.UTF_8));
        }
    }
}
