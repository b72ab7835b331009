package com.jalnerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The program starts against MariaDB and Redis, and a .do URL without a session is refused. */
class SipApplicationTest extends JobTest {

    @Test
    void doUrlWithoutLoginIsRefused() throws Exception {
        // No session: the header is sent empty.
        JsonNode answer = call(null, "/menu/queryMenu.do", null);
        assertEquals("100001", code(answer));
        assertEquals("用户未登录", answer.path("transResult").path("msg").asText());
        // the handler's path written with a path parameter or an encoded letter is a .do URL too
        for (String url : new String[] {"/doProductListQuery.do;x=1", "/doProductListQuery.d%6f"}) {
            // URI.create sends the path as written. The ";x=1" and "%6f" reach the server
            // unchanged instead of being encoded again by the builder.
            String body = mvc.perform(post(URI.create(url))).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
            // The URL is the assertion message, so a failure names the form that got through.
            assertEquals("100001", code(JSON.readTree(body)), url);
        }
    }
}
