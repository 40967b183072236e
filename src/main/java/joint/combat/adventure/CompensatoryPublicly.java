/*
 * Bridges messages between the Lua game layer and Java. Incoming messages carry a numeric type and
 * a string payload. The type is matched against integer resources and routed to the billing
 * activity, the Adjust or web helper, or sent back to Lua unchanged. Outgoing calls go through
 * callLua, which invokes the Lua function whose handle cubismCaptiousPneumonia stored. Until a
 * handle is registered, calls pass the default 0.
 */
package joint.combat.adventure;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

import som.net.lentinter.SharkSecondlyApplication;

public class CompensatoryPublicly {

	private static int luaHandler;

	/**
	 * Joins the three parts with "|||", and a null msg becomes empty. For example, type 5, msg "a"
	 * and cb 0 give "5|||a|||0".
	 */
	public static void callLua(int callType, String msg, int cb) {
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaHandler, callType + "|||" + (msg == null ? "" : msg) + "|||" + cb);
	}

	/**
	 * Tries JSON with two string fields first, parsing the type as an int. Any failure, such as
	 * bad JSON, a missing key or a non-numeric type, falls through to pipe splitting.
	 */
	public static void completionReparableDriver(final String parm) {
		try {
			JSONObject obj = new JSONObject(parm);
			final String type = obj.getString("quarryBriberyPrize");
			final String msg = obj.getString("basketballContriteSportsmanship");
			dispatchMessage(Integer.parseInt(type), msg);
		} catch (Exception e) {
			// fallback: type|msg
			String[] params = parm.split("\\|");
			String msg = "";
			// Rejoins every piece after the first with "|" so the payload may itself contain
			// pipes. For example, "3|a|b" gives type 3 and msg "a|b", and input with no pipe gives
			// an empty msg.
			for (int i = 0; i < params.length; i++) {
				if (i > 0) {
					if (i == 1) {
						msg += params[i];
					} else {
						msg += "|" + params[i];
					}
				}
			}
			// A non-numeric first piece makes parseInt throw out of this method.
			dispatchMessage(Integer.parseInt(params[0]), msg);
		}
	}

	private static void dispatchMessage(int type, String msg) {
		// Each branch casts the current Cocos2dxHelper activity to ContainMisreadActivity. Any
		// unmatched type is echoed to Lua with callback 0.
		if (type == Cocos2dxHelper.getActivity().getResources().getInteger(R.integer.creditablePetty)) {
			((ContainMisreadActivity) Cocos2dxHelper.getActivity()).startPurchase(msg);
		} else if (type == Cocos2dxHelper.getActivity().getResources().getInteger(R.integer.elateDisrepute)) {
			((ContainMisreadActivity) Cocos2dxHelper.getActivity()).initBilling();
		} else if (type == Cocos2dxHelper.getActivity().getResources().getInteger(R.integer.finishShattered)) {
			((ContainMisreadActivity) Cocos2dxHelper.getActivity()).clearCachedPurchase(msg);
		} else if (type == Cocos2dxHelper.getActivity().getResources().getInteger(R.integer.noisyOfficial)) {
			SharkSecondlyApplication.initAdjust(msg);
		} else if (type == Cocos2dxHelper.getActivity().getResources().getInteger(R.integer.throwGlazeDefuse) || type == Cocos2dxHelper.getActivity().getResources().getInteger(R.integer.chirpErrand)) {
			WebAndAdjustHelper.getInstance().showWebPage(msg);
		} else if (type == Cocos2dxHelper.getActivity().getResources().getInteger(R.integer.jingoistAttuneto)) {
			WebAndAdjustHelper.getInstance().trackAdjustEvent(msg);
		} else {
			callLua(type, msg, 0);
		}

	}

	public static void completionReparableDriver(final int parm1, final String parm2) {
		dispatchMessage(parm1, parm2);
	}

	/**
	 * Only the second and third arguments are used.
	 */
	public static void completionReparableDriver(final int parm1, final int parm2, final String parm3) {
		dispatchMessage(parm2, parm3);
	}

	/**
	 * Only the first and last arguments are used.
	 */
	public static void completionReparableDriver(final int parm1, final String parm2, final String parm3, final int parm4, final String parm5) {
		dispatchMessage(parm1, parm5);
	}

	/**
	 * Every overload only stores the handler, and all other arguments are ignored.
	 */
	public static void cubismCaptiousPneumonia(int handler) {
		luaHandler = handler;
	}

	public static void cubismCaptiousPneumonia(String type, int handler) {
		luaHandler = handler;
	}

	public static void cubismCaptiousPneumonia(String clazz, int paramOne, int paramTwo) {
		luaHandler = paramTwo;
	}

}
