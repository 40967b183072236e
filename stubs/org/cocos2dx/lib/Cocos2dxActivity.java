// Stand-in for the Cocos2d-x engine's activity (the engine, its Lua VM and renderer are not rebuilt):
// it hosts the game view of onCreateView() in a FrameLayout.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {

    private FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The engine's onCreate also loads its native library; this stub does not.
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.addView(onCreateView());
        setContentView(mFrameLayout);
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public FrameLayout getMFrameLayout() {
        return mFrameLayout;
    }

    protected void toBack(boolean clear) {
    }

    public void destory() {
    }
}
