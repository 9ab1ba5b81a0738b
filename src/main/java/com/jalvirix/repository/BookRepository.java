/*
 * Spring Data JPA repository that looks up a book by either ISBN form; each lookup returns null
 * when nothing matches.
 */
package com.jalvirix.repository;

import com.jalvirix.model.Book;

import org.springframework.data.jpa.repository.JpaRepository;

public interface BookRepository extends JpaRepository<Book, Integer> {
    Book findByIsbn13(String isbn13);
    Book findByIsbn10(String isbn10);
}
