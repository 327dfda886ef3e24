/*
 * Signs an artist in with mobile number and password. btnLogin checks both fields, shows the
 * progress bar and calls userLogin. On success it replaces the stored session with the returned
 * Artist and moves to Dashboard. A server rejection shows the server's Message, while a missing
 * body or network failure shows the generic warning. The other two handlers switch to Welcome or
 * Registration and finish this screen.
 */
package com.lanvator.mehndi.designs.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvator.mehndi.designs.R;
import com.lanvator.mehndi.designs.helpers.MyDialog;
import com.lanvator.mehndi.designs.helpers.RetrofitClient;
import com.lanvator.mehndi.designs.helpers.Session;
import com.lanvator.mehndi.designs.models.Responses;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
    }

    public void btnLogin(View view) {
        ProgressBar loginProgress = findViewById(R.id.LoginProgress);
        EditText mobileNo = findViewById(R.id.MobileNo);
        EditText password = findViewById(R.id.Password);

        // These values are not trimmed, so whitespace-only input passes the empty checks and is
        // sent as typed.
        final String MOBILE = mobileNo.getText().toString();
        final String PASSWORD = password.getText().toString();

        // Fields are checked in order and only the first empty one gets an error before returning.
        if (MOBILE.equals("")) {
            mobileNo.setError("Mobile No field is required");
            return;
        } else if (PASSWORD.equals("")) {
            password.setError("Password field is required");
            return;
        } else {
            loginProgress.setVisibility(View.VISIBLE);
        }

        // Login Api
        RetrofitClient.getInstance().getApi().userLogin(MOBILE, PASSWORD).enqueue(new Callback<Responses>() {
            @Override
            public void onResponse(Call<Responses> call, Response<Responses> response) {
                if (response.body() != null) {
                    if (!response.body().Success) {
                        new MyDialog(Login.this).Warning(response.body().Message);
                    } else {
                        Session session = new Session(Login.this);
                        // Clearing the old session and favorites before storing the new Artist
                        // keeps nothing from an earlier account.
                        session.unsetSession();
                        session.unsetFavorite();
                        session.setSession(response.body().Artist);

                        Intent intent = new Intent(Login.this, Dashboard.class);
                        startActivity(intent);
                        // Finishing removes Login from the back stack once signed in.
                        finish();
                    }
                    // Runs for both rejection and success; on success the screen is already
                    // finishing.
                    loginProgress.setVisibility(View.INVISIBLE);
                } else {
                    // A null body, such as on an error status, goes through the same path as a
                    // network failure.
                    onFailure(call, new Throwable("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<Responses> call, Throwable t) {
                t.printStackTrace();
                loginProgress.setVisibility(View.INVISIBLE);
                new MyDialog(Login.this).Warning(null);
            }
        });
    }

    public void forgotRequestClick(View view) {
        startActivity(new Intent(Login.this, Welcome.class));
        finish();
    }

    public void btnRegistration(View view) {
        startActivity(new Intent(Login.this, Registration.class));
        finish();
    }
}
