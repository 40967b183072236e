/*
 * Robolectric tests of ContainMisreadActivity's start-up and purchase flow, plus the helpers that
 * CompensatoryPubliclyTest imports. launch builds a resumed activity, which also makes
 * Cocos2dxHelper hold it. send turns a message-type resource into its integer and passes it to
 * CompensatoryPublicly, and lua() reads back what the Lua bridge stub logged. Purchases run
 * against the unpaid stub BillingClient unless a test swaps in PaidStore, which reports OK results
 * and a sale the test chooses.
 */
package joint.combat.adventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import som.net.lentinter.SharkSecondlyApplication;

@RunWith(RobolectricTestRunner.class)
public class ContainMisreadActivityTest {

    /**
     * setup drives create, start and resume and makes the activity visible, so the game frame and
     * Cocos2dxHelper's activity exist when it returns.
     */
    static ContainMisreadActivity launch() {
        return Robolectric.buildActivity(ContainMisreadActivity.class).setup().get();
    }

    static int type(int id) {
        // Message types live in integer resources, so tests read the number rather than hard-code
        // it.
        return RuntimeEnvironment.getApplication().getResources().getInteger(id);
    }

    static void send(int id, String msg) {
        CompensatoryPublicly.completionReparableDriver(type(id), msg);
    }

    /** What Lua's handler 1 receives for a message of the type with the given id. */
    static String lua(int id, String msg) {
        // With type T and an empty message this gives '1 T||||||0'; handler 1 is the one
        // setLuaHandler registers.
        return "1 " + type(id) + "|||" + msg + "|||0";
    }

    /** Every string that Lua received, with its handler. */
    static List<String> lua() {
        List<String> received = new ArrayList<>();
        // The bridge stub logs 'handler value' under this tag, so entries come back in the order
        // Lua would have got them.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            received.add(item.msg);
        }
        return received;
    }

    @Before
    public void setLuaHandler() {
        // Runs before every test in this class only; CompensatoryPubliclyTest registers its own
        // handlers.
        CompensatoryPublicly.cubismCaptiousPneumonia(1);
    }

    @Test
    public void launchesFullScreenGame() {
        // Launch is expected to show three toasts, host the game view as the frame's first child
        // and register the activity with Cocos2dxHelper.
        ContainMisreadActivity activity = launch();
        assertTrue(activity.getApplication() instanceof SharkSecondlyApplication);
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(activity.getMFrameLayout().getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertSame(activity, Cocos2dxHelper.getActivity());

        activity.onWindowFocusChanged(true);
        // Only these three flags are compared, so any other visibility flags the activity sets do
        // not affect the result.
        int immersive = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        assertEquals(immersive, activity.getWindow().getDecorView().getSystemUiVisibility() & immersive);
    }

    @Test
    public void purchaseWaitsForBillingAndFailsInUnpaidStore() {
        launch();
        // Before the elateDisrepute message, no purchase request is expected to reach Lua. After
        // it, the unpaid stub cancels the flow and chaosOutspoken arrives with an empty message.
        send(R.integer.creditablePetty, "sku|order");
        assertEquals(Collections.emptyList(), lua());

        send(R.integer.elateDisrepute, "");
        send(R.integer.creditablePetty, "sku|order");
        assertEquals(Collections.singletonList(lua(R.integer.chaosOutspoken, "")), lua());
    }

    @Test
    public void cachedPurchaseIsDeliveredWithoutBillingFlow() {
        launch();
        // A value cached under the product id is expected to be delivered as botherCraven exactly
        // as stored, old order id included, with no billing flow.
        Cocos2dxHelper.setStringForKey("sku", "sku|old|{}");
        send(R.integer.elateDisrepute, "");
        send(R.integer.creditablePetty, "sku|order");
        assertEquals(Collections.singletonList(lua(R.integer.botherCraven, "sku|old|{}")), lua());
    }

    /** A paid store, for tests alone: it sells its sale, owns what is owned and consumes every purchase. */
    static class PaidStore extends BillingClient {
        Purchase sale;
        List<Purchase> owned = new ArrayList<>();

        /**
         * Passing the activity compiles only because it is a PurchasesUpdatedListener, so
         * launchBillingFlow below calls the activity's own update handler synchronously.
         */
        PaidStore(ContainMisreadActivity activity) {
            super(activity);
        }

        @Override
        public boolean isReady() {
            // Ready without startConnection, so the paid test sends no elateDisrepute message
            // first.
            return true;
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
            // Reports whatever the test has put in owned, which is empty for the first request.
            responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), owned);
        }

        @Override
        public BillingResult launchBillingFlow(android.app.Activity activity, BillingFlowParams params) {
            BillingResult result = new BillingResult(BillingResponseCode.OK);
            listener.onPurchasesUpdated(result, Collections.singletonList(sale));
            return result;
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
            // Every consume succeeds, with a null token.
            responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), null);
        }
    }

    @Test
    public void paidPurchaseIsCachedConsumedAndDelivered() throws Exception {
        ContainMisreadActivity activity = launch();
        PaidStore store = new PaidStore(activity);
        // billingClient is private, so reflection replaces whatever client the activity holds with
        // this store.
        Field billingClient = ContainMisreadActivity.class.getDeclaredField("billingClient");
        billingClient.setAccessible(true);
        billingClient.set(activity, store);
        String json = "{\"productId\":\"sku\",\"purchaseToken\":\"token\",\"purchaseState\":1}";
        // purchaseState 1 is PURCHASED in the stub Purchase.
        store.sale = new Purchase(json, "signature");

        send(R.integer.creditablePetty, "sku|order");
        // The first sale is expected to be cached under the product id as 'product|order|original
        // JSON'.
        assertEquals("sku|order|" + json, Cocos2dxHelper.getStringForKey("sku", ""));

        // Now owned, the same sale is expected to be delivered again under the new order id
        // order2, after the first delivery under order.
        store.owned.add(store.sale);
        send(R.integer.creditablePetty, "sku|order2");
        assertEquals(Arrays.asList(lua(R.integer.botherCraven, "sku|order|" + json), lua(R.integer.botherCraven, "sku|order2|" + json)), lua());
    }
}
