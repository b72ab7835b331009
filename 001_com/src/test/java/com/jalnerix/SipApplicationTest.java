package com.jalnerix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.jupiter.api.Test;

/** The program starts against MariaDB and Redis, and a .do URL without a session is refused. */
class SipApplicationTest extends JobTest {

    @Test
    void doUrlWithoutLoginIsRefused() throws Exception {
        JsonNode answer = call(null, "/menu/queryMenu.do", null);
        assertEquals("100001", code(answer));
        assertEquals("用户未登录", answer.path("transResult").path("msg").asText());
    }
}
