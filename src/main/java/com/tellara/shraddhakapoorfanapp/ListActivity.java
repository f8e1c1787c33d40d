/*
 * Shows the API's posts in a vertical RecyclerView whose adapter was given the same posts list
 * that a later POST reply fills, with one full refresh once the reply is parsed. Native ads load
 * in parallel, and their manager reaches the adapter only after they arrive. OpenComment is called
 * from a post's comment button; its Send button goes through send_comment, and a toast confirms
 * the comment only when the server reports success. Network replies run on the main thread, so the
 * shared list changes on the same thread that draws it.
 */
package com.tellara.shraddhakapoorfanapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interceptors.HttpLoggingInterceptor;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.tellara.shraddhakapoorfanapp.Tools.AppSession;
import com.tellara.shraddhakapoorfanapp.Tools.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start: shows the API's posts, with native ads between them, through DataAdp.
 */
public class ListActivity extends Activity {

    /**
     * Filled only by load_posts, which appends to it and then notifies the adapter that was given
     * this list.
     */
    private ArrayList<DataList> posts = new ArrayList<>();
    private DataAdp adapter;
    private NativeAdsManager mNativeAdsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // AppSession's getters and setters use the preferences set here, so this has to run before
        // anything reads or writes the stored favs.
        AppSession.init(this);
        RecyclerView recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The ad list starts empty; ads reach the adapter later, through setNativeAdsManager.
        adapter = new DataAdp(this, posts, new ArrayList<NativeAd>(), getResources().getDisplayMetrics().widthPixels);
        recyclerView.setAdapter(adapter);
        // Started before the ads are requested; either reply may come first, and each one triggers
        // its own full refresh.
        load_posts();

        // Asks the ad SDK for up to five ads in one load.
        mNativeAdsManager = new NativeAdsManager(this, "YOUR_PLACEMENT_ID", 5);
        mNativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                // The adapter gets the manager only once the ads have loaded, and the full refresh
                // then lets it place ad items among the posts.
                adapter.setNativeAdsManager(mNativeAdsManager);
                adapter.notifyDataSetChanged();
            }
        });
        mNativeAdsManager.loadAds();
    }

    private void load_posts() {
        // This has to run before any request is built, so it is called on every load.
        AndroidNetworking.initialize(this);
        // When offline, nothing is requested, and the list stays empty with no message.
        if (Tools.check_internet(this)) {
            AndroidNetworking.enableLogging(HttpLoggingInterceptor.Level.BODY);
            // The android_id lets the server give each post's fav_id for this device, which is "0"
            // where the device has not liked the post.
            AndroidNetworking.post("http://api.example/Bollywood/get_Shraddha_kapoor_posts")
                    .addBodyParameter("android_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID))
                    .setTag("test")
                    .setPriority(Priority.IMMEDIATE)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                // Expects {"posts":[...]}, where each item holds post_id, image,
                                // likes and fav_id. getString throws if any of these keys is
                                // missing.
                                JSONArray items = new JSONObject(response).getJSONArray("posts");
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject item = items.getJSONObject(i);
                                    posts.add(new DataList(item.getString("post_id"), item.getString("image"),
                                            item.getString("likes"), item.getString("fav_id")));
                                }
                                // There is one refresh for the whole batch. If an item throws,
                                // this line is skipped, and the posts added before that item stay
                                // in the list without the adapter being told.
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                        }
                    });
        }
    }

    /**
     * Opens a box to write a comment on the post, and sends it to the API; an empty one is not sent.
     */
    public void OpenComment(final DataList aPost) {
        // Final so that the Send listener can read the text when it is clicked.
        final EditText input = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle("Comment")
                .setView(input)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed, so a box holding only spaces counts as empty: "  " becomes ""
                        // and gets the toast.
                        String comment = input.getText().toString().trim();
                        if (comment.isEmpty()) {
                            Toast.makeText(ListActivity.this, "Write a comment first", Toast.LENGTH_LONG).show();
                        } else if (Tools.check_internet(ListActivity.this)) {
                            // The post's id goes out as the form field "id".
                            send_comment(aPost.getPost_id(), comment);
                        }
                    }
                })
                .show();
    }

    private void send_comment(String aId, String aComment) {
        AndroidNetworking.post("http://api.example/Bollywood/add_Shraddha_kapoor_comment")
                .addBodyParameter("android_id", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID))
                .addBodyParameter("id", aId)
                .addBodyParameter("comment", aComment)
                .setTag("test")
                .setPriority(Priority.IMMEDIATE)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Toasts only when success is true. A reply with false shows nothing,
                            // and a reply without the key throws and is only printed.
                            if (new JSONObject(response).getBoolean("success")) {
                                Toast.makeText(ListActivity.this, "Commented :)", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                    }
                });
    }
}
