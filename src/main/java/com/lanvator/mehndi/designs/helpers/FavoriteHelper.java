/*
 * Posts add-favorite and delete-favorite for the session's artist and ignores the replies. The
 * local favorite set is kept separately, in Session.
 */
package com.lanvator.mehndi.designs.helpers;

import android.content.Context;

import com.lanvator.mehndi.designs.models.Design;
import com.lanvator.mehndi.designs.models.Responses;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tells the server about the signed-in artist's favorites.
 */
public class FavoriteHelper {
    private final Context context;

    public FavoriteHelper(Context context) {
        this.context = context;
    }

    public void addFavorite(Design design) {
        RetrofitClient.getInstance().getApi().addFavorite(artistId(), design.DesignId).enqueue(LOG);
    }

    public void deleteFavorite(Design design) {
        RetrofitClient.getInstance().getApi().deleteFavorite(artistId(), design.DesignId).enqueue(LOG);
    }

    private String artistId() {
        // Needs a stored session: without one, getSession() returns null and reading ArtistId
        // throws NullPointerException.
        return new Session(context).getSession().ArtistId;
    }

    /**
     * One shared callback for both calls: replies of any status are dropped, and only failed calls
     * are printed.
     */
    private static final Callback<Responses> LOG = new Callback<Responses>() {
        @Override
        public void onResponse(Call<Responses> call, Response<Responses> response) {
        }

        @Override
        public void onFailure(Call<Responses> call, Throwable t) {
            t.printStackTrace();
        }
    };
}
