// Stands in for the absent framework: the per-thread request context (user, page, query terms,
// request id, request source). It exists on any thread; the auth filter fills and clears it.
package com.evvivex.context;

import com.evvivex.context.pojo.PageCount;
import com.evvivex.context.pojo.User;

public class ThreadLocalContext {

    private static final ThreadLocal<ThreadLocalContext> CONTEXT = ThreadLocal.withInitial(ThreadLocalContext::new);

    private User user = new User();

    private PageCount pageCount = new PageCount();

    private Object queryTerms;

    private String threadUUID = java.util.UUID.randomUUID().toString().replace("-", "");

    private String rqstSource;

    public static ThreadLocalContext get() {
        return CONTEXT.get();
    }

    public static void clear() {
        CONTEXT.remove();
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user == null ? new User() : user;
    }

    public PageCount getPageCount() {
        return pageCount;
    }

    public Object getQueryTerms() {
        return queryTerms;
    }

    public void setQueryTerms(Object queryTerms) {
        this.queryTerms = queryTerms;
    }

    public String getThreadUUID() {
        return threadUUID;
    }

    public String getRqstSource() {
        return rqstSource;
    }

    public void setRqstSource(String rqstSource) {
        this.rqstSource = rqstSource;
    }
}
