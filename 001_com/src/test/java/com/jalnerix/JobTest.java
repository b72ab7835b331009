package com.jalnerix;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;

/**
 * Base of the job tests: the started program (MariaDB, Redis), a session of the seeded admin
 * (verify codes off, so any non-empty code is taken), and JSON calls with the X-Auth-Token header.
 */
@SpringBootTest(classes = SipApplication.class, properties = "verify.code.enable=N")
@AutoConfigureMockMvc
public abstract class JobTest {

    public static final String ADMIN_ID = "admin";

    public static final String ADMIN_PWD = "admin123";

    protected static final ObjectMapper JSON = new ObjectMapper();

    @Autowired
    protected MockMvc mvc;

    private String token;

    /** Logs in and returns the session token. */
    protected String login(String userId, String password) throws Exception {
        MvcResult r = mvc.perform(post("/user/userLogin4Pwd.controller").contentType(MediaType.APPLICATION_JSON)
                .content(JSON.writeValueAsString(map("user_name", userId, "user_pwd", password, "verify_code", "0000"))))
                .andReturn();
        return r.getResponse().getHeader("X-Auth-Token");
    }

    /** POSTs the body as JSON in the admin's session and returns the answer's JSON. */
    protected JsonNode call(String url, Object body) throws Exception {
        if (token == null) {
            token = login(ADMIN_ID, ADMIN_PWD);
        }
        return call(token, url, body);
    }

    protected JsonNode call(String session, String url, Object body) throws Exception {
        MvcResult r = mvc.perform(post(url).header("X-Auth-Token", session == null ? "" : session)
                .contentType(MediaType.APPLICATION_JSON).content(JSON.writeValueAsString(body == null ? map() : body)))
                .andReturn();
        return JSON.readTree(r.getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    /** The answer's transResult.code ("000000" is success). */
    protected static String code(JsonNode answer) {
        return answer.path("transResult").path("code").asText();
    }

    protected static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }
}
