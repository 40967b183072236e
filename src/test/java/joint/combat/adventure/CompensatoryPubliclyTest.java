/*
 * Robolectric tests for CompensatoryPublicly's message entry points and the features its messages
 * reach. Each test launches the activity with ContainMisreadActivityTest.launch, then sends
 * messages through send or a direct overload. It then checks the effect: strings the Lua bridge
 * stub logged, which lua() reads back, values in Cocos2dxHelper's preferences, overlay children of
 * the game frame, or packages reported by Adjust's logger. Every string Lua gets is expected in
 * the form 'handler type|||message|||0'.
 */
package joint.combat.adventure;

import static joint.combat.adventure.ContainMisreadActivityTest.launch;
import static joint.combat.adventure.ContainMisreadActivityTest.lua;
import static joint.combat.adventure.ContainMisreadActivityTest.send;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompensatoryPubliclyTest {

    @Test
    public void eachHandlerOverloadReceivesUnhandledTypes() {
        launch();
        CompensatoryPublicly.cubismCaptiousPneumonia(11);
        CompensatoryPublicly.completionReparableDriver(99, "a");
        CompensatoryPublicly.cubismCaptiousPneumonia("type", 12);
        CompensatoryPublicly.completionReparableDriver(99, "b");
        CompensatoryPublicly.cubismCaptiousPneumonia("clazz", 0, 13);
        CompensatoryPublicly.completionReparableDriver(99, "c");
        assertEquals(Arrays.asList("11 99|||a|||0", "12 99|||b|||0", "13 99|||c|||0"), lua());
    }

    @Test
    public void everyMessageFormReachesItsType() {
        launch();
        CompensatoryPublicly.cubismCaptiousPneumonia(1);
        CompensatoryPublicly.completionReparableDriver("{\"quarryBriberyPrize\":\"99\",\"basketballContriteSportsmanship\":\"json\"}");
        CompensatoryPublicly.completionReparableDriver("99|a|b");
        CompensatoryPublicly.completionReparableDriver(0, 99, "second");
        CompensatoryPublicly.completionReparableDriver(99, "x", "y", 0, "last");
        assertEquals(Arrays.asList("1 99|||json|||0", "1 99|||a|b|||0", "1 99|||second|||0", "1 99|||last|||0"), lua());
    }

    @Test
    public void finishShatteredClearsCachedPurchase() {
        launch();
        Cocos2dxHelper.setStringForKey("sku", "sku|order|{}");
        send(R.integer.finishShattered, "sku");
        assertEquals("", Cocos2dxHelper.getStringForKey("sku", null));
    }

    @Test
    public void webOverlayOpensAndCloses() {
        FrameLayout frame = launch().getMFrameLayout();
        for (int id : new int[] {R.integer.throwGlazeDefuse, R.integer.chirpErrand}) {
            send(id, "https://example.com/" + id);
            View overlay = frame.getChildAt(1);
            assertEquals("https://example.com/" + id, shadowOf((WebView) overlay.findViewById(R.id.discontinuous)).getLastLoadedUrl());
            overlay.findViewById(R.id.introspection).performClick();
            // Runs any work still queued on the main looper before the children are counted.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, frame.getChildCount());
        }
    }

    @Test
    public void adjustStartsAndTracksEvents() throws Exception {
        final List<String> added = new ArrayList<>();
        // The logger sees the SDK's debug lines and keeps only 'Added package' ones, one for each
        // session or event the SDK queues.
        AdjustFactory.setLogger(new Logger() {
            @Override
            public void debug(String message, Object... parameters) {
                if (message.startsWith("Added package")) {
                    // The SDK logs from its own thread, so the list is guarded and waiters are
                    // woken on each addition.
                    synchronized (added) {
                        // Locale.US fixes the decimal point, so revenue renders as 1.50000
                        // whatever the default locale is.
                        added.add(String.format(Locale.US, message, parameters));
                        added.notifyAll();
                    }
                }
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        launch();
        // Starts Adjust with a 12-character token; the first expected package is its session.
        send(R.integer.noisyOfficial, "abcdefghijkl");
        // Flag 1 is expected to be dropped, so only ev1111 and ev2222 with 1.5 USD follow the
        // session, as packages 2 and 3.
        send(R.integer.jingoistAttuneto, "1|ev0000");
        send(R.integer.jingoistAttuneto, "0|ev1111");
        send(R.integer.jingoistAttuneto, "0|ev2222|{\"af_revenue\":\"1.5\"}");
        synchronized (added) {
            // Waits at most 20 seconds, in waits of up to one second, since packages are added
            // asynchronously. The count is checked again after each wake, so early or spurious
            // wakes only repeat the loop.
            for (long end = System.currentTimeMillis() + 20000; added.size() < 3 && System.currentTimeMillis() < end; ) {
                added.wait(1000);
            }
            assertEquals(Arrays.asList("Added package 1 (session)", "Added package 2 (event'ev1111')",
                    "Added package 3 (event(1.50000 USD, 'ev2222'))"), added);
        }
    }
}
