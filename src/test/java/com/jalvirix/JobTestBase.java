/*
 * Shared base for the integration tests: it starts the full application with an embedded database,
 * points mail at port 13465 and book lookups at port 18081, and wipes all tables before every
 * test. The helpers save books and users with the fewest fields the tests need and send JSON posts
 * through MockMvc.
 */
package com.jalvirix;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;
import com.jalvirix.model.Book;
import com.jalvirix.model.User;
import com.jalvirix.repository.BookRepository;
import com.jalvirix.repository.LendRepository;
import com.jalvirix.repository.TypeRepository;
import com.jalvirix.repository.UserRepository;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.jdbc.AutoConfigureTestDatabase;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

/**
 * The whole program on an in-memory H2, with an in-process SMTPS server where the settings send mail.
 */
@SpringBootTest(properties = {"spring.mail.port=13465", "book.api.base=http://localhost:18081/v2/book/isbn/"})
@AutoConfigureMockMvc
@AutoConfigureTestDatabase
abstract class JobTestBase {
    // Static, so one SMTPS server on the port given in spring.mail.port serves the class;
    // authentication is off, so any login from the mail settings is accepted.
    @RegisterExtension
    static GreenMailExtension greenMail = new GreenMailExtension(new ServerSetup(13465, "127.0.0.1", "smtps"))
            .withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());

    @Autowired MockMvc mvc;
    @Autowired BookRepository bookRepository;
    @Autowired UserRepository userRepository;
    @Autowired LendRepository lendRepository;
    @Autowired TypeRepository typeRepository;

    // Deletion order follows references: loans point at books and users, users' reservations and
    // categories' book lists point at books, so books go last.
    @BeforeEach
    void emptyDatabase() {
        lendRepository.deleteAll();
        userRepository.deleteAll();
        typeRepository.deleteAll();
        bookRepository.deleteAll();
    }

    // Returns the ResultActions so callers can chain their expectations.
    ResultActions postJson(String url, String json) throws Exception {
        return mvc.perform(post(url).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    // isbn10 is isbn13 without its first three characters (9780000000021 gives 0000000021), which
    // is not a real ISBN-10 check digit; with no authors given, the author list is empty.
    Book saveBook(String isbn13, String title, int storeNum, float rating, int numRater, String... authors) {
        Book book = new Book();
        book.setIsbn13(isbn13);
        book.setIsbn10(isbn13.substring(3));
        book.setTitle(title);
        book.setStoreNum(storeNum);
        book.setRating(rating);
        book.setNumRater(numRater);
        book.setAuthor(new ArrayList<>(Arrays.asList(authors)));
        return bookRepository.save(book);
    }

    User saveUser(String wechat, int status, Book... appointBooks) {
        User user = new User();
        user.setWechatName(wechat);
        user.setEmail(wechat + "@mail.example");
        user.setStatus(status);
        user.setAppointBook(new ArrayList<>(Arrays.asList(appointBooks)));
        return userRepository.save(user);
    }
}
