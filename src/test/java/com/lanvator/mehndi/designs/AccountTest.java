/*
 * Drives the account screens (registration, login, profile, profile editing and password change)
 * through their button handlers with a null View, against replies primed with answer. Each test
 * checks field validation in order, that no request goes out while a field fails, the fields or
 * query each request carries, what lands in the Session, and which screen opens next. One test
 * shuts the server down to check that every failing call path stops its spinner and warns.
 */
package com.lanvator.mehndi.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvator.mehndi.designs.activities.ChangePassword;
import com.lanvator.mehndi.designs.activities.Dashboard;
import com.lanvator.mehndi.designs.activities.Login;
import com.lanvator.mehndi.designs.activities.Profile;
import com.lanvator.mehndi.designs.activities.Registration;
import com.lanvator.mehndi.designs.activities.UpdateArtist;
import com.lanvator.mehndi.designs.activities.Welcome;
import com.lanvator.mehndi.designs.helpers.Session;
import com.lanvator.mehndi.designs.models.Responses;

import org.junit.Test;

import java.util.Arrays;

import okhttp3.mockwebserver.RecordedRequest;

public class AccountTest extends AppTest {

    /**
     * Only Success and Message are set; every other field stays at its default.
     */
    private static Responses result(boolean success, String message) {
        Responses r = new Responses();
        r.Success = success;
        r.Message = message;
        return r;
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /**
     * Null when the field shows no error.
     */
    private static CharSequence error(Activity activity, int field) {
        return ((EditText) activity.findViewById(field)).getError();
    }

    @Test
    public void registrationChecksEachFieldInTurnThenCreatesTheArtistAndLeadsToLogin() {
        Registration screen = start(Registration.class);
        int[] fields = {R.id.Username, R.id.MobileNo, R.id.Password};
        String[] errors = {"Name field is required", "Mobile No field is required", "Password field is required"};
        // On pass i the earlier fields are already filled, so only field i may show an error: pass
        // 0 flags only the name, pass 1 only the mobile, pass 2 only the password.
        for (int i = 0; i < fields.length; i++) {
            screen.btnRegistration(null);
            // Each field is checked and its error then cleared, so the next pass sees only fresh
            // errors.
            for (int j = 0; j < fields.length; j++) {
                assertEquals(j == i ? errors[i] : null, error(screen, fields[j]) == null ? null : error(screen, fields[j]).toString());
                ((EditText) screen.findViewById(fields[j])).setError(null);
            }
            // The name gets spaces around it and later arrives as "Asha", which shows it is
            // trimmed; mobile and password both get "90001".
            type(screen, fields[i], i == 0 ? " Asha " : "90001");
        }
        // No request went out while any field was empty.
        assertTrue(requests.isEmpty());
        answer("registration", result(true, "created"));
        screen.btnRegistration(null);
        RecordedRequest request = request("registration");
        assertEquals("Asha", field(request, "ArtistName"));
        assertEquals("90001", field(request, "MobileNo"));
        assertEquals("90001", field(request, "Password"));
        // The confirmation's positive button leads to Login.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Login.class.getName(), next(screen).getComponent().getClassName());
        // Registering does not sign the artist in.
        assertNull(new Session(screen).getSession());
    }

    @Test
    public void aDuplicateMobileShowsTheServersMessage() {
        Registration screen = start(Registration.class);
        type(screen, R.id.Username, "Asha");
        type(screen, R.id.MobileNo, "90001");
        type(screen, R.id.Password, "pw");
        // A reply with Success false shows its Message and opens nothing.
        answer("registration", result(false, "This mobile number is already registered"));
        screen.btnRegistration(null);
        request("registration");
        assertEquals("This mobile number is already registered", dialogMessage().toString());
        assertNull(next(screen));
    }

    @Test
    public void loginStoresTheSessionClearsFavoritesAndOpensDashboard() {
        Login screen = start(Login.class);
        screen.btnLogin(null);
        // Mobile is checked before password.
        assertEquals("Mobile No field is required", error(screen, R.id.MobileNo).toString());
        type(screen, R.id.MobileNo, "90007");
        screen.btnLogin(null);
        assertEquals("Password field is required", error(screen, R.id.Password).toString());
        assertTrue(requests.isEmpty());

        // A favorite stored before login must be gone after it.
        new Session(screen).addFavorite(design("1"));
        Responses ok = result(true, null);
        // artist("7") yields the name "Artist 7" checked below.
        ok.Artist = artist("7");
        answer("login", ok);
        type(screen, R.id.Password, "secret");
        screen.btnLogin(null);
        RecordedRequest request = request("login");
        assertEquals("90007", field(request, "MobileNo"));
        assertEquals("secret", field(request, "Password"));
        assertEquals("Artist 7", new Session(screen).getSession().ArtistName);
        assertFalse(new Session(screen).favoriteStatus(design("1")));
        assertEquals(Dashboard.class.getName(), next(screen).getComponent().getClassName());
        // Login finishes itself after opening Dashboard.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void badCredentialsShowTheServersMessage() {
        Login screen = start(Login.class);
        type(screen, R.id.MobileNo, "90007");
        type(screen, R.id.Password, "wrong");
        answer("login", result(false, "Invalid mobile number or password"));
        screen.btnLogin(null);
        request("login");
        assertEquals("Invalid mobile number or password", dialogMessage().toString());
        assertNull(new Session(screen).getSession());
        assertNull(next(screen));
    }

    /**
     * A successful reply carrying artist 7, whose mobile the profile shows as 900000007.
     */
    private Responses details() {
        Responses r = result(true, null);
        r.Artist = artist("7");
        return r;
    }

    @Test
    public void profileShowsTheArtistFromTheServerAndLogsOut() {
        signIn();
        answer("artist-details", details());
        Profile profile = start(Profile.class);
        // The id comes from the session that signIn stored.
        assertEquals("/artist-details?ArtistId=7", request("artist-details").getPath());
        assertEquals("Artist 7", ((TextView) profile.findViewById(R.id.ArtistName)).getText().toString());
        assertEquals("900000007", ((TextView) profile.findViewById(R.id.ArtistMobile)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.Container).getVisibility());
        // A pull to refresh sends a second artist-details request.
        refresh(profile);
        await(() -> requests.size() == 2);

        profile.btnLogout(null);
        assertNull(new Session(profile).getSession());
        Intent intent = next(profile);
        assertEquals(Welcome.class.getName(), intent.getComponent().getClassName());
        // Logout opens Welcome with CLEAR_TASK, dropping the screens behind it.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void editProfileIsPrefilledChecksNameThenMobileAndSaves() {
        signIn();
        answer("artist-details", details());
        UpdateArtist screen = start(UpdateArtist.class);
        request("artist-details");
        assertEquals("Artist 7", ((EditText) screen.findViewById(R.id.ArtistName)).getText().toString());
        // A lone space counts as empty, so the values are trimmed before checking.
        type(screen, R.id.ArtistName, " ");
        type(screen, R.id.ArtistMobile, " ");
        screen.btnUpdateArtist(null);
        assertEquals("Artist name field is required", error(screen, R.id.ArtistName).toString());
        // Only the name shows an error: the mobile is not checked while the name fails.
        assertNull(error(screen, R.id.ArtistMobile));
        type(screen, R.id.ArtistName, "Asha K");
        screen.btnUpdateArtist(null);
        assertEquals("Mobile field is required", error(screen, R.id.ArtistMobile).toString());

        answer("update-artist", result(true, null));
        type(screen, R.id.ArtistMobile, "90008");
        screen.btnUpdateArtist(null);
        RecordedRequest request = request("update-artist");
        // The artist id comes from the session, and the other two values come from the form.
        assertEquals(Arrays.asList("7", "Asha K", "90008"),
                Arrays.asList(field(request, "ArtistId"), field(request, "ArtistName"), field(request, "MobileNo")));
        // Saving opens Profile and finishes the edit screen.
        assertEquals(Profile.class.getName(), next(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedCallsStopTheSpinnersAndWarn() throws Exception {
        signIn();
        answer("artist-details", details());
        UpdateArtist edit = start(UpdateArtist.class);
        request("artist-details");
        // From here every call fails to connect.
        server.shutdown();
        // Covers the save button path.
        edit.btnUpdateArtist(null);
        warned(root(edit), R.id.UpdateProgress);
        // A fresh edit screen covers its failing initial fetch; the profile lines below cover the
        // profile's initial fetch and its refresh.
        warned(root(start(UpdateArtist.class)), R.id.UpdateProgress);
        Profile profile = start(Profile.class);
        warned(root(profile), R.id.ProfileProgress);
        refresh(profile);
        warned(root(profile), R.id.ProfileProgress);
        Login login = start(Login.class);
        type(login, R.id.MobileNo, "90007");
        type(login, R.id.Password, "secret");
        login.btnLogin(null);
        warned(root(login), R.id.LoginProgress);
        Registration registration = start(Registration.class);
        // One character per field passes validation, so the request is sent and fails.
        for (int field : new int[]{R.id.Username, R.id.MobileNo, R.id.Password}) type(registration, field, "a");
        registration.btnRegistration(null);
        warned(root(registration), R.id.RegistrationProgress);
    }

    @Test
    public void changePasswordChecksTheFieldsThenEndsTheSessionAndLeadsToLogin() {
        signIn();
        ChangePassword screen = start(ChangePassword.class);
        screen.btnChangePassword(null);
        assertEquals("New password field is required", error(screen, R.id.NewPassword).toString());
        type(screen, R.id.NewPassword, "new1");
        screen.btnChangePassword(null);
        assertEquals("Confirm password field is required", error(screen, R.id.ConfirmPassword).toString());
        type(screen, R.id.ConfirmPassword, "new2");
        screen.btnChangePassword(null);
        // Mismatched values, "new1" against "new2", flag the confirm field.
        assertEquals("Password not matched", error(screen, R.id.ConfirmPassword).toString());
        // Nothing is sent while validation fails.
        assertTrue(requests.isEmpty());

        answer("change-password", result(true, null));
        type(screen, R.id.ConfirmPassword, "new1");
        screen.btnChangePassword(null);
        RecordedRequest request = request("change-password");
        // The artist id comes from the session, and only the new password is sent.
        assertEquals("7", field(request, "ArtistId"));
        assertEquals("new1", field(request, "Password"));
        // Success ends the session before the dialog's button is pressed.
        assertNull(new Session(screen).getSession());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        // The dialog's button then opens Login.
        assertEquals(Login.class.getName(), next(screen).getComponent().getClassName());
    }
}
