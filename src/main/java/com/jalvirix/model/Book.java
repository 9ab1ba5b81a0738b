/*
 * JPA entity for one book title in the library: its identifiers, descriptive text, rating data and
 * stock counters, with plain getters and setters and no logic of its own. The authors list goes
 * into its own collection table, and the catalog and summary go into large-object columns, so
 * their length is not limited to a normal string column.
 */
package com.jalvirix.model;

import java.util.List;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;

@Entity
public class Book {
    /**
     * The persistence provider assigns this on first save, so there is no setter, and a new Book
     * has a null id until it is saved.
     */
    @Id
    @GeneratedValue
    private Integer id;
    /**
     * Books are looked up by either ISBN form; the test helper fills this one by dropping the
     * first three digits of isbn13.
     */
    private String isbn10;
    private String isbn13;
    private String title;
    private String publisher;
    private String imgUrl;
    /**
     * Price and publish date are kept as text, just as received, with no parsing or format check.
     */
    private String price;
    private String publishDate;
    @Lob
    private String catalog;
    @Lob
    private String summary;
    @ElementCollection
    private List<String> author;
    /**
     * Average score, read together with numRater; the classic-book listing in BookJobsTest leaves
     * out a book rated 9.0 with 1999 raters and one rated 8.5 with 5000 raters.
     */
    private float rating;
    private int numRater;
    /**
     * Copies on the shelf; per BookJobsTest, a loan lowers it by one and raises lendNum by one, a
     * return reverses both, and no loan is made at zero.
     */
    private int storeNum;
    private int lendNum;

    public Integer getId() {
        return id;
    }

    public String getIsbn10() {
        return isbn10;
    }

    public void setIsbn10(String isbn10) {
        this.isbn10 = isbn10;
    }

    public String getIsbn13() {
        return isbn13;
    }

    public void setIsbn13(String isbn13) {
        this.isbn13 = isbn13;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public List<String> getAuthor() {
        return author;
    }

    public void setAuthor(List<String> author) {
        this.author = author;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public int getNumRater() {
        return numRater;
    }

    public void setNumRater(int numRater) {
        this.numRater = numRater;
    }

    public int getStoreNum() {
        return storeNum;
    }

    public void setStoreNum(int storeNum) {
        this.storeNum = storeNum;
    }

    public int getLendNum() {
        return lendNum;
    }

    public void setLendNum(int lendNum) {
        this.lendNum = lendNum;
    }
}
