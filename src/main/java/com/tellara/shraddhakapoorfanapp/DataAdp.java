/*
 * Feeds a RecyclerView with image posts and, when a native ad manager has been supplied, puts a
 * Facebook native ad card after every few posts. getItemViewType decides which positions hold ads,
 * and onBindViewHolder converts each position into either an index into adItems or an index into
 * the post list. Post cards wire their like, download, comment and share buttons. Like and unlike
 * send POST requests and store the liked ids in AppSession. Download saves the image and, three
 * seconds later, may show an interstitial ad, which is loaded lazily by loadInterstitial and kept
 * in mFBInterstitialAd.
 */
package com.tellara.shraddhakapoorfanapp;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interceptors.HttpLoggingInterceptor;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.tellara.shraddhakapoorfanapp.Tools.AppSession;
import com.tellara.shraddhakapoorfanapp.Tools.ImageSaveTask;
import com.tellara.shraddhakapoorfanapp.Tools.ShareUtil;
import com.tellara.shraddhakapoorfanapp.Tools.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses two view types, so holders are typed as the base ViewHolder and cast in onBindViewHolder
 * according to getItemViewType.
 */
public class DataAdp extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context cContext;
    private ArrayList<DataList> list;
    private LayoutInflater mInflater;
    private InterstitialAd mFBInterstitialAd;
    private NativeAdsManager mNativeAdsManager;
    /**
     * Native ads already shown, one per ad slot, kept in slot order; onBindViewHolder appends to
     * this list, so the caller's list grows as well.
     */
    private List<NativeAd> adItems;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_NATIVE_ADS = 0;
    /**
     * Spacing of ad slots. Every position p with (p + 1) divisible by this value is an ad.
     */
    private int AD_DISPLAY_FREQUENCY = 3;
    /**
     * Becomes true only when setNativeAdsManager gets a non-null manager. While it is false, every
     * position is a post and getItemCount adds no ad slots.
     */
    private boolean isShowAds = false;
    /**
     * Target height for post images, in the same units passed to setMinimumHeight and
     * setMaxHeight.
     */
    private Integer m_width=0;



    /**
     * The adapter keeps the given post and ad lists rather than copying them. Ads stay off until
     * setNativeAdsManager is called.
     */
    public DataAdp(Context aContext, ArrayList<DataList> aList, List<NativeAd> aAdItemList,Integer aWidth) {
        cContext = aContext;
        mInflater = LayoutInflater.from(aContext);
        list = aList;
        adItems=aAdItemList;
        m_width=aWidth;
    }

    /**
     * Logs the remainder on every call, because onBindViewHolder calls this again for each bind.
     */
    @Override
    public int getItemViewType(int position) {

        Tools.Log("rvtest",String.valueOf((position + 1) % AD_DISPLAY_FREQUENCY ));
        if(isShowAds) {
            // With frequency 3, positions 2, 5 and 8 give a remainder of 0 and become ad slots.
            // Positions 0, 1, 3 and 4 are posts.
            return (position + 1) % AD_DISPLAY_FREQUENCY == 0 ? TYPE_NATIVE_ADS : TYPE_ITEM;
        }else{
            return  TYPE_ITEM;
        }

    }

    // Creates new cards
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The viewType here is the value returned by getItemViewType, so the holder type always
        // matches the cast made in onBindViewHolder.
        if (viewType == TYPE_NATIVE_ADS) {
            View nativeAdLayout = mInflater.inflate(
                    R.layout.item_native_ad, parent, false);
            return new NativeAdViewHolder(nativeAdLayout);
        } else {
            View listItemLayout = mInflater.inflate(R.layout.layout, parent, false);
            return new MyViewHolder(listItemLayout);
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Ad positions only occur while isShowAds is true, which means mNativeAdsManager has been
        // set whenever this branch runs.
        if (getItemViewType(position) != TYPE_ITEM) {

            NativeAdViewHolder adContentHolder = (NativeAdViewHolder) holder;
            // Holders are recycled, so the AdOptionsView added by a previous bind has to be
            // removed. Otherwise a second one would be stacked in the container.
            adContentHolder.adChoicesContainer.removeAllViews();

            NativeAd currentNativeAd;
            // Ad slot n maps to adItems[n] via position / frequency. With frequency 3, position 2
            // uses index 0 and position 5 uses index 1. When no ad exists yet for that index, the
            // next one is pulled from the manager and appended.
            if (adItems.size() > (position / AD_DISPLAY_FREQUENCY)) {
                currentNativeAd = adItems.get(position / AD_DISPLAY_FREQUENCY);
            } else {
                currentNativeAd = mNativeAdsManager.nextNativeAd();
                adItems.add(currentNativeAd);
            }

            // The manager can yield null, and that null is still appended to adItems. In that case
            // the card keeps whatever its views already showed.
            if (currentNativeAd != null) {
                adContentHolder.tvAdTitle.setText(currentNativeAd.getAdvertiserName());
                adContentHolder.tvAdSponsoredLabel.setText(currentNativeAd.getSponsoredTranslation());

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = adContentHolder.adChoicesContainer;
                // The AdOptionsView is tied to this ad and to the holder's NativeAdLayout, and it
                // is inserted at index 0 of the emptied container.
                AdOptionsView adOptionsView = new AdOptionsView(this.cContext, currentNativeAd, adContentHolder.nativeAdLayout
                );
                adChoicesContainer.addView(adOptionsView, 0);

                adContentHolder.tvAdSocialContext.setText(currentNativeAd.getAdSocialContext());
                adContentHolder.tvAdBody.setText(currentNativeAd.getAdBodyText());
                adContentHolder.btnAdCallToAction.setText(currentNativeAd.getAdCallToAction());
                // INVISIBLE rather than GONE, so the card keeps the same layout whether or not the
                // ad has a call to action.
                adContentHolder.btnAdCallToAction.setVisibility(
                        currentNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                // These views respond to taps as clicks on the ad. The root layout, icon, media
                // and button are all included, so a tap almost anywhere on the card counts.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adContentHolder.linearMain);
                clickableViews.add(adContentHolder.ivAdIcon);
                clickableViews.add(adContentHolder.mvAdMedia);
                clickableViews.add(adContentHolder.btnAdCallToAction);

                // Registration links the media and icon views so the SDK can fill them, and sets
                // up click and impression tracking for this holder.
                currentNativeAd.registerViewForInteraction(
                        adContentHolder.nativeAdLayout,
                        adContentHolder.mvAdMedia,
                        adContentHolder.ivAdIcon,
                        clickableViews);
            }
        } else {

            // Skip the ad slots that come before this position
            final int itemPosition;
            if(isShowAds) {
                // Removes the ad slots that come before this position from the count. Example with
                // frequency 3: position 4 maps to post 4 - 1 = 3, and position 1 maps to post 1.
                itemPosition=position - (position / AD_DISPLAY_FREQUENCY );
            }else{
                itemPosition=position;
            }

            final MyViewHolder itemViewHolder = (MyViewHolder) holder;
            // The post object is captured by the click listeners below, so they act on the post
            // that was bound, even after the holder is reused.
            final DataList oList_item = list.get(itemPosition);
            // The height is fixed at m_width both ways, and centerCrop then fills that box.
            itemViewHolder.img_dp.setMinimumHeight(m_width);
            itemViewHolder.img_dp.setMaxHeight(m_width);
            Glide.with(cContext)
                    .load(oList_item.getImage())
                    .placeholder(R.drawable.ic_launcher)
                    .centerCrop()  // centerCrop for cropping image to fill full ImageView
                    .into(itemViewHolder.img_dp);

            itemViewHolder.txtcntlike.setText(oList_item.getLikes());
                // A fav_id of "0" means not liked, and any other value means liked. The same test
                // in the click listener toggles between the two.
                if(oList_item.getFav_id().equals("0")){
                    itemViewHolder.btn_like.setImageResource(R.drawable.ic_like);
                }else{
                    itemViewHolder.btn_like.setImageResource(R.drawable.ic_liked);
                }
                itemViewHolder.btn_like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The icon and fav_id change at once, before any reply from the server,
                        // and the matching request is sent afterwards.
                        if(oList_item.getFav_id().equals("0")){
                            itemViewHolder.btn_like.setImageResource(R.drawable.ic_liked);
                            oList_item.setFav_id("1");
                            call_liked(oList_item.getPost_id());
                        }else{
                            itemViewHolder.btn_like.setImageResource(R.drawable.ic_like);
                            oList_item.setFav_id("0");
                            call_unliked(oList_item.getPost_id());
                        }
                    }
                });
            itemViewHolder.btn_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without storage permission the tap has no effect here.
                    if (Tools.isStoragePermissionGranted(cContext)) {
                        ImageSaveTask imageSaveTask = new ImageSaveTask(cContext);
                        try {
                            // The folder is created before the destination path is built. A
                            // failure while creating it is printed and the save still goes ahead.
                            File direct = new File(Environment.getExternalStorageDirectory(), "Rashmika_Mandanna_App");
                            if (!direct.exists()) {
                                direct.mkdirs();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The file name includes the post id, so saving the same post again
                        // targets the same file.
                        String fileDestination = Environment.getExternalStorageDirectory() + "/Rashmika_Mandanna_App/Rashmika_Mandanna_App_" + oList_item.getPost_id() + ".jpg";
                        String[] paths = new String[2];

                        paths[0] = oList_item.getImage();
                        paths[1] = fileDestination;
                        // The task receives the source image address as paths[0] and the local
                        // destination as paths[1].
                        imageSaveTask.execute(paths);
                        // Both scans ask the media scanner to index the destination file. The
                        // second one passes an empty completion listener.
                        MediaScannerConnection.scanFile(cContext, new String[]{fileDestination}, new String[]{"image/jpeg", "image/jpg"}, null);
                        MediaScannerConnection.scanFile(cContext,
                                new String[]{fileDestination}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {


                                    }
                                }
                        );
                        // The notification and the toast come right after the save task starts,
                        // without waiting for it to finish.
                        Tools.generateNotification(cContext, oList_item.getPost_id()+".jpg",fileDestination);
                        Toast.makeText(cContext, "Saved :)", Toast.LENGTH_LONG).show();
                        // The no-argument Handler posts to the looper of the current thread, here
                        // the UI thread that runs the click, so the interstitial check happens
                        // three seconds later on that thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                checkInterstitialAds(oList_item);
                            }
                        }, 3000);
                    }
                }
            });

            // The cast requires the adapter's context to be a ListActivity. With any other
            // context, the tap throws ClassCastException.
            itemViewHolder.btn_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ListActivity)cContext).OpenComment(oList_item);
                }
            });

            itemViewHolder.btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the image address along with the post id and an app title string.
                    ShareUtil.share(cContext,"image",oList_item.getImage(),"Shraddha Kapoor App",oList_item.getPost_id(),"");
                }
            });
        }

    }

    /**
     * If a valid ad is loaded, it is shown only for posts whose numeric id is divisible by 3.
     * Otherwise a load starts, and onAdLoaded shows the ad as soon as it arrives. A non-numeric
     * post id makes parseInt throw NumberFormatException, which is not caught here.
     */
    public void checkInterstitialAds(DataList aDataList) {

        if (mFBInterstitialAd != null && mFBInterstitialAd.isAdLoaded() && !mFBInterstitialAd.isAdInvalidated()) {
            // Example: post ids 9 and 12 show the loaded ad, while 10 and 11 leave it loaded for a
            // later download.
            if (Integer.parseInt(aDataList.getPost_id())%3==0){
                mFBInterstitialAd.show();
            }
        } else {
            loadInterstitial();
        }
    }

    private void loadInterstitial() {
        try {
            // A new ad is created only when there is none or the current one is invalidated. An ad
            // that is still loading or is valid is kept.
            if (cContext != null && (mFBInterstitialAd == null || mFBInterstitialAd.isAdInvalidated())) {
                mFBInterstitialAd = new InterstitialAd(cContext, "YOUR_PLACEMENT_ID");
                InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // Ad error callback
                        Tools.Log("rvtest", "Interstitial ad failed to load: " + adError.getErrorMessage());

                        // Clearing the field lets the next checkInterstitialAds call start a fresh
                        // load.
                        mFBInterstitialAd = null;
                    }

                    // Fires only for ads requested by loadInterstitial, so any ad loaded this way
                    // is shown at once, regardless of the post id rule in checkInterstitialAds.
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Show the ad
                        mFBInterstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                };

                mFBInterstitialAd.loadAd(
                        mFBInterstitialAd.buildLoadAdConfig()
                                .withAdListener(interstitialAdListener)
                                .build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the device's ANDROID_ID and the post id. Nothing is sent when Tools.check_internet
     * reports no connection, and the optimistic UI change in the like listener is kept either way.
     */
    private void call_liked(final String aId) {


        AndroidNetworking.initialize(cContext);
        if (Tools.check_internet(cContext)) {
            AndroidNetworking.enableLogging(HttpLoggingInterceptor.Level.BODY);
            // ANDROID_ID is the per-device identifier under which the server records the
            // favourite.
            String android_id = Settings.Secure.getString(cContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            AndroidNetworking.post("http://api.example/Bollywood/add_Shraddha_kapoor_fav")
                    .addBodyParameter("android_id", android_id)
                    .addBodyParameter("id", aId)
                    .setTag("test")
                    .setPriority(Priority.IMMEDIATE)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            Log.e("rvtest", String.valueOf(response));
                            try {
                                JSONObject obj = new JSONObject(response);
                                // A missing "success" key or a body that isn't JSON throws
                                // JSONException, which is printed. In that case no toast appears
                                // and AppSession is not updated.
                                if (obj.getBoolean("success")) {

                                    String currFavs = AppSession.getFavs();
                                    // Favourites are stored as a comma-separated string, and this
                                    // split ignores spaces around commas. Example: with "4, 7" and
                                    // id 9, the stored value becomes "4, 7,9". With id 7, it stays
                                    // the same.
                                    ArrayList<String> oListFavIds = new ArrayList<>(Arrays.asList(currFavs.split("\\s*,\\s*")));
                                    if (!oListFavIds.contains(aId)) {
                                        currFavs = currFavs + "," + aId;
                                    }
                                    Tools.Log("rvfav", currFavs);
                                    AppSession.setFavs(currFavs);

                                    Toast.makeText(cContext, "Liked :)", Toast.LENGTH_LONG).show();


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

    /**
     * Follows the same request pattern as call_liked against the remove endpoint. On success it
     * only shows a toast and leaves the AppSession favourites string untouched.
     */
    private void call_unliked(final String aId) {

        AndroidNetworking.initialize(cContext);
        if (Tools.check_internet(cContext)) {
            AndroidNetworking.enableLogging(HttpLoggingInterceptor.Level.BODY);
            String android_id = Settings.Secure.getString(cContext.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            AndroidNetworking.post("http://api.example/Bollywood/remove_Shraddha_kapoor_fav")
                    .addBodyParameter("android_id", android_id)
                    .addBodyParameter("id", aId)
                    .setTag("test")
                    .setPriority(Priority.IMMEDIATE)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("rvtest", String.valueOf(response));
                            try {
                                JSONObject obj = new JSONObject(response);
                                // As with likes, a failed or non-JSON reply is only logged or
                                // printed, and the icon stays in its unliked state.
                                if (obj.getBoolean("success")) {

                                    Toast.makeText(cContext, "Unliked :)", Toast.LENGTH_LONG).show();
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

    // Returns the current number of cards
    @Override
    public int getItemCount() {
        int currSize=list.size();
        // Example with frequency 3 and 10 posts: 10 + 10 / 2 = 15 positions. A frequency of 2 or
        // more is needed here, because this divides by frequency minus one.
        if (isShowAds){
            // One ad slot follows every AD_DISPLAY_FREQUENCY - 1 posts.
            currSize = currSize + currSize / (AD_DISPLAY_FREQUENCY - 1);
        }
        return currSize;

    }

    /**
     * Passing null turns ads off but keeps any manager already stored. The adapter sends no change
     * notification, so the caller must refresh the list.
     */
    public void setNativeAdsManager(NativeAdsManager aNativeAdsManager) {
        if (aNativeAdsManager != null) {
            mNativeAdsManager = aNativeAdsManager;
            isShowAds = true;
        } else {
            isShowAds = false;
        }
    }

    /**
     * The new value is used for every later position calculation. It must not be 0, because
     * getItemViewType takes a remainder by it, and it must be at least 2 while ads are on.
     */
    public  void setAdsFrequency(int aFreq){
        AD_DISPLAY_FREQUENCY=aFreq;
    }

    /**
     * Holds the views that a native ad card needs. The ids must exist in item_native_ad, or the
     * matching fields end up null.
     */
    private class NativeAdViewHolder extends RecyclerView.ViewHolder {


        private NativeAdLayout nativeAdLayout;
        private LinearLayout linearMain, adChoicesContainer;
        private MediaView ivAdIcon;
        private TextView tvAdTitle, tvAdSponsoredLabel, tvAdBody, tvAdSocialContext;
        private Button btnAdCallToAction;
        private MediaView mvAdMedia;

        NativeAdViewHolder(View aView) {
            super(aView);

            nativeAdLayout = aView.findViewById(R.id.nativeAdLayout);
            linearMain = aView.findViewById(R.id.linearMain);
            ivAdIcon = aView.findViewById(R.id.native_ad_icon);
            tvAdTitle = aView.findViewById(R.id.native_ad_title);
            tvAdBody = aView.findViewById(R.id.native_ad_body);
            tvAdSocialContext = aView.findViewById(R.id.native_ad_social_context);
            tvAdSponsoredLabel = aView.findViewById(R.id.native_ad_sponsored_label);
            adChoicesContainer = aView.findViewById(R.id.ad_choices_container);
            mvAdMedia = aView.findViewById(R.id.native_ad_media);
            btnAdCallToAction = aView.findViewById(R.id.native_ad_call_to_action);

        }
    }

    /**
     * Holds the post image, the like counter and the four action buttons. The ids are looked up in
     * the layout inflated for TYPE_ITEM.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {


        ImageView img_dp, btn_like, btn_download, btn_share, btn_comment;
        TextView txtcntlike;

        MyViewHolder(View itemLayoutView) {
            super(itemLayoutView);


            img_dp = itemLayoutView.findViewById(R.id.img_dp);
            btn_like = itemLayoutView.findViewById(R.id.btn_like);
            btn_download = itemLayoutView.findViewById(R.id.btn_download);
            btn_share = itemLayoutView.findViewById(R.id.btn_share);
            btn_comment = itemLayoutView.findViewById(R.id.btn_comment);
            txtcntlike = itemLayoutView.findViewById(R.id.txtcntlike);

        }
    }
}
