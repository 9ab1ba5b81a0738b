/*
 * Runs a daily job that emails borrowers five days before an open loan falls due, then emails
 * users whose reserved books are back in stock and removes those books from their reservations.
 * Loans are read through LendRepository, users through UserRepository, and mail goes out through
 * MailBySSL. A loan counts as open while its status is 0. BookController.lendBook sets that value,
 * and MainController.returnBook changes it to 1.
 */
package com.jalvirix.Tool;

import com.jalvirix.model.Book;
import com.jalvirix.model.Lend;
import com.jalvirix.model.User;
import com.jalvirix.repository.BookRepository;
import com.jalvirix.repository.LendRepository;
import com.jalvirix.repository.UserRepository;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.mail.MessagingException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class ScheduledTest {
    @Autowired LendRepository lendRepository;
    @Autowired UserRepository userRepository;
    @Autowired BookRepository bookRepository;
    // 每天 0 点 1 分执行
    @Scheduled(cron = "0 1 0 * * ?")
    public void sendReminderMails() throws MessagingException {
        List<Lend> lends = lendRepository.findAll();
        for(Lend lend:lends){
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(lend.getUntilTime());
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(new Date());
            // In the same calendar year the reminder needs a day-of-year gap of exactly 5, for
            // example due on day 125 and today being day 120. Loans that are already overdue or
            // further away never match.
            if(lend.getStatus()==0 && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)){
                if(cal1.get(Calendar.DAY_OF_YEAR)-cal2.get(Calendar.DAY_OF_YEAR)==5){
                    MailBySSL.sendMailBySSL("图书到期通知",lend.getLender().getEmail()
                            ,"<h1>你好</h1><hr/><br/><h4>欢迎使用“设计甲鱼红豆的借阅伴侣”，您借阅的图书《"+lend.getBook().getTitle()+"》将在五天后到期，请及时归还,本邮件请不要回复。</h4><br/><hr/>");
                }
            }else if(lend.getStatus()==0){
                // The year gap must be exactly one, so a loan due two or more years ahead never
                // triggers a reminder.
                if(cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR) == 1)//跨年
                {
                    // Across New Year the days left in the current year are added. If today is Dec
                    // 29 of a 365-day year (day 363) and the loan is due Jan 3 (day 3), the sum is
                    // 3 + 365 - 363 = 5.
                    if(cal1.get(Calendar.DAY_OF_YEAR) + cal2.getActualMaximum(Calendar.DAY_OF_YEAR) - cal2.get(Calendar.DAY_OF_YEAR)==5)
                    {
                        MailBySSL.sendMailBySSL("图书到期通知",lend.getLender().getEmail()
                                ,"<h1>你好</h1><hr/><br/><h4>欢迎使用“设计甲鱼红豆的借阅伴侣”，您借阅的图书《"+lend.getBook().getTitle()+"》将在五天后到期，请及时归还,本邮件请不要回复。</h4><br/><hr/>");
                    }
                }
            }
        }

        List<User> allUser = userRepository.findAll();
        for(User user:allUser){
            // Iterates over a copy so that removing the book from the user's own reservation list
            // below does not disturb the loop.
            for(Book book:new ArrayList<Book> (user.getAppointBook())){
                if(book.getStoreNum()>0){
                    MailBySSL.sendMailBySSL("图书到货通知",user.getEmail()
                            ,"<h1>你好</h1><hr/><br/><h4>欢迎使用“设计甲鱼红豆的借阅伴侣”，您预定的图书《"+book.getTitle()+"》已到货,本邮件请不要回复。</h4><br/><hr/>");
                    List<Book> books =  user.getAppointBook();
                    // Once the user has been notified, the book leaves the reservation list, so
                    // each arrival is mailed only once.
                    books.remove(book);
                    user.setAppointBook(books);
                }
                // Runs once per reserved book, whether or not a book was removed.
                userRepository.save(user);
            }
        }
    }
}
