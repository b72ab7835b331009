// Stands in for the absent com.evvivex framework: a plain-text mail, sent with Jakarta Mail through the
// JavaMailSender that Spring Boot configures from spring.mail.host/port/username/password. The sender
// address is spring.mail.username.
package com.evvivex.web.utils.mail;

import com.evvivex.msg.Return;
import com.evvivex.repository.core.utils.SpringContext;

import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.util.ArrayList;
import java.util.List;

import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;

public class Mail {

    private String subject;

    private String text;

    private final List<String> to = new ArrayList<>();

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void addTo(String address) {
        to.add(address);
    }

    /** Sends from "senderNickname &lt;spring.mail.username&gt;"; a failure comes back as a failed Return. */
    public Return send(String senderNickname) {
        Return result = new Return();
        try {
            JavaMailSenderImpl sender = SpringContext.getBean(JavaMailSenderImpl.class);
            MimeMessage message = sender.createMimeMessage();
            MimeMessageHelper helper = new MimeMessageHelper(message, "UTF-8");
            helper.setFrom(new InternetAddress(sender.getUsername(), senderNickname, "UTF-8"));
            helper.setTo(to.toArray(new String[0]));
            helper.setSubject(subject);
            helper.setText(text);
            sender.send(message);
            return result.setSuccessMsg("邮件发送成功");
        } catch (Exception e) {
            return result.setFailMsg("邮件发送失败：" + e.getMessage());
        }
    }
}
