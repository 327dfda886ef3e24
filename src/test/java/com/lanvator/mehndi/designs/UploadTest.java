/*
 * Tests UploadDesign against canned server replies. open() signs in, offers two categories and
 * checks that the spinner holds both. The tests then walk the form's checks, the picker flow and
 * the multipart request, and the settings prompt after a denied storage permission.
 */
package com.lanvator.mehndi.designs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;

import com.lanvator.mehndi.designs.activities.Dashboard;
import com.lanvator.mehndi.designs.activities.UploadDesign;
import com.lanvator.mehndi.designs.models.Category;
import com.lanvator.mehndi.designs.models.Responses;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class UploadTest extends AppTest {

    private UploadDesign open() {
        signIn();
        Responses r = new Responses();
        r.Categories = Arrays.asList(new Category(), new Category());
        // Bridal comes first, so the spinner's default first selection sends CategoryId 2, as the
        // body check later expects.
        r.Categories.get(0).CategoryId = "2";
        r.Categories.get(0).CategoryName = "Bridal";
        r.Categories.get(1).CategoryId = "3";
        r.Categories.get(1).CategoryName = "Arabic";
        answer("all-categories", r);
        UploadDesign screen = start(UploadDesign.class);
        request("all-categories");
        assertEquals(2, ((Spinner) screen.findViewById(R.id.CategoryId)).getAdapter().getCount());
        return screen;
    }

    @Test
    public void uploadNeedsATitleAndAnImageThenSendsTheDesign() throws Exception {
        UploadDesign screen = open();
        screen.btnUploadDesign(null);
        // With neither field filled, the title is reported first; the image is only checked once a
        // title is set.
        assertEquals("Please input your design title", dialogMessage().toString());
        ((EditText) screen.findViewById(R.id.DesignName)).setText("Peacock");
        screen.btnUploadDesign(null);
        assertEquals("Please upload your design image", dialogMessage().toString());

        File image = pick(screen);
        screen.btnUploadDesign(null);
        // No reply is registered for upload-design yet, so this attempt ends in the generic error
        // once the screen's private progress dialog has closed.
        await(() -> !((Dialog) ReflectionHelpers.getField(screen, "dialog")).isShowing());
        assertEquals("Something went wrong. Please try again.", dialogMessage().toString());

        Responses ok = new Responses();
        ok.Success = true;
        answer("upload-design", ok);
        screen.btnUploadDesign(null);
        await(screen::isFinishing);
        // The multipart body must name the picked temp file in the DesignFile part and carry the
        // artist, the title and the first category as fields.
        String body = request("upload-design").getBody().readUtf8();
        assertTrue(body.contains("name=\"DesignFile\"; filename=\"" + image.getName() + "\""));
        for (String part : new String[]{"ArtistId\"", "7", "DesignName\"", "Peacock", "CategoryId\"", "2"}) {
            assertTrue(part, body.contains(part));
        }
        // On success the screen moves on to Dashboard and finishes.
        assertEquals(Dashboard.class.getName(), next(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /**
     * Granting the permission first makes btnSelectImage go straight to the picker; the result
     * then hands back a file Uri to a three-byte temp file.
     */
    private static File pick(UploadDesign screen) throws Exception {
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.btnSelectImage(null);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File image = File.createTempFile("peacock", ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        return image;
    }

    @Test
    public void uploadWithoutCategoriesLeavesTheCategoryToTheServer() throws Exception {
        signIn();
        UploadDesign screen = start(UploadDesign.class);
        request("all-categories");
        ((EditText) screen.findViewById(R.id.DesignName)).setText("Peacock");
        pick(screen);
        Responses refused = new Responses();
        refused.Success = false;
        refused.Message = "Please choose a category";
        answer("upload-design", refused);
        screen.btnUploadDesign(null);
        request("upload-design");
        assertEquals("Please choose a category", dialogMessage().toString());
    }

    @Test
    public void deniedStoragePermissionOffersTheAppsSettings() {
        UploadDesign screen = open();
        screen.btnSelectImage(null);
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        screen.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        // After the denial, the dialog's positive button opens this app's details page in the
        // system settings.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        Intent settings = next(screen);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.lanvator.mehndi.designs", settings.getDataString());
    }
}
