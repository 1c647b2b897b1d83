/*
 * Shows a list of purchasable items fetched from a remote JSON endpoint and lets the user buy one
 * through Google Play Billing. A successful purchase raises the daily character translation limit
 * and, for combo items, turns off ads. onCreate builds the screen, starts a background task that
 * downloads the list and reports back through a main-thread handler, and connects the billing
 * client. A row tap stores the chosen item's SKU, character count and combo flag in fields, then
 * queries SKU details and launches the billing flow; the result arrives in onPurchasesUpdated,
 * which acknowledges new purchases and calls updateViews, which reads those same fields. Each
 * resume decides from stored flags whether to show a banner ad, and back navigation reopens the
 * translator or home screen depending on static flags.
 */
package com.king.english.chinese.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.king.english.chinese.AppConstants;
import com.king.english.chinese.EUGeneralClass;
import com.king.english.chinese.EUGeneralHelper;
import com.king.english.chinese.R;
import com.king.english.chinese.RestClient;
import com.king.english.chinese.StoredPreferencesValue;
import com.king.english.chinese.adapter.InAppItemsAdapter;
import com.king.english.chinese.classes.InAppItemsClass;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own PurchasesUpdatedListener, so results of every billing flow it launches
 * come back to onPurchasesUpdated on this instance.
 */
public class InAppPurchaseActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Static handle to the live instance, set in setView and passed to the consent process as its
     * activity argument.
     */
    public static Activity in_app_purchase_activity;
    Typeface font_type;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;

    TextView txt_no_data;
    ListView in_app_items_list;
    AVLoadingIndicatorView av_loading_view;
    ArrayList<InAppItemsClass> array_in_app_items = new ArrayList<>();
    InAppItemsTask in_app_items_task;
    InAppItemsClass in_app_items_data;
    InAppItemsAdapter in_app_items_adapter;
    private BillingClient mBillingClient;
    /**
     * These three fields are written by the row click and read later by handlePurchase and
     * updateViews, so a purchase result applies the values of the most recently tapped item, not
     * values read from the purchase itself.
     */
    String character_item_sku;
    int item_characters;
    boolean is_combo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        setView();
    }

    private void setView() {
        setContentView(R.layout.activity_inapp_puchase);
        EUGeneralHelper.is_show_open_ad = true;
        getSupportActionBar().hide();

        in_app_purchase_activity = this;

        font_type = Typeface.createFromAsset(getAssets(), EUGeneralHelper.app_font_path);

        av_loading_view = findViewById(R.id.av_loading);
        av_loading_view.setVisibility(View.GONE);

        txt_no_data = findViewById(R.id.lbl_nodata);
        txt_no_data.setVisibility(View.GONE);
        txt_no_data.setTypeface(font_type);

        in_app_items_list = findViewById(R.id.inapp_list);

        // The list stays empty and untappable until the handler receives message 0 and sets the
        // adapter.
        in_app_items_task = new InAppItemsTask();
        in_app_items_task.execute();

        // Billing setup runs while the item list is still downloading.
        InAppBillingSetup();

        in_app_items_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

                // Position i indexes array_in_app_items, the same list handed to the adapter, so
                // the tapped row and the item read here match.
                String item_price = array_in_app_items.get(i).item_price.trim();
                String item_name = array_in_app_items.get(i).item_name.trim();
                character_item_sku = array_in_app_items.get(i).item_sku.trim();
                String combo_item = array_in_app_items.get(i).item_combo.trim();
                item_characters = array_in_app_items.get(i).item_characters;

                // Only the exact string "yes" after trimming marks a combo; "Yes", "true" or an
                // empty value all count as not combo.
                if (combo_item.equals("yes")) {
                    is_combo = true;
                } else {
                    is_combo = false;
                }

                Log.e("Item ::", item_name+"\n"+item_price+"\n"+character_item_sku+"\n"+item_characters);

                InAppPurchase(character_item_sku);
            }
        });
    }

    private void InAppBillingSetup() {
        // The billing library requires enablePendingPurchases before build; setListener(this)
        // routes purchase results to onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(InAppPurchaseActivity.this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

        // Restores the ad-free state from purchases the account already owns.
        queryPurchases();
    }

    /**
     * Queries details for the single tapped SKU and starts the purchase flow; the outcome is
     * delivered later to onPurchasesUpdated, not returned here.
     */
    private void InAppPurchase(final String sku_name) {
        List<String> skuList = new ArrayList<>();
        skuList.add(sku_name);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // Only the entry whose SKU equals the requested one launches a flow; the response
                // code of launchBillingFlow is read and discarded.
                for (SkuDetails skuDetails : list) {
                    String sku = skuDetails.getSku();

                    if (sku_name.equals(sku)) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .build();
                        mBillingClient.launchBillingFlow(InAppPurchaseActivity.this, flowParams)
                                .getResponseCode();
                    }
                }
            }
        });

    }

    /**
     * Any owned in-app purchase whose SKUs include the remove-ads product id sets REMOVE_ADS; this
     * method only ever sets the flag to true, so a value saved earlier stays. A null list returns
     * early and an empty one does nothing.
     */
    private void queryPurchases() {
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        if (purchases == null) {
                            return;
                        }

                        if (!purchases.isEmpty()) {

                            for (Purchase item_purchase : purchases) {
                                if (item_purchase.getSkus().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                                    FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // User cancelled the purchase flow: nothing to do.
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            updateViews();
        }
    }

    private void handlePurchase(Purchase purchase) {

        // Purchases in any other state, such as pending, are skipped here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            AcknowledgePurchaseResponseListener acknowledge_listener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    Log.e("result", billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        updateViews();
                    }
                }
            };

            // A new purchase is acknowledged first, and updateViews runs only once the
            // acknowledgement returns OK. An already acknowledged purchase updates the views only
            // when its SKUs include the last tapped SKU.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledge_listener);
            } else {
                if (purchase.getSkus().contains(character_item_sku)) {
                    updateViews();
                }
            }
        }
    }

    /**
     * Example: tapping an item with item_characters 5000 and item_combo "yes", then buying it,
     * shows "You can translate maximum 5000 character in a day now.", stores 5000 as the max,
     * saves REMOVE_ADS true and hides the banner.
     */
    private void updateViews() {

        EUGeneralClass.ShowSuccessToast(InAppPurchaseActivity.this, "You can translate maximum " + item_characters + " character in a day now.");

        StoredPreferencesValue.setMaxCharacterTranslate(item_characters, InAppPurchaseActivity.this);

        if (is_combo) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);

            // Hides the banner at once instead of waiting for the next onResume, where
            // AdMobConsent would see REMOVE_ADS and hide it anyway.
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    public void ShowProgressBar() {
        av_loading_view.setVisibility(View.VISIBLE);
    }

    public void DismissProgressBar() {
        av_loading_view.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdMobConsent();
    }

    /**
     * REMOVE_ADS set or no connection hides the ad layout. An EEA user without a saved consent
     * goes to the consent process and the layout is left as it is; everyone else goes to
     * AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {

            if (EUGeneralClass.isOnline(InAppPurchaseActivity.this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {

                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(InAppPurchaseActivity.this, in_app_purchase_activity);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {
        // A banner loads only when GOOGLE_PLAY_STORE_USER_ONLY is true; its default of false hides
        // the layout.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {

        Bundle extras = new Bundle();
        // "npa" set to "1" is the AdMob network extra for non-personalized ads; the bundle is
        // attached only when SHOW_NON_PERSONALIZE_ADS is true.
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }

        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.VISIBLE);

        AdView mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
        mAdView.loadAd(banner_adRequest);

        // Every resume creates a new AdView, so clearing the layout first keeps a single banner in
        // it.
        rel_ad_layout.removeAllViews();
        rel_ad_layout.addView(mAdView);
    }

    private AdSize getAdSize() {
        int adWidth;

        // Screen width in dp, used as the ad width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            adWidth = getResources().getConfiguration().screenWidthDp;
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            // Example: widthPixels 1080 and density 2.75 give 392.7, truncated to 392 dp.
            adWidth = (int) (widthPixels / density);
        }

        // Anchored adaptive banner for the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(InAppPurchaseActivity.this, adWidth);
    }

    /**
     * Downloads the item list off the main thread and reports the outcome to data_handler as
     * message 0 or 99.
     */
    private class InAppItemsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            ShowProgressBar();
        }

        @Override
        protected String doInBackground(String... param) {
            try {

                // Clears earlier items so a rerun does not duplicate rows.
                array_in_app_items.clear();

                RestClient restAPI = new RestClient(EUGeneralHelper.inapp_list_url);
                restAPI.execute(0);
                String apiResp = restAPI.getResponse();

                JSONObject main_jsonobj = null;
                try {
                    // An unparseable response is logged and leaves main_jsonobj null, which posts
                    // message 99.
                    main_jsonobj = new JSONObject(apiResp);
                } catch (Exception e) {
                    Log.e("JSON", e.toString());
                }

                if (main_jsonobj == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                }

                JSONArray jsonArray = main_jsonobj.optJSONArray("inapp_puchases");

                if (jsonArray == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                }

                // Each array element becomes one item; the opt getters give 0 or "" for missing
                // fields, so an item without item_combo is not a combo and one without
                // item_characters carries 0.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);

                    in_app_items_data = new InAppItemsClass();

                    in_app_items_data.id = obj.optInt("id");
                    in_app_items_data.item_name = obj.optString("item_name");
                    in_app_items_data.item_price = obj.optString("item_price");
                    in_app_items_data.item_sku = obj.optString("item_sku");
                    in_app_items_data.item_characters = obj.optInt("item_characters");
                    in_app_items_data.item_combo = obj.optString("item_combo");

                    array_in_app_items.add(in_app_items_data);
                }

                // Message 0 hands the filled list to the main thread for display.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception during download or parsing posts 99, which only hides the spinner
                // and does not show the no-data label.
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
        }
    }

    /**
     * Bound to the main looper so list and visibility changes run on the UI thread. Code 0 shows
     * the list or the no-data label; codes 1 and 99 only dismiss the spinner, and InAppItemsTask
     * never posts 1.
     */
    private Handler data_handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    Log.e("List Handler Download:-", "Download Success !");
                    // A successful download with no items shows the no-data label instead of an
                    // empty list.
                    if (array_in_app_items.size() > 0) {
                        txt_no_data.setVisibility(View.GONE);
                        in_app_items_adapter = new InAppItemsAdapter(InAppPurchaseActivity.this, R.layout.inapp_row_layout, array_in_app_items);
                        in_app_items_list.setAdapter(in_app_items_adapter);
                    } else {
                        txt_no_data.setVisibility(View.VISIBLE);
                    }
                    DismissProgressBar();
                    break;
                case 1:
                    Log.e("List Handler Download:-", "Download Failed !");
                    DismissProgressBar();
                    break;
                case 99:
                    DismissProgressBar();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The default back handling runs first; BackScreen then opens the previous screen again.
        // With neither flag set, only the default handling happens.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        // The translator flag is checked before the home flag. The earlier screen is finished
        // through its static reference and a fresh instance is started, so the new one replaces it
        // rather than sitting on top of it.
        if (EUGeneralHelper.is_come_from_translator) {
            if (TextTranslatorActivity.translator_activity != null) {
                TextTranslatorActivity.translator_activity.finish();
            }

            Intent i = new Intent(InAppPurchaseActivity.this, TextTranslatorActivity.class);
            startActivity(i);
            finish();
        } else if (EUGeneralHelper.is_come_from_home) {
            if (HomeActivity.home_activity != null) {
                HomeActivity.home_activity.finish();
            }

            Intent i = new Intent(InAppPurchaseActivity.this, HomeActivity.class);
            startActivity(i);
            finish();
        }
    }

}
