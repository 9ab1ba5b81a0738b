/*
 * End-to-end tests of the book listing, lookup, lending, return, reservation and category
 * endpoints. Each test seeds the emptied H2 database through the JobTestBase helpers and drives
 * requests through MockMvc. Results are checked in the JSON responses and also read back from the
 * repositories, so a wrong stored counter shows up even when the response text still matches.
 */
package com.jalvirix;

import com.jalvirix.model.Book;
import com.jalvirix.model.Lend;
import com.jalvirix.model.Type;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.hamcrest.Matchers.contains;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

class BookJobsTest extends JobTestBase {

    @Test
    void listsAllNewestAndClassicBooks() throws Exception {
        // The three books straddle the classic list: the first has 9.0 and 2000 raters, the second
        // misses by one rater, and the third misses on rating, so only old comes back from
        // oldbook.
        saveBook("9780000000001", "old", 1, 9.0f, 2000);
        saveBook("9780000000002", "few raters", 1, 9.0f, 1999);
        saveBook("9780000000003", "rated 8.5", 1, 8.5f, 5000);
        mvc.perform(get("/book/all")).andExpect(jsonPath("$.books.length()").value(3));
        // With argument 2, newbook returns the two later-saved books, newest first; with argument
        // 4 the list is empty.
        mvc.perform(get("/book/newbook/2")).andExpect(jsonPath("$[*].title", contains("rated 8.5", "few raters")));
        mvc.perform(get("/book/newbook/4")).andExpect(content().json("[]"));
        mvc.perform(get("/book/oldbook/5")).andExpect(jsonPath("$[*].title", contains("old")));
    }

    @Test
    void findsBooksByIdIsbnSearchAndAuthor() throws Exception {
        // Bob wrote two books and Cy wrote one, so the related-books and author-search results
        // below each have exactly one match.
        Book tao = saveBook("9780000000011", "The Tao of Go", 1, 0, 0, "Ann", "Bob");
        saveBook("9780000000012", "Rust", 1, 0, 0, "Bob");
        saveBook("9780000000013", "Zig", 1, 0, 0, "Cy");
        mvc.perform(get("/book/id/" + tao.getId())).andExpect(jsonPath("$.title").value("The Tao of Go"));
        // An unknown id gives an empty body rather than an error.
        mvc.perform(get("/book/id/99999")).andExpect(content().string(""));
        mvc.perform(get("/book/isbn/9780000000012")).andExpect(jsonPath("$.title").value("Rust"));
        // saveBook stores the last ten digits as isbn10, so this shorter form also finds the book.
        mvc.perform(get("/book/isbn/0000000013")).andExpect(jsonPath("$.title").value("Zig"));
        // Related books are those sharing an author, with the book itself left out: Rust shares
        // Bob, and Zig shares no author.
        mvc.perform(get("/book/about/9780000000011")).andExpect(jsonPath("$[*].title", contains("Rust")));
        postJson("/book/search", "{\"searchStr\":\"Go\"}").andExpect(jsonPath("$[*].title", contains("The Tao of Go")));
        // Search matches authors as well as titles.
        postJson("/book/search", "{\"searchStr\":\"Cy\"}").andExpect(jsonPath("$[*].title", contains("Zig")));
    }

    @Test
    void lendsByIsbnAndReturns() throws Exception {
        saveBook("9780000000021", "Go", 2, 0, 0);
        saveUser("amy", 1);
        // Lends by the ten-digit form to a verified user, starting from 2 copies.
        postJson("/book/lend", "{\"ISBN\":\"0000000021\",\"wechat\":\"amy\"}").andExpect(jsonPath("$.result").value("借阅成功"));
        Book book = bookRepository.findByIsbn13("9780000000021");
        assertEquals(1, book.getStoreNum());
        assertEquals(1, book.getLendNum());
        Lend lend = lendRepository.findAll().get(0);
        // Milliseconds between lend and due time divided by 86400000 (one day) gives whole days,
        // expected to be 60.
        long days = (lend.getUntilTime().getTime() - lend.getLendTime().getTime()) / 86400000L;
        assertEquals(60, days);
        postJson("/user/lendbook", "{\"wechat\":\"amy\"}").andExpect(jsonPath("$.lendbook[0].book.title").value("Go"));

        postJson("/admin/returnbook", "{\"ISBN\":\"9780000000021\",\"wechat\":\"amy\"}").andExpect(jsonPath("$.result").value("还书成功"));
        book = bookRepository.findByIsbn13("9780000000021");
        assertEquals(2, book.getStoreNum());
        assertEquals(0, book.getLendNum());
        postJson("/user/lendbook", "{\"wechat\":\"amy\"}").andExpect(jsonPath("$.lendbook.length()").value(0));
        postJson("/user/lendhistory", "{\"wechat\":\"amy\"}").andExpect(jsonPath("$.lendhistory[0].status").value(1));
        // A user with no loan of this book is refused.
        postJson("/admin/returnbook", "{\"ISBN\":\"9780000000021\",\"wechat\":\"bob\"}").andExpect(jsonPath("$.result").value("无此借阅信息"));
        // A second return of an already-returned loan is refused, and the stock check below
        // confirms it added no copy.
        postJson("/admin/returnbook", "{\"ISBN\":\"9780000000021\",\"wechat\":\"amy\"}").andExpect(jsonPath("$.result").value("无此借阅信息"));
        assertEquals(2, bookRepository.findByIsbn13("9780000000021").getStoreNum());
        // The same user can borrow the book again once the first loan has been returned.
        postJson("/book/lend", "{\"ISBN\":\"9780000000021\",\"wechat\":\"amy\"}").andExpect(jsonPath("$.result").value("借阅成功"));
        postJson("/admin/returnbook", "{\"ISBN\":\"9780000000021\",\"wechat\":\"amy\"}").andExpect(jsonPath("$.result").value("还书成功"));
    }

    @Test
    void refusesLendWithoutStockOrVerifiedEmail() throws Exception {
        saveBook("9780000000031", "none left", 0, 0, 0);
        saveBook("9780000000032", "in stock", 1, 0, 0);
        saveUser("amy", 1);
        saveUser("bob", 0);
        postJson("/book/lend", "{\"ISBN\":\"9780000000031\",\"wechat\":\"amy\"}").andExpect(jsonPath("$.result").value("暂无此书库存"));
        // An ISBN that matches no book gives the same answer as a book with zero copies.
        postJson("/book/lend", "{\"ISBN\":\"9789999999999\",\"wechat\":\"amy\"}").andExpect(jsonPath("$.result").value("暂无此书库存"));
        postJson("/book/lend", "{\"ISBN\":\"9780000000032\",\"wechat\":\"bob\"}").andExpect(jsonPath("$.result").value("邮箱未认证"));
        // The refused requests left stock unchanged and created no loan.
        assertEquals(1, bookRepository.findByIsbn13("9780000000032").getStoreNum());
        assertTrue(lendRepository.findAll().isEmpty());
    }

    @Test
    void lendsById() throws Exception {
        Book book = saveBook("9780000000041", "Go", 1, 0, 0);
        saveUser("amy", 1);
        saveUser("bob", 0);
        // This endpoint takes form parameters id and wechatCount instead of a JSON body; the email
        // check is reached even though the book is in stock.
        mvc.perform(post("/book/lendbook/id").param("id", book.getId() + "").param("wechatCount", "bob"))
                .andExpect(jsonPath("$.result").value("邮箱未认证"));
        mvc.perform(post("/book/lendbook/id").param("id", "99999").param("wechatCount", "amy"))
                .andExpect(jsonPath("$.result").value("暂无此书库存"));
        mvc.perform(post("/book/lendbook/id").param("id", book.getId() + "").param("wechatCount", "amy"))
                .andExpect(jsonPath("$.result").value("借阅成功"));
        // The one copy is gone after the loan, and the loan appears in the user's current loans.
        assertEquals(0, bookRepository.findByIsbn13("9780000000041").getStoreNum());
        postJson("/user/lendbook", "{\"wechat\":\"amy\"}").andExpect(jsonPath("$.lendbook[0].book.title").value("Go"));
    }

    @Test
    void reservesOnlyBooksOutOfStock() throws Exception {
        saveBook("9780000000051", "none left", 0, 0, 0);
        saveBook("9780000000052", "in stock", 1, 0, 0);
        saveUser("amy", 1);
        // A reservation is refused while copies remain, and accepted only for a book with zero
        // copies.
        postJson("/user/submitappoint", "{\"isbn\":\"9780000000052\",\"wechat\":\"amy\"}").andExpect(jsonPath("$.result").value("图书有剩余"));
        postJson("/user/submitappoint", "{\"isbn\":\"9780000000051\",\"wechat\":\"amy\"}").andExpect(jsonPath("$.result").value("预约成功"));
        postJson("/user/appointbook", "{\"wechat\":\"amy\"}").andExpect(jsonPath("$[*].title", contains("none left")));
        // An unknown user gets an empty list rather than an error.
        postJson("/user/appointbook", "{\"wechat\":\"nobody\"}").andExpect(content().json("[]"));
        postJson("/user/submitappoint", "{\"isbn\":\"9789999999999\",\"wechat\":\"amy\"}").andExpect(jsonPath("$.result").value("暂无此书库存"));
        // An unknown user is refused with the unverified-email answer.
        postJson("/user/submitappoint", "{\"isbn\":\"9780000000051\",\"wechat\":\"nobody\"}").andExpect(jsonPath("$.result").value("邮箱未认证"));
    }

    @Test
    void buildsAndServesTheCategoryTree() throws Exception {
        mvc.perform(get("/tags/initTag"));
        // Running the initialization twice still yields 36 categories, so a repeated run adds no
        // duplicates.
        mvc.perform(get("/tags/initTag"));
        mvc.perform(get("/tags/all")).andExpect(jsonPath("$.length()").value(36));
        // Children of a parent come back in this fixed order.
        postJson("/tag/getchild", "{\"fatherType\":\"科技\"}")
                .andExpect(jsonPath("$[*].typename", contains("科普", "互联网", "编程", "通信")));
        Type type = typeRepository.findByTypename("编程");
        // The book is linked to the category through the repository directly, so the listing and
        // count below do not depend on the import endpoint.
        type.setContainBook(List.of(saveBook("9780000000061", "Go", 1, 0, 0)));
        typeRepository.save(type);
        postJson("/tag/books", "{\"name\":\"编程\"}").andExpect(jsonPath("$[*].title", contains("Go")));
        postJson("/tag/booknum", "{\"name\":\"编程\"}").andExpect(content().string("1"));
        // An unknown category name gives an empty list and a count of 0 rather than an error.
        postJson("/tag/books", "{\"name\":\"无此\"}").andExpect(content().json("[]"));
        postJson("/tag/booknum", "{\"name\":\"无此\"}").andExpect(content().string("0"));
    }
}
