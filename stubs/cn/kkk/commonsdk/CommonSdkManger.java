// Stand-in for the cn.kkk.commonsdk sign-in and billing SDK. Each call writes what it was
// handed to Android's log. The login, re-login and exit views wait for the player, whom the
// caller plays through answer(); the re-login listener fires through relogin(). The charge
// view answers unpaid at once.
package cn.kkk.commonsdk;

import android.app.Activity;
import android.util.Log;

import cn.kkk.commonsdk.api.CommonSdkCallBack;
import cn.kkk.commonsdk.entry.CommonSdkChargeInfo;
import cn.kkk.commonsdk.entry.CommonSdkExtendData;
import cn.kkk.commonsdk.entry.CommonSdkInitInfo;

public class CommonSdkManger {
	private static final String TAG = "CommonSdk";
	private static final CommonSdkManger instance = new CommonSdkManger();
	private CommonSdkCallBack waiting, reloginListener;

	public static CommonSdkManger getInstance() {
		return instance;
	}

	public void initCommonSdk(Activity activity, CommonSdkInitInfo info, CommonSdkCallBack callBack) {
		Log.i(TAG, "init " + info);
		callBack.onFinish("", 0);
	}

	public void setCommonReloginLisentener(CommonSdkCallBack listener) {
		reloginListener = listener;
	}

	public void showLoginView(Activity activity, Object data, CommonSdkCallBack callBack) {
		show("login", callBack);
	}

	public void showReLogionView(Activity activity, Object data, CommonSdkCallBack callBack) {
		show("relogin", callBack);
	}

	public void ShowExitView(Activity activity, CommonSdkCallBack callBack) {
		show("exit", callBack);
	}

	public void showChargeView(Activity activity, CommonSdkChargeInfo info, CommonSdkCallBack callBack) {
		Log.i(TAG, "charge " + info);
		callBack.onFinish("unpaid", 1);
	}

	public void sendExtendData(Activity activity, CommonSdkExtendData data) {
		Log.i(TAG, "extend " + data);
	}

	public void controlFlowView(Activity activity, boolean show) {
		Log.i(TAG, show ? "flow view shown" : "flow view hidden");
	}

	public void DoRelease(Activity activity) {
		Log.i(TAG, "release");
	}

	/** The player answers the view that waits. */
	public void answer(String result, int code) {
		CommonSdkCallBack callBack = waiting;
		waiting = null;
		callBack.onFinish(result, code);
	}

	/** The SDK asks the game to log in again. */
	public void relogin() {
		reloginListener.onFinish("", 0);
	}

	private void show(String view, CommonSdkCallBack callBack) {
		Log.i(TAG, view + " view");
		waiting = callBack;
	}
}
