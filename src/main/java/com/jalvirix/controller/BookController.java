/*
 * Exposes book endpoints for listing, lending, related-book lookup and search. Apart from
 * lendBook, every handler loads the whole catalogue with findAll and filters it in memory.
 * lendBook is also called directly by MainController.LendBookById. It creates open loans (status
 * 0), which the reminder job and the return endpoint later match on.
 */
package com.jalvirix.controller;

import com.jalvirix.model.Book;
import com.jalvirix.model.Lend;
import com.jalvirix.model.User;
import com.jalvirix.repository.BookRepository;
import com.jalvirix.repository.LendRepository;
import com.jalvirix.repository.UserRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class BookController {
    @Autowired BookRepository bookRepository;
    @Autowired UserRepository userRepository;
    @Autowired LendRepository lendRepository;
    @GetMapping("/book/all")
    public Map<String,Object> getAllBook(){
        Map<String,Object> map = new HashMap<String,Object> ();
        map.put("books",bookRepository.findAll());
        return map;
    }

    /**
     * Returns the last `num` books in findAll order, newest position first. With 5 books and num 2
     * this yields indices 4 and 3. If fewer books exist than requested, or num is negative, the
     * result is an empty list.
     */
    @GetMapping("/book/newbook/{num}")
    public List<Book> getNewBook(@PathVariable("num") int number){
        List<Book> allBook= bookRepository.findAll();
        List<Book> newBook = new ArrayList<Book> ();
        if(allBook.size()>=number){
            for(int i=0;i<number;i++){
                newBook.add(allBook.get(allBook.size()-i-1));
            }
        }
        return newBook;
    }

    @GetMapping("/book/oldbook/{num}")
    public List<Book> getOldBook(@PathVariable("num") int number){
        List<Book> allBook= bookRepository.findAll();
        List<Book> oldBook = new ArrayList<Book> ();
        int i = 0;
        for(Book book :allBook){
            // Only highly rated books with at least 2000 raters qualify. The first `num` matches
            // in findAll order are kept, and later matches are skipped by the counter.
            if(book.getNumRater()>=2000 && book.getRating()>8.5) {
                if (i < number) {
                    oldBook.add(book);
                    i++;
                }
            }
        }
        return oldBook;
    }

    /**
     * Looks the book up by ISBN-13 first and falls back to ISBN-10. It refuses the loan when stock
     * is zero or when the user is missing or still has status 0, meaning the email is not yet
     * verified by RegisterController.postVircode.
     */
    @PostMapping("/book/lend")
    public Map<String, String> lendBook(@RequestBody Map<String, String> body) {
        Map<String,String> map = new HashMap<String,String> ();
        Book book = bookRepository.findByIsbn13(body.get("ISBN"));
        User user = userRepository.findByWechatName(body.get("wechat"));
        if(book==null){
            book = bookRepository.findByIsbn10(body.get("ISBN"));
            if(book==null){
                map.put("result",  "暂无此书库存");
                return map;
            }
        }
        // The stock check comes before the user check, so an unverified user asking for an
        // out-of-stock book gets the stock message.
        if(book.getStoreNum()<=0){
            map.put("result",  "暂无此书库存");
            return map;
        }
        if(user==null || user.getStatus()==0){
            map.put("result",  "邮箱未认证");
            return map;
        }
        // Moves one copy from stock to lent. MainController.returnBook reverses exactly this pair
        // of changes.
        book.setStoreNum(book.getStoreNum()-1);
        book.setLendNum(book.getLendNum()+1);
        Lend lend =new Lend();
        lend.setBook(book);
        lend.setLender(user);
        lend.setLendTime(new Date());
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        // Loans run for 60 days from now. The reminder job fires when 5 of them remain.
        calendar.add(Calendar.DATE,60);
        lend.setUntilTime(calendar.getTime());
        // Status 0 marks the loan as open, which is what returnBook and the user's current-loan
        // listing query for.
        lend.setStatus(0);
        userRepository.save(user);
        lendRepository.save(lend);
        bookRepository.save(book);
        map.put("result",  "借阅成功");
        return map;
    }

    /**
     * Only the ISBN-13 is tried here, and an unknown ISBN gives an empty list.
     */
    @GetMapping("/book/about/{isbn}")
    public List<Book> findAboutBook(@PathVariable("isbn") String isbn){
        Book book = bookRepository.findByIsbn13(isbn);
        if(book==null){
            return new ArrayList<Book> ();
        }
        List<String> authors = book.getAuthor();
        List<Book> allBook = bookRepository.findAll();
        List<Book> aboutBook = new ArrayList<Book> ();
        for(Book bo : allBook){
            // Uses reference comparison, so the source book is skipped only when findAll hands
            // back the same instance.
            if(bo!=book){
                for(String a:authors){
                    if(bo.getAuthor().contains(a)){
                        // The break stops a book that shares several authors from being added more
                        // than once.
                        aboutBook.add(bo);
                        break;
                    }
                }
            }
        }
        return aboutBook;
    }

    /**
     * A book matches when the search string occurs in its title or in any author name. The title
     * is tested first, and the break prevents adding the book twice.
     */
    @PostMapping("/book/search")
    public List<Book> searchBook(@RequestBody Map<String, String> body){
        List<Book> allBook = bookRepository.findAll();
        List<Book> result = new ArrayList<Book> ();
        for(Book book:allBook){
            if(book.getTitle().contains(body.get("searchStr"))){
                result.add(book);
            }else{
                for (String str:book.getAuthor()){
                    if(str.contains(body.get("searchStr"))){
                        result.add(book);
                        break;
                    }
                }
            }
        }
        return result;
    }
}
