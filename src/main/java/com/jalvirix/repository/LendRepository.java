/*
 * Spring Data JPA repository that fetches a lender's lends, optionally narrowed by status or book.
 */
package com.jalvirix.repository;

import com.jalvirix.model.Book;
import com.jalvirix.model.Lend;
import com.jalvirix.model.User;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

public interface LendRepository extends JpaRepository<Lend, Integer> {
    List<Lend> findByLender(User user);
    List<Lend> findByLenderAndStatus(User lender, int status);
    /**
     * This returns a single lend, so the query throws if the lender has several lends of the same
     * book.
     */
    Lend findByLenderAndBook(User lender, Book book);
    /**
     * Only the first match is returned, so duplicate lends do not cause an error.
     */
    Lend findFirstByLenderAndBookAndStatus(User lender, Book book, int status);
}
