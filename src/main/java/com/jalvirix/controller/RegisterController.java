/*
 * Handles email registration through a five-digit code sent by mail, and confirmation of that
 * code. register stores the code on the user with status 0. postVircode switches the status to 1
 * when the submitted code matches. Other controllers treat status 0 as unverified.
 */
package com.jalvirix.controller;

import com.jalvirix.Tool.MailBySSL;
import com.jalvirix.model.User;
import com.jalvirix.repository.BookRepository;
import com.jalvirix.repository.UserRepository;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.mail.MessagingException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class RegisterController {
    @Autowired UserRepository userRepository;
    @Autowired BookRepository bookRepository;
    @PostMapping(value = "/register")
    public Map<String, String> register(@RequestBody Map<String, String> body) throws MessagingException {
        Map<String, String> map = new HashMap<String, String> ();
        User user = userRepository.findByWechatName(body.get("wechat"));
        // An email already in use by any user is rejected before anything else, including an
        // attempt by the same WeChat user to resend to their current address.
        if(userRepository.findByEmail(body.get("email"))!=null){
            map.put("result", "邮箱已存在");
            return map;
        }
        // A user not yet known by WeChat name is created with an empty reservation list. An
        // existing user keeps their record, but their email, code and status are overwritten.
        if(user==null){
            user = new User();
            user.setRegTime(new Date());
            user.setAppointBook(new ArrayList<>());
            user.setWechatName(body.get("wechat"));
        }
        Random random = new SecureRandom();
        // nextInt(99999) gives 0 to 99998, the modulo by 90000 wraps the top values, and adding
        // 10000 keeps the code between 10000 and 99999. For example, 95000 gives 5000 + 10000 =
        // 15000.
        int s = random.nextInt(99999) % (99999 - 10000 + 1) + 10000;
        user.setEmail(body.get("email"));
        // Re-registering resets a verified user to unverified until the new code is confirmed.
        user.setStatus(0);
        user.setVircode(s + "");
        // Mail is sent before saving. If sending throws, the user and code are not stored.
        MailBySSL.sendMailBySSL("设计甲鱼的借阅伴侣验证邮件"
                ,body.get("email")
                , "<h1>你好</h1><hr/><br/><h4>欢迎使用“设计甲鱼红豆的借阅伴侣”，您正使用邮箱进行验证，您的验证码为<span style=\"color:#f60;font-size: 24px\">" +
                        s+"</span>,本邮件请不要回复。</h4><br/><hr/>");
        userRepository.save(user);
        map.put("result", "已发送邮件");
        return map;
    }

    @PostMapping(value = "/register/vircode")
    public Map<String, String> postVircode(@RequestBody Map<String, String> body) {
        Map<String, String> map = new HashMap<String, String> ();
        User user = userRepository.findByWechatName(body.get("wechat"));
        // The stored code must match the submitted string exactly. Only then is the status set to
        // 1 and the user saved.
        if(user!=null && user.getVircode().equals(body.get("vircode"))){
            user.setStatus(1);
            map.put("result", "验证成功");
            userRepository.save(user);
        }else{
            map.put("result", "验证失败");
        }
        return map;
    }

    /**
     * Sends a fixed message to a fixed address, with no input.
     */
    @GetMapping("/test")
    public void test() throws MessagingException {
        MailBySSL.sendMailBySSL("设计甲鱼的借阅伴侣验证邮件"
                ,"test@mail.example"
                , "sdfdsf");
    }

}
