/*
 * Keeps the Spring-configured sender in a static field so callers can send through a static
 * method; sending works only after the container has created this component and run the injecting
 * setter.
 */
package com.jalvirix.Tool;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Component;

/**
 * Sends HTML mail through Spring's JavaMailSender; server, login, SSL and sender (mail.from)
 * come from the spring.mail.* settings.
 */
@Component
public class MailBySSL {
    private static JavaMailSender mailSender;

    @Autowired
    void setMailSender(JavaMailSender sender) {
        mailSender = sender;
    }

    public static void sendMailBySSL(String subject, String to, String html) throws MessagingException {
        MimeMessage message = mailSender.createMimeMessage();
        MimeMessageHelper helper = new MimeMessageHelper(message, "UTF-8");
        // With no argument, the From address is taken from the mail session's properties rather
        // than passed in by the caller.
        message.setFrom();
        helper.setTo(to);
        helper.setSubject(subject);
        // The true flag sends the body as HTML rather than as plain text.
        helper.setText(html, true);
        mailSender.send(message);
    }
}
