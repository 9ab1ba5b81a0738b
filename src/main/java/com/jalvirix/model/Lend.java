/*
 * JPA entity recording one loan: which book, which user borrowed it, when it was lent, its due
 * date and whether it is still out. Many loans may point at the same book and the same user.
 */
package com.jalvirix.model;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class Lend {
    @Id
    @GeneratedValue
    private Integer id;
    /**
     * This and lender are plain many-to-one links, so saving a loan requires the book and user to
     * be saved already.
     */
    @ManyToOne
    private Book book;
    @ManyToOne
    private User lender;
    private Date lendTime;
    /**
     * Due date; after a loan through the lending endpoint, BookJobsTest finds it exactly 60 days
     * after lendTime.
     */
    private Date untilTime;
    // 0: lent, 1: returned
    private int status;

    public Integer getId() {
        return id;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public User getLender() {
        return lender;
    }

    public void setLender(User lender) {
        this.lender = lender;
    }

    public Date getLendTime() {
        return lendTime;
    }

    public void setLendTime(Date lendTime) {
        this.lendTime = lendTime;
    }

    public Date getUntilTime() {
        return untilTime;
    }

    public void setUntilTime(Date untilTime) {
        this.untilTime = untilTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
