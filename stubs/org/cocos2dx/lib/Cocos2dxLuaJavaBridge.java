// Stand-in for the Cocos2d-x Lua bridge: there is no Lua VM, so it logs the Lua handler and the string it would receive.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("Cocos2dxLuaJavaBridge", luaFunctionId + " " + value);
    }
}
