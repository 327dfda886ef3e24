/*
 * Lets the user pick an image from the device gallery, give it a title and a category, and send
 * all of it to the server as one multipart upload. Categories are fetched on create and fill the
 * spinner, whose listener keeps selectCategory current. Picking an image goes through a storage
 * permission check and a gallery pick, whose result previews the image and sets imgPath.
 * btnUploadDesign reads those fields and needs both a title and imgPath before it builds the
 * request. A successful reply opens Dashboard and closes this screen; any other reply leaves the
 * form open with a warning.
 */
package com.lanvator.mehndi.designs.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.lanvator.mehndi.designs.R;
import com.lanvator.mehndi.designs.adapters.CategoryDropdown;
import com.lanvator.mehndi.designs.helpers.ActionMenu;
import com.lanvator.mehndi.designs.helpers.Custom;
import com.lanvator.mehndi.designs.helpers.MyDialog;
import com.lanvator.mehndi.designs.helpers.RetrofitClient;
import com.lanvator.mehndi.designs.helpers.Session;
import com.lanvator.mehndi.designs.models.Category;
import com.lanvator.mehndi.designs.models.Responses;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadDesign extends AppCompatActivity {

    private Spinner categoryId;

    private EditText designName;
    private ImageView designImage;
    /**
     * Blocking progress dialog shown for the length of an upload and dismissed by either callback
     * in btnUploadDesign.
     */
    private ProgressDialog dialog;

    private List<Category> categories;
    /**
     * imgPath stays empty until a gallery pick returns, and btnUploadDesign refuses to send while
     * it is empty.
     */
    private String selectCategory="", imgPath="";
    /**
     * Request code for the storage permission; it equals the gallery request code 1, but the two
     * arrive through different callbacks, so they are never confused.
     */
    private static final int PERMISSION=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_design);
        dialog=new ProgressDialog(this);



        // Views are looked up before fetchCategory starts, so renderCategoryUi can reach the
        // spinner when the reply arrives.
        initToolbar();
        initComponent();
        fetchCategory();
    }
    private void initToolbar(){
        Toolbar toolbar=findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        setSupportActionBar(toolbar);

    }

    private void initComponent(){
        categoryId = findViewById(R.id.CategoryId);


        designName = findViewById(R.id.DesignName);
        designImage=findViewById(R.id.DesignImage);
    }
    private void fetchCategory(){
        // Loads the spinner's choices asynchronously; a reply with no body is ignored and a
        // failure is only logged, so the spinner stays empty and no warning appears.
        RetrofitClient.getInstance().getApi().getAllCategory().enqueue(new Callback<Responses>() {
            @Override
            public void onResponse(Call<Responses> call, Response<Responses> response) {
                if (response.body() != null) {
                    categories = response.body().Categories;
                    renderCategoryUi();
                }
            }
            @Override
            public void onFailure(Call<Responses> call, Throwable t) {

                t.printStackTrace();
            }
        });
    }

    /**
     * selectCategory starts empty, is set by this listener, and becomes empty again when the
     * spinner reports no selection. An empty one is sent as it is, and the server answers.
     */
    private void renderCategoryUi(){
        CategoryDropdown dropdown=new CategoryDropdown(this, categories);
        categoryId.setAdapter(dropdown);
        categoryId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Category category =(Category) adapterView.getItemAtPosition(i);
                selectCategory= category.CategoryId;
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectCategory="";
            }
        });
    }



    /**
     * Asks for read access to storage when it is missing; when it is already granted, the view
     * fields are looked up again.
     */
    private void checkPermission(){
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    PERMISSION);

        }else{
            initComponent();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION: {
                // An empty grantResults array takes the else branch, the same as a refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On a grant checkPermission runs again, this time taking its granted branch.
                    checkPermission();
                }else{
                    // On refusal a package URI is built from this app's package name and handed to
                    // MyDialog's uploadDialog.
                    Uri packageUri=Uri.fromParts("package",getPackageName(),null);
                    new MyDialog(this).uploadDialog(packageUri);
                }
                return;
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Backing out of the gallery leaves the earlier preview and imgPath unchanged.
        if (resultCode==Activity.RESULT_CANCELED){
            return;
        }
        switch (requestCode) {
            // Code 1 is the gallery pick started in btnSelectImage.
            case 1: {
                if (result != null) {
                    Uri photoUri = result.getData();
                    Glide.with(this).load(photoUri)
                            .placeholder(R.drawable.placeholder)
                            .into(designImage);

                    // Custom.getImgPath turns the picked content URI into the path that
                    // btnUploadDesign later opens as a File.
                    imgPath= Custom.getImgPath(this, photoUri);
                }

                break;
            }
        }
    }

    public void btnSelectImage(View view) {
        // The permission request is asynchronous, so the gallery picker starts at once, before any
        // answer to that request arrives.
        checkPermission();
        Intent intent=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent,1);
    }

    public void btnUploadDesign(View view) {
        // The title is trimmed first, so one made only of spaces, such as "   ", becomes empty and
        // is rejected.
        String mDesignName = designName.getText().toString().trim();
        if (mDesignName.equals("")){
            new MyDialog(this).Warning("Please input your design title");
            return;
        }else if (imgPath.equals("")){
            new MyDialog(this).Warning("Please upload your design image");
            return;
        }

        RequestBody designTitle=RequestBody.create(MediaType.parse("text/plain"),mDesignName);
        // selectCategory is sent as it stands, so an empty string goes up when the spinner has no
        // selection.
        RequestBody designCategory=RequestBody.create(MediaType.parse("text/plain"),selectCategory);
        // The artist id is read from the stored session each time an upload is built.
        RequestBody artistId=RequestBody.create(MediaType.parse("text/plain"),new Session(this).getSession().ArtistId);
        File imageFile=new File(imgPath);
        // The image is sent as a generic binary part under the form field DesignFile, keeping its
        // file name.
        RequestBody fileRequest = RequestBody.create(MediaType.parse("*/*"),imageFile);
        MultipartBody.Part fileMultipart = MultipartBody.Part.
                createFormData("DesignFile",imageFile.getName(),fileRequest);
        dialog.setTitle("Uploading");
        dialog.setMessage("Please wait...");
        // Not cancelable, so the user cannot close it and submit again while the request is in
        // flight.
        dialog.setCancelable(false);
        dialog.show();

        RetrofitClient.getInstance().getApi().uploadDesign(fileMultipart, artistId, designTitle, designCategory).enqueue(new Callback<Responses>() {
            @Override
            public void onResponse(Call<Responses> call, Response<Responses> response) {
                if (response.body()!=null){
                    // On a server refusal the dialog closes and the server's own Message is shown;
                    // the form keeps its input for another try.
                    if (!response.body().Success) {
                        if (dialog.isShowing()) { dialog.dismiss(); }
                        new MyDialog(UploadDesign.this).Warning(response.body().Message);
                    }else{
                        if (dialog.isShowing()) { dialog.dismiss(); }
                        // On success Dashboard opens, and finish removes this form from the back
                        // stack.
                        Intent intent = new Intent(UploadDesign.this, Dashboard.class);
                        startActivity(intent);
                        finish();
                    }
                }else{
                    // A reply without a body, for example a 500, is routed to onFailure with the
                    // message "HTTP 500".
                    onFailure(call, new Throwable("HTTP "+response.code()));
                }
            }

            @Override
            public void onFailure(Call<Responses> call, Throwable t) {
                // A failure closes the dialog, logs the error and warns; the form stays open.
                if (dialog.isShowing()) { dialog.dismiss(); }
                t.printStackTrace();
                new MyDialog(UploadDesign.this).Warning(null);
            }
        });

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The account icon changes only when a session is stored.
        if (new Session(this).getSession()!=null){
            menu.findItem(R.id.action_account).setIcon(R.drawable.ic_account_circle);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item id is passed to ActionMenu.getMenu, and the default handling's result is
        // returned.
        ActionMenu.getMenu(this,item.getItemId());
        return super.onOptionsItemSelected(item);
    }
}
