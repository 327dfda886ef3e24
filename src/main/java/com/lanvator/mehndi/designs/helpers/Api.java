/*
 * Declares each server endpoint as a Retrofit call, which RetrofitClient turns into requests
 * against its base URL. Every endpoint answers with the one Responses type. Reads use GET with
 * query parameters, account and favorite changes POST form fields, and the design upload posts
 * multipart parts.
 */
package com.lanvator.mehndi.designs.helpers;

import com.lanvator.mehndi.designs.models.Responses;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The server's calls. A null query value is left out of the request.
 */
public interface Api {

    @GET("welcome")
    Call<Responses> getWelcomeDesigns();

    /**
     * Sends MobileNo and Password as form-encoded fields.
     */
    @FormUrlEncoded
    @POST("login")
    Call<Responses> userLogin(@Field("MobileNo") String mobile, @Field("Password") String password);

    @FormUrlEncoded
    @POST("registration")
    Call<Responses> postRegistration(@Field("ArtistName") String name, @Field("MobileNo") String mobile, @Field("Password") String password);

    @FormUrlEncoded
    @POST("change-password")
    Call<Responses> changePassword(@Field("ArtistId") String artistId, @Field("Password") String password);

    @FormUrlEncoded
    @POST("update-artist")
    Call<Responses> updateArtist(@Field("ArtistId") String artistId, @Field("ArtistName") String name, @Field("MobileNo") String mobile);

    /**
     * For example, artist id "7" requests /artist-details?ArtistId=7.
     */
    @GET("artist-details")
    Call<Responses> getArtistDetails(@Query("ArtistId") String artistId);

    /**
     * Paging is an int, so it is always sent.
     */
    @GET("categories")
    Call<Responses> getCategories(@Query("Paging") int paging);

    @GET("all-categories")
    Call<Responses> getAllCategory();

    /**
     * Either filter may be null and is then dropped; for example, (1, null, "5") requests
     * designs?Paging=1&CategoryId=5.
     */
    @GET("designs")
    Call<Responses> getDesignsList(@Query("Paging") int paging, @Query("ArtistId") String artistId, @Query("CategoryId") String categoryId);

    @GET("artists")
    Call<Responses> getArtists(@Query("Paging") int paging);

    @GET("videos")
    Call<Responses> getVideoList(@Query("Paging") int paging);

    @GET("video-details")
    Call<Responses> getVideoDetails(@Query("DesignId") String designId);

    @GET("design-details")
    Call<Responses> getDesignDetails(@Query("DesignId") String designId);

    @GET("popular-designs")
    Call<Responses> getPopularDesignsList(@Query("Paging") int paging);

    @GET("popular-videos")
    Call<Responses> getPopularVideoList(@Query("Paging") int paging);

    /**
     * Both favorite lists are per artist and take Paging plus ArtistId.
     */
    @GET("favorite-designs")
    Call<Responses> getFavoriteDesignsList(@Query("Paging") int paging, @Query("ArtistId") String artistId);

    @GET("favorite-videos")
    Call<Responses> getFavoriteVideoList(@Query("Paging") int paging, @Query("ArtistId") String artistId);

    /**
     * Add and delete send the same two fields; FavoriteHelper posts them for the session's artist.
     */
    @FormUrlEncoded
    @POST("add-favorite")
    Call<Responses> addFavorite(@Field("ArtistId") String artistId, @Field("DesignId") String designId);

    @FormUrlEncoded
    @POST("delete-favorite")
    Call<Responses> deleteFavorite(@Field("ArtistId") String artistId, @Field("DesignId") String designId);

    /**
     * The file part carries its own part name and file name; the other three go as named request
     * bodies.
     */
    @Multipart
    @POST("upload-design")
    Call<Responses> uploadDesign(@Part MultipartBody.Part designFile, @Part("ArtistId") RequestBody artistId,
                                 @Part("DesignName") RequestBody title, @Part("CategoryId") RequestBody categoryId);
}
