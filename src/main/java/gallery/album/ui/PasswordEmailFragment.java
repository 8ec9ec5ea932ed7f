/*
 * Handles the email step for a private-album PIN: it either binds a recovery email to a new PIN or
 * mails a stored PIN back. With a non-empty "pin_code" argument, the user types an email twice;
 * when both match, the PIN and email are saved to default shared preferences, the fragment removes
 * itself and the parent's PasswordSetListener is told. With no PIN, only one field shows, and if
 * the typed address equals the saved one, sendPasswordEmail mails the saved PIN over SMTP behind a
 * progress dialog. After a successful send, a two-minute countdown on the button must run out
 * before the email watcher is added again. Text watchers enable the confirm button only for input
 * that matches emailPattern, and while attached the fragment registers with a SelectionCallback
 * host.
 */
package gallery.album.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputEditText;

import app.media.ui.Selectable;
import app.media.ui.SelectionCallback;
import gallery.R;
import mail.smtp.MailSender;
import mail.smtp.SendMailCallback;

import java.util.regex.Pattern;

public class PasswordEmailFragment extends Fragment implements View.OnClickListener, Selectable {
    public TextInputEditText emailEditText;
    public TextInputEditText confirmEmailEditText;
    public AppCompatButton confirmButton;
    public Pattern emailPattern;

    /**
     * Comes from the arguments; it stays null when newInstance() is used without a PIN.
     */
    public String pinCode;
    /**
     * True for a null or empty PIN; it selects retrieval mode for the whole life of the fragment.
     */
    public boolean isPinEmpty;
    /**
     * Holds the saved PIN, the recovery email and the time of the last successful send.
     */
    public SharedPreferences prefs;

    public PasswordSetListener listener;

    public ProgressDialog progressDialog;
    /**
     * Set when a send starts and cleared on success or failure, so a second tap during a send does
     * not start another.
     */
    public boolean isSending = false;
    /**
     * Set when the progress dialog is cancelled; the next confirm tap shows the dialog again
     * instead of sending.
     */
    public boolean isDialogCancelled = false;
    /**
     * Created only in retrieval mode during the cooldown; onDestroy cancels it.
     */
    public CountDownTimer resendTimer;

    public interface PasswordSetListener {
        void onPasswordSet();
    }

    /**
     * With no arguments, pinCode stays null and the fragment opens in retrieval mode.
     */
    public static PasswordEmailFragment newInstance() {
        return new PasswordEmailFragment();
    }

    public static PasswordEmailFragment newInstance(String pinCode) {
        PasswordEmailFragment fragment = new PasswordEmailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("pin_code", pinCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.cgallery_fragment_email, container, false);
        // Root-view clicks also reach onClick, which ignores any id but the confirm button.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        AppCompatTextView emailHint = view.findViewById(R.id.cgallery_email_hint);
        AppCompatTextView pinTv = view.findViewById(R.id.cgallery_pin);
        emailEditText = view.findViewById(R.id.cgallery_mail);
        confirmEmailEditText = view.findViewById(R.id.cgallery_confirm_mail);
        confirmButton = view.findViewById(R.id.btn_confirm);

        emailPattern = Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");

        emailEditText.requestFocus();
        if (isPinEmpty) {
            // to get password, you can retrieve password every 2 minutes.
            long lastRetrieveTime = prefs.getLong("key_prefs_last_retrieve_time", 0L);
            // Worked example: a send 45 s ago gives delta 45000, below 120000, so a 75000 ms timer
            // runs and the button reads the resend label with "( 75 )", then "( 74 )" and so on;
            // with no saved time, the default 0 makes delta huge and sending is offered at once.
            long currentTimeMillis = System.currentTimeMillis();
            long delta = currentTimeMillis - lastRetrieveTime;
            if (delta >= 2 * 60 * 1000) {
                confirmButton.setText(R.string.cgallery_emailSend);
                emailEditText.addTextChangedListener(emailWatcher);
            } else {
                // During the cooldown, emailWatcher is added only in onFinish, so typing does not
                // change the button's enabled state until the timer ends.
                resendTimer = new CountDownTimer(2 * 60 * 1000 - delta, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        String btnText = getString(R.string.cgallery_emailResend) + "( " + (millisUntilFinished / 1000) + " )";
                        confirmButton.setText(btnText);
                    }

                    @Override
                    public void onFinish() {
                        confirmButton.setText(R.string.cgallery_emailSend);
                        // The enabled state is recomputed from the current text because no watcher
                        // ran while the timer counted down.
                        if (emailEditText.getText() != null) {
                            boolean isMatch = emailPattern.matcher(emailEditText.getText().toString()).matches();
                            confirmButton.setEnabled(isMatch && emailEditText.getText().length() != 0);
                        }
                        emailEditText.addTextChangedListener(emailWatcher);
                    }
                }.start();
            }
        } else {
            confirmButton.setText(R.string.cgallery_confirm);
            emailEditText.addTextChangedListener(emailWatcher);
        }
        confirmButton.setOnClickListener(this);
        // This watcher matches the pattern against the confirm field's text and needs both fields
        // non-empty; whether the two addresses are equal is checked only on click.
        confirmEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isMatch=emailPattern.matcher(s.toString()).matches();
                confirmButton.setEnabled(isMatch &&
                        emailEditText.getText()!=null &&emailEditText.getText().length()!=0
                        &&confirmEmailEditText.getText()!=null &&confirmEmailEditText.getText().length()!=0);
            }
        });
        // Retrieval mode hides the PIN label and the confirm field.
        if (isPinEmpty) {
            emailHint.setText(R.string.cgallery_retrievePassword);
            pinTv.setVisibility(View.GONE);
            confirmEmailEditText.setVisibility(View.GONE);
        } else {
            emailHint.setText(R.string.cgallery_emailHint);
            pinTv.setText("PIN: " + pinCode);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Falls back to "" when the key is missing, which also counts as an empty PIN.
            pinCode = bundle.getString("pin_code", "");
        }
        isPinEmpty = TextUtils.isEmpty(pinCode);
        // Loaded in onCreate so it is ready before onViewCreated reads the last send time.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Up navigation pops the back stack; in set-PIN mode it also removes this fragment
        // explicitly, allowing a commit after state save.
        if (item.getItemId() == android.R.id.home) {
            requireActivity().getSupportFragmentManager().popBackStack();
            if (!isPinEmpty) {
                FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
                ft.remove(this);
                ft.commitAllowingStateLoss();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resendTimer != null) {
            resendTimer.cancel();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        // The listener is taken only from a parent fragment that implements PasswordSetListener;
        // otherwise onPasswordSet is never called.
        if (parentFragment instanceof PasswordSetListener) {
            this.listener = (PasswordSetListener) parentFragment;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectionCallback) {
            ((SelectionCallback) activity).onItemSelected(this);
        }
    }

    @Override
    public void onDetach() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectionCallback) {
            ((SelectionCallback) activity).onItemDeselected(this);
        }
        super.onDetach();
    }

    @Override
    public boolean isSelectable() {
        // Pops every back-stack entry down to and including "private2Email", and answers false.
        getFragmentManager().popBackStack("private2Email", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            // Hides the soft keyboard before acting on the input.
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            if (isPinEmpty) {
                if (emailEditText.getText() == null) {
                    return;
                }
                String email = emailEditText.getText().toString().trim();
                // A send happens only when the typed address equals the saved recovery email; with
                // no email saved, the stored value is null, never equal, so the mismatch toast
                // shows.
                boolean isEquals = TextUtils.equals(email, prefs.getString("key_prefs_retrieve_pwd_email", null));
                if (isEquals) {
                    // Three cases: idle, so it sends; the dialog was cancelled, so it is shown
                    // again; a send is running with its dialog visible, so nothing happens.
                    if (!isDialogCancelled && !isSending) {
                        isSending = true;
                        sendPasswordEmail(email, prefs.getString("key_prefs_private_password", ""));
                    } else if (isDialogCancelled) {
                        // the progress dialog was cancelled while sending; show it again
                        progressDialog.show();
                        isDialogCancelled = false;
                    }
                } else {
                    Toast.makeText(requireActivity(), R.string.cgallery_emailNotMatch, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (emailEditText.getText() != null && confirmEmailEditText.getText() != null) {
                    String email = emailEditText.getText().toString().trim();
                    String confirmEmail = confirmEmailEditText.getText().toString().trim();
                    boolean isEquals = TextUtils.equals(email, confirmEmail);
                    if (isEquals) {
                        // The PIN is stored as the private password and the confirmed address as
                        // the recovery email, written asynchronously by apply.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("key_prefs_private_password", pinCode);
                        editor.putString("key_prefs_retrieve_pwd_email", confirmEmail);
                        editor.apply();

                        // The removal is committed first, allowing state loss, and only then is
                        // the listener notified.
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.remove(this);
                        ft.commitAllowingStateLoss();

                        if (listener != null) {
                            listener.onPasswordSet();
                        }
                    } else {
                        Toast.makeText(requireActivity(), R.string.cgallery_emailError, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Builds the progress dialog and an SMTP message whose body carries pwd with <br> line breaks,
     * then sends it through MailSender. Its callback shows the dialog on start; on success it
     * records the send time that starts the two-minute cooldown and shows a confirmation; on
     * failure it dismisses the dialog and shows a toast.
     */
    public final void sendPasswordEmail(String receiver, String pwd) {
        progressDialog = new ProgressDialog(requireActivity());
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isDialogCancelled = true;
            }
        });
        progressDialog.setMessage(getString(R.string.cgallery_emailInProgress));
        String sender = "no-reply@mailer.example";
        String text = "Your Gallery password is " + pwd
                + ". Please use it to access the private album.<br>If we send the wrong address, please ignore it, thank you.<br><br>The Gallery Team";

        MailSender builder = new MailSender();
        builder.setFrom(sender);
        builder.setSenderName("Gallery");
        builder.setPassword("YOUR_MAIL_API_KEY");
        builder.setHost("smtp.mailgun.org");
        builder.setPort(587);
        builder.setSecure(true);
        builder.setTo(receiver);
        builder.setSubject("Retrieve password - Gallery");
        builder.setContent(text);
        builder.setCallback(new SendMailCallback() {
            @Override
            public void onStart() {
                // send mail starts
                if (!requireActivity().isFinishing()) {
                    isSending = true;
                    progressDialog.show();
                }
            }

            @Override
            public void onSuccess() {
                // send mail successfully.
                isSending = false;
                // If the dialog was cancelled, success passes silently: no send time is saved, so
                // no cooldown starts and no confirmation appears; the flag is then reset.
                if (!isDialogCancelled) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong("key_prefs_last_retrieve_time", System.currentTimeMillis());
                    editor.apply();
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    if (!activity.isFinishing()) {
                        progressDialog.dismiss();
                    }
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireActivity());
                    dialogBuilder.setMessage(R.string.cgallery_emailSuccess);
                    dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // OK pops back through the "private2Email" entry, the same as
                            // isSelectable does.
                            getFragmentManager().popBackStack("private2Email", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            dialog.dismiss();
                        }
                    }).show();
                }
                isDialogCancelled = false;
            }

            @Override
            public void onFailure(String errStr) {
                // send mail failed.
                isSending = false;
                // Failure resets both flags so the next tap sends again.
                isDialogCancelled = false;
                if (getActivity() != null) {
                    if (!getActivity().isFinishing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(getActivity(), R.string.cgallery_emailFailed, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.send();
    }

    /**
     * Watches the first field and matches the pattern against its text; retrieval mode needs only
     * that field non-empty, while set-PIN mode also needs the confirm field non-empty.
     */
    public final TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean isMatch = emailPattern.matcher(s.toString()).matches();
            if (isPinEmpty) {
                confirmButton.setEnabled(isMatch &&
                        emailEditText.getText()!=null &&emailEditText.getText().length()!=0
                );
            }else {
                confirmButton.setEnabled(isMatch &&
                        emailEditText.getText()!=null &&emailEditText.getText().length()!=0
                        &&confirmEmailEditText.getText()!=null &&confirmEmailEditText.getText().length()!=0);
            }

        }
    };
}
