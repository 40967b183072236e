/*
 * Stores the application object when Android creates it, so the static initAdjust can later start
 * Adjust in production mode with a token supplied at run time.
 */
package som.net.lentinter;

import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;

public class SharkSecondlyApplication extends Application {

    private static SharkSecondlyApplication app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static void initAdjust(String appToken) {
        // Called before onCreate, this passes a null context.
        Adjust.onCreate(new AdjustConfig(app, appToken, AdjustConfig.ENVIRONMENT_PRODUCTION));
    }
}
