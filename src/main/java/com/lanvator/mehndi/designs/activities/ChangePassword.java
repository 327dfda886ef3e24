/*
 * Lets a signed-in artist set a new password: the form is checked locally, then the new value is
 * sent along with the artist id from the saved session. A rejection from the server is shown with
 * the server's own message, while success clears the saved session and opens the logout dialog, so
 * the user has to sign in again. The progress bar shows only while the request is in flight.
 */
package com.lanvator.mehndi.designs.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanvator.mehndi.designs.R;
import com.lanvator.mehndi.designs.helpers.MyDialog;
import com.lanvator.mehndi.designs.helpers.RetrofitClient;
import com.lanvator.mehndi.designs.helpers.Session;
import com.lanvator.mehndi.designs.models.Artist;
import com.lanvator.mehndi.designs.models.Responses;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePassword extends AppCompatActivity {

    /**
     * Read once in onCreate; btnChangePassword reads its ArtistId, so this screen needs a saved
     * session to exist.
     */
    private Artist session;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.change_password);
        session = new Session(this).getSession();
        initToolbar();
    }

    private void initToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);

    }

    /**
     * Has the public void (View) shape that an android:onClick layout attribute needs; the views
     * are looked up on each click rather than kept in fields.
     */
    public void btnChangePassword(View view) {

        ProgressBar progressBar = findViewById(R.id.ChangeProgress);
        EditText newPassword = findViewById(R.id.NewPassword);
        EditText confirmPassword = findViewById(R.id.ConfirmPassword);
        // Trimmed values are compared, so " abc" and "abc " match and input of only spaces counts
        // as empty.
        String StrNewPassword = newPassword.getText().toString().trim();
        String StrConfirmPassword = confirmPassword.getText().toString().trim();

        // Checks run in order and only the first failure is flagged: an empty new password is
        // reported before an empty or mismatched confirmation.
        if(StrNewPassword.equals("")) {

            newPassword.setError("New password field is required");

        } else if(StrConfirmPassword.equals("")) {

            confirmPassword.setError("Confirm password field is required");

        } else if(!StrNewPassword.equals(StrConfirmPassword)){

            confirmPassword.setError("Password not matched");

        } else {

            progressBar.setVisibility(View.VISIBLE);

            // The confirmation is sent, which equals the new password once the checks above have
            // passed.
            RetrofitClient.getInstance().getApi().changePassword(session.ArtistId, StrConfirmPassword)
                    .enqueue(new Callback<Responses>() {
                        @Override
                        public void onResponse(Call<Responses> call, Response<Responses> response) {
                            if(response.body() != null) {
                                // Success is a flag in the body, so an HTTP-successful reply can
                                // still be a rejection that carries a Message.
                                if(!response.body().Success) {
                                    new MyDialog(ChangePassword.this).Warning(response.body().Message);
                                } else {
                                    // The session is cleared before the logout dialog is shown.
                                    new Session(ChangePassword.this).unsetSession();
                                    new MyDialog(ChangePassword.this).Logout();
                                }
                                progressBar.setVisibility(View.INVISIBLE);
                            } else {
                                onFailure(call, new Throwable("HTTP " + response.code()));
                            }
                        }

                        @Override
                        public void onFailure(Call<Responses> call, Throwable t) {
                            // Also reached for replies with no body, where a generic warning
                            // without a message is shown.
                            progressBar.setVisibility(View.INVISIBLE);
                            t.printStackTrace();
                            new MyDialog(ChangePassword.this).Warning(null);
                        }
                    });
        }

    }

}
