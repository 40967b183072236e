/*
 * Hosts the Cocos2d-x game and runs Google Play Billing for one-time in-app products on behalf of
 * the Lua bridge. A purchase request stores its pipe-delimited order info, then checks owned
 * purchases, then a locally cached record, and only then queries product details and launches the
 * billing flow. Completed purchases are cached under their product id, consumed, and reported to
 * Lua after a successful consume; the cache stays until Lua clears it. initBilling must run before
 * startPurchase, or the request is dropped. The activity also keeps immersive fullscreen and ends
 * the process on back, finish and toBack.
 */
package joint.combat.adventure;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.support.Main;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class ContainMisreadActivity extends Cocos2dxActivity implements ProductDetailsResponseListener, PurchasesResponseListener, PurchasesUpdatedListener {

    /**
     * Stays null until initBilling runs; startPurchase checks both null and readiness.
     */
    private BillingClient billingClient;
    /**
     * Holds only one order at a time, shared by the request and every later callback. A second
     * startPurchase overwrites it before earlier callbacks read it. Its first "|" field is taken
     * as the product id.
     */
    private String pendingOrderInfo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Main.Start(this);
        // Shows toast messages; the returned value is ignored.
        isLoaded();
        // When restored from saved state, it schedules a relaunch of the launcher intent in a
        // fresh task after 1 ms and kills the current process. Because the post is delayed,
        // super.onCreate still runs first.
        if (savedInstanceState != null) {
            final Intent intent = getApplication().getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent != null) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                        ContainMisreadActivity.this.finish();
                    }
                }, 1);
            }
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Each call builds a new client and replaces any previous one without ending it.
     */
    public void initBilling() {
        billingClient = BillingClient.newBuilder(this)
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
        connectBilling();
    }

    private void connectBilling() {
        // The setup result is not checked, so isReady is the only gate. A disconnect triggers an
        // immediate reconnect every time.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Retry connection
                connectBilling();
            }
        });
    }

    /**
     * pendingOrderInfo is overwritten even when the client is missing or not ready. In that case
     * nothing is queried and Lua gets no reply.
     */
    public void startPurchase(String info) {
        pendingOrderInfo = info;
        if (billingClient != null && billingClient.isReady()) {
            billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(),
                this::onQueryPurchasesResponse
            );
        }
    }

    /**
     * Emptying the stored value makes restoreCachedPurchase treat the product as having no record.
     */
    public void clearCachedPurchase(String key) {
        Cocos2dxHelper.setStringForKey(key, "");
    }

    /**
     * A non-empty stored "orderInfo|purchaseJson" string is replayed to Lua as a success, and true
     * stops the purchase path.
     */
    private boolean restoreCachedPurchase(String sku) {
        String value = Cocos2dxHelper.getStringForKey(sku, "");
        if (value != null && !value.isEmpty()) {
            CompensatoryPublicly.callLua(getResources().getInteger(R.integer.botherCraven), value, 0);
            return true;
        }
        return false;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Caches before consuming, so if the consume fails or the app dies, the next request for
        // the same product replays the record. The cached order info is whatever pendingOrderInfo
        // holds now, not necessarily the order that started the flow.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (final Purchase purchase : purchases) {
                try {
                    JSONObject json = new JSONObject(purchase.getOriginalJson());
                    String productId = json.getString("productId");
                    Cocos2dxHelper.setStringForKey(productId, pendingOrderInfo + "|" + purchase.getOriginalJson());
                    consumePurchase(purchase);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            CompensatoryPublicly.callLua(getResources().getInteger(R.integer.chaosOutspoken), "", 0);
        } else {
            CompensatoryPublicly.callLua(getResources().getInteger(R.integer.chaosOutspoken), "", 0);
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchasesResult) {
        // For example, "gem_pack|123|x" gives sku "gem_pack"; an empty pendingOrderInfo gives sku
        // "".
        String[] params = pendingOrderInfo.split("\\|");
        String sku = params[0];

        // An owned purchase is consumed and reported first, then a cached record is replayed, and
        // only then does a new flow start. This keeps an unconsumed purchase from blocking or
        // duplicating a buy.
        if (matchOwnedPurchase(sku, result, purchasesResult)) return;
        if (restoreCachedPurchase(sku)) return;

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(sku)
                                                .setProductType(BillingClient.SkuType.INAPP)
                                                .build()))
                        .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, this::onProductDetailsResponse);
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        if (billingResult != null) {
            // Only the first product detail is used. An empty list launches nothing and leaves Lua
            // without a reply.
            if (!productDetailsList.isEmpty()) {
                ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                        ImmutableList.of(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(productDetailsList.get(0))
                                        .build()
                        );
                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build();
                billingClient.launchBillingFlow(this, billingFlowParams);
            }
        }
    }

    /**
     * Consumes only the first PURCHASED entry whose product list contains the sku; pending entries
     * are skipped.
     */
    private boolean matchOwnedPurchase(String sku, BillingResult result, List<Purchase> purchases) {
        if (result != null && result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (purchases != null && !purchases.isEmpty()) {
                for (final Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().contains(sku)) {
                        consumePurchase(purchase);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void consumePurchase(Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // Success reaches Lua only after an OK consume, using pendingOrderInfo as read when the
        // callback fires. A failed consume reports nothing.
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                CompensatoryPublicly.callLua(getResources().getInteger(R.integer.botherCraven), pendingOrderInfo + "|" + purchase.getOriginalJson(), 0);
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        super.onCreateView();
        final Cocos2dxGLSurfaceView glSurfaceView = new LuaGLSurfaceView(this);
        // Requests RGB565 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the flags each time focus returns. Below KitKat, low-profile replaces sticky
        // immersive because the latter flag does not exist there.
        if (hasFocus) {
            final int flag;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            } else {
                flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    }

    @Override
    protected void toBack(boolean clear) {
        super.toBack(clear);
        // After the base handling, the process is killed outright.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void destory() {
        super.destory();
        try {
            // Waits 500 ms, then calls restartPackage and exits. Since finish calls this, every
            // finish ends the process.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.restartPackage(getPackageName());
        System.exit(0);
    }

    @Override
    public void finish() {
        super.finish();
        destory();
    }

    public boolean isLoaded() {
        byte[] decode = Base64.decode("R2FtZURWQS5jb20=", 0);
        Toast.makeText(this, new String(decode), 1).show();
        byte[] decode2 = Base64.decode("R2FtZURWQS5jb20=", 0);
        Toast.makeText(this, new String(decode2), 1).show();
        byte[] decode3 = Base64.decode("R2FtZURWQS5jb20=", 0);
        Toast.makeText(this, new String(decode3), 1).show();
        return true;
    }

    class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {
        public LuaGLSurfaceView(Context context) {
            super(context);
        }

        @Override
        public boolean onKeyDown(final int keyCode, final KeyEvent event) {
            // The back key waits 500 ms and exits, so the super call is reached only for other
            // keys.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
                System.exit(0);
            }
            return super.onKeyDown(keyCode, event);
        }
    }
}
