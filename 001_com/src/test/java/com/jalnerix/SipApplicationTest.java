package com.jalnerix;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

/** The program starts against MariaDB and Redis, and a .do URL without a session is refused. */
@SpringBootTest
@AutoConfigureMockMvc
class SipApplicationTest {

    @Autowired
    private MockMvc mvc;

    @Test
    void doUrlWithoutLoginIsRefused() throws Exception {
        mvc.perform(post("/menu/queryMenu.do"))
                .andExpect(jsonPath("$.transResult.code").value("100001"))
                .andExpect(jsonPath("$.transResult.msg").value("用户未登录"));
    }
}
