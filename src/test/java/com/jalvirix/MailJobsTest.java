/*
 * Tests registration, email verification and the test-mail endpoint by reading the actual mails
 * that reach the GreenMail server.
 */
package com.jalvirix;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

class MailJobsTest extends JobTestBase {

    @Test
    void registersAndVerifiesAnEmailByTheMailedCode() throws Exception {
        // Registration sends the mail but leaves status at 0 until the code is confirmed.
        postJson("/register", "{\"wechat\":\"amy\",\"email\":\"amy@mail.example\"}").andExpect(jsonPath("$.result").value("已发送邮件"));
        assertEquals(0, userRepository.findByWechatName("amy").getStatus());
        MimeMessage mail = greenMail.getReceivedMessagesForDomain("amy@mail.example")[0];
        // Takes the code as five digits standing alone between > and < in the HTML body, and fails
        // the test if there is none.
        Matcher code = Pattern.compile(">(\\d{5})<").matcher(mail.getContent().toString());
        assertTrue(code.find());

        // The same address cannot be registered for a second user.
        postJson("/register", "{\"wechat\":\"bob\",\"email\":\"amy@mail.example\"}").andExpect(jsonPath("$.result").value("邮箱已存在"));
        // A wrong code fails and leaves the user unverified.
        postJson("/register/vircode", "{\"wechat\":\"amy\",\"vircode\":\"1234\"}").andExpect(jsonPath("$.result").value("验证失败"));
        postJson("/user/status", "{\"wechat\":\"amy\"}").andExpect(content().string("false"));
        postJson("/register/vircode", "{\"wechat\":\"amy\",\"vircode\":\"" + code.group(1) + "\"}").andExpect(jsonPath("$.result").value("验证成功"));
        postJson("/user/status", "{\"wechat\":\"amy\"}").andExpect(content().string("true"));
        // An unknown user reports false rather than an error.
        postJson("/user/status", "{\"wechat\":\"nobody\"}").andExpect(content().string("false"));
    }

    @Test
    void sendsATestMail() throws Exception {
        mvc.perform(get("/test"));
        assertEquals(1, greenMail.getReceivedMessagesForDomain("test@mail.example").length);
    }
}
