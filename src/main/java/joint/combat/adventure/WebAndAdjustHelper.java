/*
 * Gives the game one shared object for two jobs: showing a web page in an overlay above the game
 * view, and reporting events to Adjust. showWebPage does all its view work inside runOnUiThread,
 * because Android views may only be built and attached on the UI thread. It inflates a layout
 * holding a WebView and a close button, and adds it to the frame of the activity that
 * Cocos2dxHelper holds; that activity must be a Cocos2dxActivity or the cast fails. The close
 * button detaches and destroys that overlay. trackAdjustEvent needs no view: it parses a
 * pipe-separated string and sends at most one event.
 */
package joint.combat.adventure;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class WebAndAdjustHelper {

    private WebAndAdjustHelper() {}

    /**
     * Created when the class loads, and the constructor is private, so getInstance never returns
     * null and needs no locking.
     */
    private static WebAndAdjustHelper instance = new WebAndAdjustHelper();

    public static WebAndAdjustHelper getInstance() {
        return instance;
    }

    public void showWebPage(final String url) {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Inflated with no parent, so the layout's own size attributes are dropped; when
                // added below it takes the FrameLayout defaults, which fill the whole frame.
                final LinearLayout discontinuousScalabilityInfidelappropriate = (LinearLayout) LayoutInflater.from(Cocos2dxHelper.getActivity()).inflate(R.layout.infidelappropriate, null);
                final WebView discontinuous = discontinuousScalabilityInfidelappropriate.findViewById(R.id.discontinuous);
                discontinuous.getSettings().setSupportMultipleWindows(true);
                discontinuous.getSettings().setJavaScriptEnabled(true);
                discontinuous.getSettings().setAllowFileAccess(true);
                discontinuous.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                discontinuous.getSettings().setAppCacheEnabled(true);
                discontinuous.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                discontinuous.getSettings().setBuiltInZoomControls(true);
                discontinuous.getSettings().setSupportZoom(true);
                discontinuous.loadUrl(url);
                discontinuous.requestFocus();
                // With a WebViewClient set, links the page follows open inside this WebView
                // instead of being handed to a browser app.
                discontinuous.setWebViewClient(new WebViewClient(){
                });
                discontinuous.setBackgroundColor(Color.WHITE);
                discontinuous.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                final Button introspection = discontinuousScalabilityInfidelappropriate.findViewById(R.id.introspection);
                // Each button closes only its own overlay; repeated showWebPage calls stack
                // overlays on top of one another until each is closed.
                introspection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final FrameLayout mFrameLayout = ((Cocos2dxActivity) Cocos2dxHelper.getActivity()).getMFrameLayout();
                        if (mFrameLayout != null && discontinuousScalabilityInfidelappropriate != null) {
                            // The overlay is detached from the frame before destroy, since a
                            // WebView must be out of the view tree when it is destroyed;
                            // afterwards only the game view is left.
                            mFrameLayout.removeView(discontinuousScalabilityInfidelappropriate);
                            discontinuousScalabilityInfidelappropriate.destroyDrawingCache();
                            discontinuous.destroy();
                        }
                    }
                });
                // Added last, so it lies above the game view at index 0 and is drawn over it.
                final FrameLayout mFrameLayout = ((Cocos2dxActivity) Cocos2dxHelper.getActivity()).getMFrameLayout();
                mFrameLayout.addView(discontinuousScalabilityInfidelappropriate);
            }
        });
    }

    /**
     * Expects fields split on '|': a flag that must be "0", the event token, and optionally a JSON
     * object with af_revenue. For example, 0|ev1111 tracks ev1111 with no revenue, and
     * 0|ev2222|{"af_revenue":"1.5"} tracks ev2222 with 1.5 USD. Both 1|ev0000 and a bare 0 track
     * nothing.
     */
    public void trackAdjustEvent(final String info) {
        // The pipe is escaped because split takes a regex, where a bare | matches the empty string
        // and would split between every character.
        String[] params = info.split("\\|");
        if (params[0].equals("0")) {
            if (params.length == 2) {
                Adjust.trackEvent(new AdjustEvent(params[1]));
            } else if (params.length > 2) {
                try {
                    AdjustEvent adjustEvent = new AdjustEvent(params[1]);
                    // Only the third field is parsed, so a pipe inside the JSON cuts it short and
                    // parsing fails. A missing af_revenue key throws JSONException too; either way
                    // the trace is printed and no event is sent.
                    JSONObject obj = new JSONObject(params[2]);
                    // getString also accepts a numeric af_revenue, turning 1.5 into "1.5" before
                    // parseDouble; the currency is always USD.
                    double revenue = Double.parseDouble(obj.getString("af_revenue"));
                    adjustEvent.setRevenue(revenue,"USD");
                    Adjust.trackEvent(adjustEvent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
