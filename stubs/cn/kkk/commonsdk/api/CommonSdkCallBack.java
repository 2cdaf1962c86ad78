// Stand-in for the cn.kkk.commonsdk SDK's callback: the SDK answers with a result and a code.
package cn.kkk.commonsdk.api;

public interface CommonSdkCallBack {
	void onFinish(String result, int resultCode);
}
