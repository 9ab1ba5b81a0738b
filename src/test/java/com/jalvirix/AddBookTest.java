/*
 * Tests the admin import of books by ISBN against a local Python HTTP service that answers
 * book-information lookups. The service is started once for the class and polled until it accepts
 * connections; each test then posts an ISBN, a copy count and a category name, and checks the
 * stored book through the read endpoints.
 */
package com.jalvirix;

import com.jalvirix.model.Book;

import java.net.Socket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Imports through the book-information stand-in (stubs/book-service.py) on the port the test settings name.
 */
class AddBookTest extends JobTestBase {
    static Process bookService;

    @BeforeAll
    static void startBookService() throws Exception {
        // Port 18081 matches book.api.base in JobTestBase's test properties, so import lookups
        // reach this process; inheritIO sends its output to the test log.
        bookService = new ProcessBuilder("python3", "stubs/book-service.py", "18081").inheritIO().start();
        // Tries up to 51 times, sleeping 100 ms after each of the first 50 failures (about five
        // seconds), and rethrows the last failure so the class fails instead of running against a
        // service that is not listening.
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("localhost", 18081)) {
                return;
            } catch (Exception e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    @AfterAll
    static void stopBookService() {
        bookService.destroy();
    }

    @Test
    void importsANewBookIntoItsCategory() throws Exception {
        // Builds the category tree first, so the category named in the import exists for the new
        // book to be filed under.
        mvc.perform(get("/tags/initTag"));
        // The count is sent as a string, and the endpoint answers with the plain text true.
        postJson("/admin/addbook", "{\"ISBN\":\"9780131103627\",\"count\":\"3\",\"type\":\"编程\"}").andExpect(content().string("true"));
        // Title, authors and ratings come from the service's reply, while storeNum equals the
        // posted count of 3.
        mvc.perform(get("/book/isbn/9780131103627"))
                .andExpect(jsonPath("$.title").value("The C Programming Language"))
                .andExpect(jsonPath("$.author", contains("Brian W. Kernighan", "Dennis M. Ritchie")))
                .andExpect(jsonPath("$.rating").value(9.4))
                .andExpect(jsonPath("$.numRater").value(2860))
                .andExpect(jsonPath("$.storeNum").value(3));
        postJson("/tag/books", "{\"name\":\"编程\"}").andExpect(jsonPath("$[*].title", contains("The C Programming Language")));
    }

    @Test
    void addsStockToAKnownIsbn10() throws Exception {
        // Starts with 1 copy and an explicit ISBN-10, so importing by that ISBN-10 must find the
        // existing book and add 2 to reach 3 rather than create a second book.
        Book book = saveBook("9780131103627", "The C Programming Language", 1, 0, 0);
        book.setIsbn10("0131103628");
        bookRepository.save(book);
        postJson("/admin/addbook", "{\"ISBN\":\"0131103628\",\"count\":\"2\",\"type\":\"编程\"}").andExpect(content().string("true"));
        mvc.perform(get("/book/isbn/9780131103627")).andExpect(jsonPath("$.storeNum").value(3));
    }

    @Test
    void answersFalseWhenNoBookIsAdded() throws Exception {
        // An empty ISBN, an empty count and an ISBN the service does not know each give false.
        postJson("/admin/addbook", "{\"ISBN\":\"\",\"count\":\"2\",\"type\":\"编程\"}").andExpect(content().string("false"));
        postJson("/admin/addbook", "{\"ISBN\":\"9780131103627\",\"count\":\"\",\"type\":\"编程\"}").andExpect(content().string("false"));
        postJson("/admin/addbook", "{\"ISBN\":\"9789999999999\",\"count\":\"2\",\"type\":\"编程\"}").andExpect(content().string("false"));
    }
}
