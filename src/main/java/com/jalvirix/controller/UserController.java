/*
 * Serves per-user views and reservations keyed by WeChat name: current loans, full loan history,
 * reserved books and verification status. submitAppoint adds out-of-stock books to the user's
 * reservation list. The scheduled job later mails the user and clears the entry once stock
 * returns.
 */
package com.jalvirix.controller;

import com.jalvirix.model.Book;
import com.jalvirix.model.Lend;
import com.jalvirix.model.User;
import com.jalvirix.repository.BookRepository;
import com.jalvirix.repository.LendRepository;
import com.jalvirix.repository.UserRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class UserController {
    @Autowired
    LendRepository lendRepository;
    @Autowired
    UserRepository userRepository;
    @Autowired BookRepository bookRepository;

    /**
     * Status 0 restricts the result to loans not yet returned.
     */
    @PostMapping("/user/lendbook")
    public Map<String,Object> getLendBook(@RequestBody Map<String, String> body){
        List<Lend> lends = lendRepository.findByLenderAndStatus(userRepository.findByWechatName(body.get("wechat")),0);
        Map<String,Object> map = new HashMap<String,Object> ();
        map.put("lendbook",lends);
        return map;
    }

    @PostMapping("/user/appointbook")
    public List<Book> getAppointBook(@RequestBody Map<String, String> body){
        User user = userRepository.findByWechatName(body.get("wechat"));
        // An unknown user gets an empty list.
        return user == null ? new ArrayList<Book>() : user.getAppointBook();
    }

    /**
     * Books are looked up by ISBN-13 only. Reservations are accepted just for books that exist and
     * have no stock left.
     */
    @PostMapping("/user/submitappoint")
    public Map<String,String> submitAppoint(@RequestBody Map<String, String> body){
        User user = userRepository.findByWechatName(body.get("wechat"));
        Book book = bookRepository.findByIsbn13(body.get("isbn"));
        Map<String,String> map = new HashMap<String,String> ();
        if(book==null){
            map.put("result","暂无此书库存");
            return map;
        }
        // When copies are in stock, no reservation is made and the caller is told to borrow
        // instead.
        if(book.getStoreNum()>0){
            map.put("result","图书有剩余");
            return map;
        }
        // Only the existence of the user is checked here, not their verification status.
        if(user==null){
            map.put("result","邮箱未认证");
            return map;
        }
        List<Book> books = user.getAppointBook();
        // Prevents the same book from being reserved twice in one user's list.
        if(!books.contains(book)){
            books.add(bookRepository.findByIsbn13(body.get("isbn")));
        }
        user.setAppointBook(books);
        userRepository.save(user);
        map.put("result","预约成功");
        return map;
    }

    /**
     * Returns every loan for the user, open or returned.
     */
    @PostMapping("/user/lendhistory")
    public Map<String,Object> getLendHistory(@RequestBody Map<String, String> body){
        List<Lend> lends = lendRepository.findByLender(userRepository.findByWechatName(body.get("wechat")));
        Map<String,Object> map = new HashMap<String,Object> ();
        map.put("lendhistory",lends);
        return map;
    }

    @PostMapping("/user/status")
    public boolean getUserStatus(@RequestBody Map<String, String> body){
        User user = userRepository.findByWechatName(body.get("wechat"));
        // True only for an existing user whose status is not 0, which means their email has been
        // confirmed.
        if(user==null || user.getStatus()==0){
            return false;
        }else {
            return true;
        }
    }
}
