package mail.smtp;

/**
 * What MailSender reports, on the main thread: the start of a send, then success or the failure.
 */
public interface SendMailCallback {
    void onStart();

    void onSuccess();

    void onFailure(String message);
}
