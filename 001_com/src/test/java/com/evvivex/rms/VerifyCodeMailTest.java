package com.evvivex.rms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evvivex.cache.CacheManager;
import com.fasterxml.jackson.databind.JsonNode;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;
import com.jalnerix.JobTest;
import com.jalnerix.SipApplication;

import jakarta.mail.internet.MimeMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.boot.test.context.SpringBootTest;

/** Verify codes on (verify.code.enable=Y): the code is mailed to the SMTP stand-in and taken by the login. */
@SpringBootTest(classes = SipApplication.class, properties = "verify.code.enable=Y")
class VerifyCodeMailTest extends JobTest {

    /**
     * The server is static, so a single mailbox serves the whole class and keeps every message
     * received in a test.
     */
    @RegisterExtension
    static final GreenMailExtension SMTP = new GreenMailExtension(new ServerSetup(3025, "127.0.0.1", "smtp"))
            .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());

    /**
     * Without this, a code or error count left behind in the cache by another test would change
     * the first assertions.
     */
    @BeforeEach
    void dropCode() {
        CacheManager.remove("PC_IMG_CODE_" + ADMIN_ID);
        // the admin's count of wrong tries (a wrong code counts too), by its pk_uuid
        CacheManager.remove("password_error_evvivex");
    }

    /**
     * Unlike JobTest's login, these overloads return the whole answer, so the refusal messages can
     * be read.
     */
    private JsonNode login(String verifyCode) throws Exception {
        return login(ADMIN_ID, ADMIN_PWD, verifyCode);
    }

    private JsonNode login(String userId, String password, String verifyCode) throws Exception {
        return call(null, "/user/userLogin4Pwd.controller", map("user_name", userId, "user_pwd", password, "verify_code", verifyCode));
    }

    /** The code of the mail to the user. */
    private String mailedCode(String userId) throws Exception {
        for (MimeMessage mail : SMTP.getReceivedMessages()) {
            // The body is cast to String, which holds for a plain-text message.
            Matcher m = Pattern.compile("\\d{6}").matcher((String) mail.getContent());
            if (mail.getAllRecipients()[0].toString().equals(userId + "@localhost") && m.find()) {
                return m.group();
            }
        }
        throw new AssertionError("no code mailed to " + userId);
    }

    @Test
    void mailedCodeLogsIn() throws Exception {
        // Before any code has been requested, even a well-formed code gets the expired-code
        // message.
        assertEquals("验证码已失效，请重新获取", login("123456").path("transResult").path("msg").asText());
        assertEquals("000000", code(call(null, "/user/getVerifyCode.controller", map("user_id", ADMIN_ID))));
        // Waits at most 5000 ms for the first mail.
        assertTrue(SMTP.waitForIncomingEmail(5000, 1));
        MimeMessage mail = SMTP.getReceivedMessages()[0];
        assertEquals("admin@localhost", mail.getAllRecipients()[0].toString());
        Matcher m = Pattern.compile("\\d{6}").matcher((String) mail.getContent());
        assertTrue(m.find());
        // The wrong code is always different from the mailed one: 111111 if the mail holds 000000,
        // and 000000 otherwise.
        assertEquals("图形验证码输入错误", login("000000".equals(m.group()) ? "111111" : "000000").path("transResult").path("msg").asText());
        // The token comes from defmap.accessToken and then works on a tokened call.
        String token = login(m.group()).path("defmap").path("accessToken").asText();
        assertEquals(ADMIN_ID, call(token, "/user/getUserInfo.do", null).path("defmap").path("user_id").asText());
        // the code logs in once
        assertEquals("验证码已失效，请重新获取", login(m.group()).path("transResult").path("msg").asText());

        // wrong codes count toward the freeze of wrong passwords: after three, even the right code is refused
        String userId = "vc" + Long.toString(System.nanoTime(), 36);
        assertEquals("000000", code(call(token, "/user/addUser.do", map("user_id", userId, "user_name", userId, "user_pwd",
                "pwd1", "email", userId + "@localhost"))));
        assertEquals("000000", code(call(null, "/user/getVerifyCode.controller", map("user_id", userId))));
        // The count is now 2, since the admin's mail from earlier in the test is still held.
        assertTrue(SMTP.waitForIncomingEmail(5000, 2));
        String right = mailedCode(userId);
        for (int i = 0; i < 3; i++) {
            assertEquals("图形验证码输入错误", login(userId, "pwd1", "000000".equals(right) ? "111111" : "000000")
                    .path("transResult").path("msg").asText());
        }
        // Three wrong codes froze the account, so the right code gets the five-minute freeze
        // message instead of a token.
        assertEquals("该账户被冻结请5分钟后重试", login(userId, "pwd1", right).path("transResult").path("msg").asText());
    }
}
