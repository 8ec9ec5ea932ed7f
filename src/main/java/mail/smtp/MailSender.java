/*
 * Sends one HTML mail over SMTP. The setters fill the fields, and then send() posts onStart to the
 * main thread, builds and sends the message on a new thread, and posts onSuccess or onFailure back
 * to the main thread. The worker thread reads the fields only when it runs, so every setter call
 * belongs before send(). The callback is optional: without it the mail still goes, but nothing
 * reports the outcome.
 */
package mail.smtp;

import android.os.Handler;
import android.os.Looper;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one HTML mail over SMTP with JavaMail, on a thread of its own, signing in as the sender.
 * The system properties gallery.smtp.host and gallery.smtp.port, when set, take the place of the
 * host and port that the caller gives, so that a run can point the mail at a server of its own.
 */
public class MailSender {
    /**
     * Each value is read by the worker thread that send() starts. from is both the sender address
     * and the SMTP user name.
     */
    private String from, senderName, password, host, to, subject, content;
    private int port;
    private boolean secure;
    private SendMailCallback callback;

    public void setFrom(String from) { this.from = from; }
    public void setSenderName(String senderName) { this.senderName = senderName; }
    public void setPassword(String password) { this.password = password; }
    public void setHost(String host) { this.host = host; }
    public void setPort(int port) { this.port = port; }
    public void setSecure(boolean secure) { this.secure = secure; }
    public void setTo(String to) { this.to = to; }
    public void setSubject(String subject) { this.subject = subject; }
    public void setContent(String content) { this.content = content; }
    public void setCallback(SendMailCallback callback) { this.callback = callback; }

    public void send() {
        // Posting through a main-looper Handler makes every callback run on the UI thread,
        // whichever thread called send().
        Handler main = new Handler(Looper.getMainLooper());
        if (callback != null) main.post(callback::onStart);
        new Thread(() -> {
            String error = null;
            try {
                Properties props = new Properties();
                // A set system property wins over the field. For example, with gallery.smtp.port
                // set to 2525, the port given to setPort is ignored.
                props.put("mail.smtp.host", System.getProperty("gallery.smtp.host", host));
                props.put("mail.smtp.port", System.getProperty("gallery.smtp.port", String.valueOf(port)));
                props.put("mail.smtp.auth", "true");
                // secure turns on STARTTLS over the same connection; it does not open a direct TLS
                // socket.
                props.put("mail.smtp.starttls.enable", String.valueOf(secure));
                Session session = Session.getInstance(props, new Authenticator() {
                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        // JavaMail asks for these credentials because mail.smtp.auth is true, so
                        // the sender address also serves as the login name.
                        return new PasswordAuthentication(from, password);
                    }
                });
                MimeMessage message = new MimeMessage(session);
                // The UTF-8 charset for the display name is why UnsupportedEncodingException is
                // caught below.
                message.setFrom(new InternetAddress(from, senderName, "UTF-8"));
                // parse takes a comma-separated list, so to may name several recipients; a
                // malformed list fails here as a MessagingException.
                message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
                message.setSubject(subject, "UTF-8");
                message.setContent(content, "text/html; charset=UTF-8");
                Transport.send(message);
            } catch (MessagingException | java.io.UnsupportedEncodingException e) {
                // Some exceptions carry no message, so toString() is used instead, and onFailure
                // never receives null.
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
            // The lambda needs an effectively final copy, because error is reassigned inside the
            // try.
            String failure = error;
            if (callback != null) main.post(() -> {
                if (failure == null) callback.onSuccess();
                else callback.onFailure(failure);
            });
        }).start();
    }
}
