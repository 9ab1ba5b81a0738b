/*
 * Runs the daily reminder job once by calling it directly, then checks which mails reach the
 * GreenMail server and how the job changes users' reservations.
 */
package com.jalvirix;

import com.jalvirix.Tool.ScheduledTest;
import com.jalvirix.model.Book;
import com.jalvirix.model.Lend;
import com.jalvirix.model.User;

import java.util.Calendar;
import java.util.Date;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DailyMailTaskTest extends JobTestBase {
    @Autowired ScheduledTest task;

    /**
     * Saves a loan due daysLeft days from now, with a new book and a new verified user; the ISBN
     * ends with daysLeft, so single-digit values give each loan a distinct book.
     */
    void saveLend(String wechat, int daysLeft) {
        Calendar until = Calendar.getInstance();
        until.add(Calendar.DATE, daysLeft);
        Lend lend = new Lend();
        lend.setBook(saveBook("978000000010" + daysLeft, "due in " + daysLeft, 0, 0, 0));
        lend.setLender(saveUser(wechat, 1));
        lend.setLendTime(new Date());
        lend.setUntilTime(until.getTime());
        lendRepository.save(lend);
    }

    @Test
    void mailsDueRemindersAndArrivals() throws Exception {
        // A loan due in 5 days gets a due-date mail, while one due in 6 days does not.
        saveLend("amy", 5);
        saveLend("bob", 6);
        // Cat reserved a book that now has a copy, so cat gets an arrival mail; dan's reserved
        // book has none, so dan gets no mail.
        saveUser("cat", 1, saveBook("9780000000201", "back in stock", 1, 0, 0));
        saveUser("dan", 1, saveBook("9780000000202", "still out", 0, 0, 0));

        task.sendReminderMails();

        MimeMessage[] mails = greenMail.getReceivedMessages();
        // Exactly two mails, so bob and dan receive nothing.
        assertEquals(2, mails.length);
        assertEquals("图书到期通知", greenMail.getReceivedMessagesForDomain("amy@mail.example")[0].getSubject());
        assertEquals("图书到货通知", greenMail.getReceivedMessagesForDomain("cat@mail.example")[0].getSubject());
        // After its arrival mail, the reservation is removed, while the unarrived one stays.
        assertEquals(0, userRepository.findByWechatName("cat").getAppointBook().size());
        assertEquals(1, userRepository.findByWechatName("dan").getAppointBook().size());
    }
}
