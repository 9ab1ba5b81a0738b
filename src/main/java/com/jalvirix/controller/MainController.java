/*
 * Provides admin endpoints for stocking and returning books, plus lookups by id or ISBN. New ISBNs
 * are filled in from an external book API whose base URL comes from configuration, and each new
 * book is attached to an existing Type. Lending by id is delegated to BookController.lendBook, so
 * both entry points share one rule set.
 */
package com.jalvirix.controller;

import com.jalvirix.Tool.GetPlaceByIp;
import com.jalvirix.model.Book;
import com.jalvirix.model.Lend;
import com.jalvirix.model.Type;
import com.jalvirix.repository.BookRepository;
import com.jalvirix.repository.LendRepository;
import com.jalvirix.repository.TypeRepository;
import com.jalvirix.repository.UserRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MainController {
    @Autowired BookRepository bookRepository;
    @Autowired LendRepository lendRepository;
    @Autowired UserRepository userRepository;
    @Autowired TypeRepository typeRepository;
    @Autowired BookController bookController;
    /**
     * Prefix to which the ISBN is appended to form the metadata request URL.
     */
    @Value("${book.api.base}") String bookApiBase;
    @PostMapping("/admin/addbook")
    public Boolean AddBook(@RequestBody Map<String, String> body) {
        // Both fields must be non-empty, otherwise nothing changes and false is returned.
        if (!body.get("ISBN").equals("") && !body.get("count").equals("")) {
            // A known ISBN, whether ISBN-13 or ISBN-10, only increases stock by count. No API call
            // is made in that case.
            Book book = bookRepository.findByIsbn13(body.get("ISBN"));
             if (book != null) {
                book.setStoreNum(book.getStoreNum() + Integer.parseInt(body.get("count")));
                bookRepository.save(book);
                return true;
            } else {
                book = bookRepository.findByIsbn10(body.get("ISBN"));
                if(book!=null){
                    book.setStoreNum(book.getStoreNum() + Integer.parseInt(body.get("count")));
                    bookRepository.save(book);
                    return true;
                }
            }
            try {
                // An unknown ISBN is fetched as JSON. A network failure is handled by the
                // IOException branch below and returns false.
                JSONObject json = GetPlaceByIp.readJsonFromUrl(bookApiBase+body.get("ISBN"));
                book = new Book();
                book.setStoreNum(Integer.parseInt(body.get("count")));
                book.setLendNum(0);
                System.out.println(json.get("author").toString());
                String str = json.get("author").toString();
                // The author array arrives as text such as ["A","B"]. Stripping the brackets,
                // dropping the quotes and splitting on commas yields [A, B].
                str = StringUtils.strip(str,"[]");
                str=str.replace("\"","");
                book.setAuthor(new ArrayList<>(Arrays.asList(str.split(","))));
                // Catalogue lines are joined with commas so the catalogue is stored as a single
                // line.
                book.setCatalog(json.get("catalog").toString().replace("\n",","));
                book.setPublisher(json.get("publisher").toString());
                book.setImgUrl(json.get("image").toString());
                book.setSummary(json.get("summary").toString());
                book.setPrice(json.get("price").toString());
                book.setIsbn10(json.get("isbn10").toString());
                book.setIsbn13(json.get("isbn13").toString());
                book.setTitle(json.get("title").toString());
                Type type =typeRepository.findByTypename(body.get("type"));
                System.out.println(body.get("type"));
                // An unknown type name aborts the request before anything is saved, so no orphan
                // book is created.
                if(type==null){
                    return false;
                }
                List<Book> books = type.getContainBook();
                book.setPublishDate(json.get("pubdate").toString());
                // Rating and rater count come from the nested rating object. These are the fields
                // that BookController.getOldBook filters on.
                book.setRating(Float.parseFloat(((JSONObject)json.get("rating")).get("average").toString()));
                book.setNumRater(Integer.parseInt(((JSONObject)json.get("rating")).get("numRaters").toString()));
                // The saved entity returned by save is what goes into the type's book list, and
                // the type is then saved with it.
                books.add(bookRepository.save(book));
                type.setContainBook(books);
                typeRepository.save(type);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else
            return false;
    }

    /**
     * Closes the first open loan for this WeChat user and ISBN-13. Lookups use ISBN-13 only.
     */
    @PostMapping("/admin/returnbook")
    public Map<String, String> returnBook(@RequestBody Map<String, String> body){
        Map<String, String> map = new HashMap<String, String> ();
        Lend lend = lendRepository.findFirstByLenderAndBookAndStatus(userRepository.findByWechatName(body.get("wechat")),bookRepository.findByIsbn13(body.get("ISBN")),0);
        if(lend==null){
            map.put("result","无此借阅信息");
            return map;
        }
        // Status 1 takes the loan out of the open-loan queries and out of the reminder job.
        lend.setStatus(1);
        Book book = bookRepository.findByIsbn13(body.get("ISBN"));
        // Undoes the counter changes made by lendBook: one fewer lent and one more in stock.
        book.setLendNum(book.getLendNum()-1);
        book.setStoreNum(book.getStoreNum()+1);
        bookRepository.save(book);
        lendRepository.save(lend);
        map.put("result","还书成功");
        return  map;
    }

    @GetMapping(value = "/book/id/{id}")
    public Book GetBookById(@PathVariable("id") Integer id) {
        // Returns null when no book has this id.
        return bookRepository.findById(id).orElse(null);
    }

    @GetMapping(value = "/book/isbn/{isbn}")
    public Book GetBookByIsbn(@PathVariable("isbn") String isbn) {
        // ISBN-13 takes precedence, and ISBN-10 is tried only when it misses.
        if(bookRepository.findByIsbn13(isbn)!=null){
            return bookRepository.findByIsbn13(isbn);
        }else{
            return bookRepository.findByIsbn10(isbn);
        }
    }
    /**
     * Takes form or query parameters rather than a JSON body and adapts them to the body lendBook
     * expects.
     */
    @PostMapping("/book/lendbook/id")
    public Map<String,String> LendBookById(@RequestParam("id") Integer id, @RequestParam("wechatCount") String wechat ){
        Book book = bookRepository.findById(id).orElse(null);
        Map<String, String> body = new HashMap<String, String> ();
        // An unknown id becomes an empty ISBN, which lendBook then looks up like any other value.
        body.put("ISBN", book == null ? "" : book.getIsbn13());
        body.put("wechat", wechat);
        return bookController.lendBook(body);
    }

}
