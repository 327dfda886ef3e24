/*
 * Creates an account from name, mobile number and password. btnRegistration trims each field,
 * checks that each is non-empty in order, shows the progress bar and calls postRegistration. A
 * rejected request shows the server's Message and an accepted one shows the registration
 * confirmation dialog. A missing body or network failure shows the generic warning. btnLogin
 * switches to Login and finishes this screen.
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
import com.lanvator.mehndi.designs.models.Responses;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Registration extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);
    }

    public void btnRegistration(View view) {
        ProgressBar registrationProgress = findViewById(R.id.RegistrationProgress);
        EditText userName = findViewById(R.id.Username);
        EditText mobileNo = findViewById(R.id.MobileNo);
        EditText password = findViewById(R.id.Password);

        // Trimming makes whitespace-only input count as empty and drops spaces around each value
        // before sending.
        final String USERNAME = userName.getText().toString().trim();
        final String MOBILE = mobileNo.getText().toString().trim();
        final String PASSWORD = password.getText().toString().trim();

        // Only the first empty field gets an error; the request is sent only when all three are
        // filled.
        if (USERNAME.equals("")) {
            userName.setError("Name field is required");
            return;
        } else if (MOBILE.equals("")) {
            mobileNo.setError("Mobile No field is required");
            return;
        } else if (PASSWORD.equals("")) {
            password.setError("Password field is required");
            return;
        } else {
            registrationProgress.setVisibility(View.VISIBLE);
        }

        // Registration Api
        RetrofitClient.getInstance().getApi().postRegistration(USERNAME, MOBILE, PASSWORD).enqueue(new Callback<Responses>() {
            @Override
            public void onResponse(Call<Responses> call, Response<Responses> response) {
                if (response.body() != null) {
                    if (!response.body().Success) {
                        new MyDialog(Registration.this).Warning(response.body().Message);
                    } else {
                        // The screen stays open on success; what happens next is left to the
                        // confirmation dialog.
                        new MyDialog(Registration.this).RegistrationConfirm();
                    }
                    // Progress is hidden after either outcome of a reply with a body.
                    registrationProgress.setVisibility(View.INVISIBLE);
                } else {
                    // A null body, such as on an error status, is treated like a network failure.
                    onFailure(call, new Throwable("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<Responses> call, Throwable t) {
                t.printStackTrace();
                registrationProgress.setVisibility(View.INVISIBLE);
                new MyDialog(Registration.this).Warning(null);
            }
        });
    }

    public void btnLogin(View view) {
        startActivity(new Intent(Registration.this, Login.class));
        finish();
    }
}
