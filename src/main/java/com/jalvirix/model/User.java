/*
 * JPA entity for a library user, who is identified in requests by WeChat name. It holds the user's
 * email address with its verification code and state, and the books the user is waiting for. The
 * table is named users because user is a reserved word in H2 and in several other databases.
 */
package com.jalvirix.model;

import java.util.Date;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

@Entity
@Table(name = "users")
public class User {
    @Id
    @GeneratedValue
    private Integer id;
    /**
     * Requests name the user by this value, and the test helpers look users up by it.
     */
    private String wechatName;
    /**
     * Registration refuses an address that is already stored for another user, and the reminder
     * mails are sent here.
     */
    private String email;
    /**
     * Code mailed at registration; MailJobsTest reads a five-digit code from the mail, and sending
     * it back sets status to 1.
     */
    private String vircode;
    // 0: email not verified, 1: verified
    private int status;
    private Date regTime;
    // reserved books; eager, so that the daily task reads them outside a request
    @ManyToMany(fetch = FetchType.EAGER)
    private List<Book> appointBook;

    public Integer getId() {
        return id;
    }

    public String getWechatName() {
        return wechatName;
    }

    public void setWechatName(String wechatName) {
        this.wechatName = wechatName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getVircode() {
        return vircode;
    }

    public void setVircode(String vircode) {
        this.vircode = vircode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getRegTime() {
        return regTime;
    }

    public void setRegTime(Date regTime) {
        this.regTime = regTime;
    }

    /**
     * Per DailyMailTaskTest, the daily job removes a book from this list once it is back in stock,
     * and keeps books that are still out.
     */
    public List<Book> getAppointBook() {
        return appointBook;
    }

    public void setAppointBook(List<Book> appointBook) {
        this.appointBook = appointBook;
    }
}
