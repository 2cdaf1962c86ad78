/*
 * Hosts the Cocos2d-x game activity and connects the native game to an SDK. Static entry points
 * such as login, purchaseById, exchangeAccount, platformExit and the web-view calls pack their
 * arguments into a Message and post it to myHandler, which does the matching SDK or WebView work
 * on the thread that created the activity. SDK results come back in callbacks that pass them to
 * the native side through Cocos2dxGLSurfaceView.queueEvent, so ccLoginResult and ccLogOut run on
 * the GL thread. The static entry points use m_Instance and manger, which are set only in
 * onCreate, so they must not be called before it runs.
 */
package com.calvofen.CBZZ;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.kkk.commonsdk.CommonSdkManger;
import cn.kkk.commonsdk.api.CommonSdkCallBack;
import cn.kkk.commonsdk.entry.CommonSdkChargeInfo;
import cn.kkk.commonsdk.entry.CommonSdkExtendData;
import cn.kkk.commonsdk.entry.CommonSdkInitInfo;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class CBZZ extends Cocos2dxActivity{
	/**
	 * Set either at once in onCreate or later by the Wi-Fi broadcast, so it stays null until that
	 * broadcast arrives.
	 */
	public static String s_macAddr;
	/**
	 * Static entry points and SDK callbacks reach the activity and its handler only through this
	 * field.
	 */
	public static CBZZ m_Instance = null;
	public WebView webView = null;
	public WebView webNoticeView = null;
	/**
	 * The parent the update WebView was added to, kept so the view can later be removed from that
	 * same parent.
	 */
	public ViewGroup vg = null;
	public ViewGroup webNoticeVg = null;
	public static ConnectivityManager m_manager = null;
	
	private static String m_strUserName = "";
	private static String m_strUserId = "";
	private boolean isAppForeground = true;

	static {
		// Loaded when the class initialises, so the native methods declared at the end are bound
		// before anything calls them.
		System.loadLibrary("cocos2dcpp");
	}

	/**
	 * Read from the manifest meta-data in onCreate; they stay 0 if the package lookup fails.
	 */
	private static int m_iFromId = 0;
	private static int m_iisTestDownload = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//职责：初始化SDK、接受SDK系统的回调、转发SDK的参数、
		//解析SDK系统的参数。
		try {
			// Without GET_META_DATA the returned metaData bundle is not filled in.
			ApplicationInfo ainfo = getBaseContext().getPackageManager()
					.getApplicationInfo(getBaseContext().getPackageName(),
							PackageManager.GET_META_DATA);
			m_iFromId = ainfo.metaData.getInt("FromId");
			m_iisTestDownload = ainfo.metaData.getInt("IsTestDownload");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		// Must be set before the SDK is initialised, because its callbacks reach the activity only
		// through this static field.
		m_Instance = this;
		CBZZ.m_manager = (ConnectivityManager) m_Instance.getSystemService(CONNECTIVITY_SERVICE);
		
		CBZZ.goodNet();
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 

		WifiManager wifi = (WifiManager) m_Instance
				.getSystemService(Context.WIFI_SERVICE);
		boolean wifiIsOpen = wifi.isWifiEnabled();

		// Wi-Fi is switched on briefly so the MAC address can be read;
		// it comes up asynchronously, so the address is read once it is enabled
		if (!wifiIsOpen) {
			// States other than enabled are ignored and the receiver stays registered. A missing
			// extra is read as 0, which also counts as not enabled. On the first enabled state the
			// receiver unregisters itself, so the address is read only once.
			registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0) == WifiManager.WIFI_STATE_ENABLED) {
						unregisterReceiver(this);
						CBZZ.s_macAddr = wifi.getConnectionInfo().getMacAddress();
						wifi.setWifiEnabled(false);
					}
				}
			}, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
			wifi.setWifiEnabled(true);
		} else {
			WifiInfo info = wifi.getConnectionInfo();
			CBZZ.s_macAddr = info.getMacAddress();
		}

		// These values go to the SDK as they stand; the same rate of 10 is sent again with each
		// charge in the MSG_PAY branch.
		CommonSdkInitInfo initInfo = new CommonSdkInitInfo();
		initInfo.setLandScape(false);
		initInfo.setChanleId(13);
		initInfo.setRate(10);
		initInfo.setProductName("元宝");
		initInfo.setLocation(0);
		
		manger = CommonSdkManger.getInstance();
		
		manger.initCommonSdk(m_Instance, initInfo, new CommonSdkCallBack(){

			@Override
			public void onFinish(String result, int resultCode) {
				
			}
			
		});
		
		// On an SDK-initiated relogin the native side is told to force a logout, whatever result
		// and resultCode hold.
		manger.setCommonReloginLisentener(new CommonSdkCallBack() {
			
			@Override
			public void onFinish(String result, int resultCode) {
				Cocos2dxGLSurfaceView c2dxSurface =	Cocos2dxGLSurfaceView.getInstance();
				
				c2dxSurface.queueEvent(new Runnable() {
					
					@Override
					public void run() {
						m_Instance.ccLogOut(true);
					}
				});
			}
		});

	}
	
	/**
	 * 初始化
	 */
	public static void initPlatForm(){
		if (m_Instance == null) {
			return;
		}
	}
	
	/**
	 * Message codes for myHandler: each static entry point posts one and handleMessage switches on
	 * it, so the values must stay distinct.
	 */
	private final static int MSG_LOGIN = 4;
	private final static int MSG_PAY = 7;
	private final static int MSG_QUIT = 8;
	private final static int MSG_SWITCHACCOUNT = 3;
	private final static int MSG_JOPENWEBNOTICE=1;
	private final static int MSG_JOPENWEBVIEW = 0;
	private final static int MSG_JCLOSEWEBNOTICE = 2;
	private static CommonSdkManger manger;
	/**
	 * 登录
	 */
	public static void login(){
		// Posted instead of called directly, so the login view is shown from the handler's thread
		// whatever thread calls login.
		Message message = new Message();
		message.what=MSG_LOGIN;
		m_Instance.myHandler.sendMessage(message);
	}
	
	public void sdkLogin(){
		if (m_Instance == null) {
			return;
		}
		// Only resultCode 0 is handled, and then statusCode in the JSON decides success. On a JSON
		// error the stack trace is printed and the native side is told nothing.
		manger.showLoginView(m_Instance, null, new CommonSdkCallBack(){

			@Override
			public void onFinish(String result, int resultCode) {
				if (resultCode == 0) {
					try {
						JSONObject data = new JSONObject(result);
						int code = data.getInt("statusCode");
						if (code==0) {
							String userId = data.getString("userId");
							// A fixed suffix is appended, so the id the native side receives is
							// the SDK userId followed by that suffix.
							m_strUserId = userId + "@3kuc";
							m_strUserName = data.getString("userName");
							Log.v("sdk getintologin", m_strUserId);
							Cocos2dxGLSurfaceView c2dxSurface =	Cocos2dxGLSurfaceView.getInstance();
							
							// queueEvent runs the native callback on the GL thread instead of on
							// the thread that delivers the SDK callback.
							c2dxSurface.queueEvent(new Runnable() {
								
								@Override
								public void run() {
									m_Instance.ccLoginResult(true, m_strUserId, m_strUserName);
									Log.v("sdk getintologin1", m_strUserId);
								}
							});
						}else{
							Cocos2dxGLSurfaceView c2dxSurface =	Cocos2dxGLSurfaceView.getInstance();
							
							c2dxSurface.queueEvent(new Runnable() {
								
								@Override
								public void run() {
									m_Instance.ccLoginResult(false, "", "");
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
		});
	}
	
	/**
	 * 支付
	 * @param productId
	 * @param roleId
	 */
	public static void purchaseById(int productId,String roleId,String roleName,String serverId,String serverName) {
		// The handler reads these values back by the same keys; a mismatched key would give 0 or
		// null there.
		Message message = new Message();
		message.what=MSG_PAY;
		Bundle bundle = new Bundle();
		bundle.putInt("productId", productId);
		bundle.putString("roleId", roleId);
		bundle.putString("roleName", roleName);
		bundle.putString("serverId", serverId);
		bundle.putString("serverName", serverName);
	    message.setData(bundle);
		m_Instance.myHandler.sendMessage(message);
	}

	/**
	 * 退出
	 */
	public static void platformExit()
	{
		Message message = new Message();
		message.what=MSG_QUIT;
		m_Instance.myHandler.sendMessage(message);		
	}

	
	/**
	 * Unlike the other entry points this calls the SDK directly, on the caller's thread, without
	 * going through myHandler.
	 */
	public static void sendExtraData(String roleId,String roleName,String roleLevel,String serverId,String serverName){
		CommonSdkExtendData data = new CommonSdkExtendData();
		data.setRoleId(roleId);
		data.setRoleName(roleName);
		data.setRoleLevel(roleLevel);
		data.setServceId(serverId);
		data.setServceName(serverName);
		manger.sendExtendData(m_Instance, data);
	}
	
	/**
	 * 切换账户
	 */
	public static void exchangeAccount()
	{
		Message message = new Message();
		message.what=MSG_SWITCHACCOUNT;
		m_Instance.myHandler.sendMessage(message);	
	}

	/**
	 * 切换账户的sdk实现
	 */
	public void sdkExchangeAccount() {
		// On success this stores the new user and then forces a native logout instead of calling
		// ccLoginResult(true, ...); a non-zero statusCode reports a failed login.
		manger.showReLogionView(m_Instance, null, new CommonSdkCallBack(){

			@Override
			public void onFinish(String result, int resultCode) {
				if(resultCode==0){
					try {
						JSONObject data = new JSONObject(result);
						int code = data.getInt("statusCode");
						if(code==0){
							String userId = data.getString("userId");
							m_strUserId = userId+"@3kuc";
							m_strUserName = data.getString("userName");
							Cocos2dxGLSurfaceView c2dxSurface =	Cocos2dxGLSurfaceView.getInstance();
							
							c2dxSurface.queueEvent(new Runnable() {
								
								@Override
								public void run() {
									m_Instance.ccLogOut(true);
									
								}
							});
						}else{
							Cocos2dxGLSurfaceView c2dxSurface =	Cocos2dxGLSurfaceView.getInstance();
							c2dxSurface.queueEvent(new Runnable() {
								@Override
								public void run() {
									m_Instance.ccLoginResult(false, "", "");
								}
							});

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}

			}
		});
	}

	/**
	 * A process counts only if its name equals this package and its importance is
	 * IMPORTANCE_FOREGROUND; a null process list counts as background.
	 */
	public static boolean isAppOnForeground(Context context) {  
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
        String packageName = context.getPackageName();  
        boolean flag = false;
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();  
        if (appProcesses == null)  
        	return false;  
        for (RunningAppProcessInfo appProcess : appProcesses) {   
            if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {   
            	flag = true; 
                break;   
            }   
        }   
        return flag;   
    } 
	
	@Override
	protected void onStop() {
		super.onStop();
		if(isAppOnForeground(m_Instance) == false){
			
			isAppForeground = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The SDK flow view is switched on in onResume and off in onPause, so it follows the
		// activity's visible state.
		manger.controlFlowView(this, true);
	}
	@Override
	protected void onPause() {
		super.onPause();
		manger.controlFlowView(this, false);
	}
	@Override
	protected void onDestroy() {
		// The SDK is released before super.onDestroy. System.exit(0) then ends the whole process,
		// native state included.
		manger.DoRelease(this);// 销毁SDK
		super.onDestroy();
		System.exit(0);
	}

	/**
	 * Returns null until the address has been read, which can be after onCreate if Wi-Fi had to be
	 * switched on first.
	 */
	public static String getMacString() {
		return CBZZ.s_macAddr;
	}

	/**
	 * 当前网络是否可用
	 */
	public static boolean goodNet() {
		
		// Needs m_manager from onCreate; a null active network means there is no connection.
		NetworkInfo info = CBZZ.m_manager.getActiveNetworkInfo();
		return (info != null && info.isAvailable());
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Asks for a 5-6-5 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	
	public static void JOpenWebView(String url)
	{	
		Message message = new Message();
		message.what=MSG_JOPENWEBVIEW;
		Bundle bundle = new Bundle();
		bundle.putString("webUrl", url);
		message.setData(bundle);
		m_Instance.myHandler.sendMessage(message);
	}
	public void loadUpdateWeb(String url)
	{
		int width,height;
		DisplayMetrics dm = new DisplayMetrics();
		m_Instance.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		// Any earlier update view is removed and destroyed first, so at most one is attached.
		if(webView != null){
			vg.removeView(webView);
			webView.destroy();
		}
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient(){ 
	 		 // Loading the URL in the same view and returning true keeps link navigation inside
	 		 // this WebView.
	 		 public boolean shouldOverrideUrlLoading(WebView view, String url)
	 		 {
	 			 view.loadUrl(url);
	 	    	return true;
	 		 }
	 	});   
		webView.loadUrl(url);
		// The factors cancel, so the view fills the screen: a 1080x1920 display gives a 1080x1920
		// view.
		int webWidth = width * 640/640;
		int webHeight = height * 960/960;
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(webWidth, webHeight);
		vg = findViewById(android.R.id.content);   
		vg.addView(webView,lp);  
	}
	
	
	public static void openWebNotice(String game,int gonggaoID)
	{
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("game", game);
		bundle.putInt("gonggaoID",gonggaoID);
		message.what=MSG_JOPENWEBNOTICE;
		message.setData(bundle);
		m_Instance.myHandler.sendMessage(message);
	}
	
	public void androidWebNotice(String game ,int gonggaoID)
	{
		int width,height;
		DisplayMetrics dm = new DisplayMetrics();
		m_Instance.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		// Any open notice is closed first, so repeated opens do not stack views.
		closeingWebNotice();
		webNoticeView = new WebView(this);
		// An initial scale of 50 makes the page start at 50 percent zoom.
		webNoticeView.setInitialScale(50);
		webNoticeView.getSettings().setJavaScriptEnabled(true);
		webNoticeView.setWebViewClient(new WebViewClient(){ 
	 		 public boolean shouldOverrideUrlLoading(WebView view, String url)
	 		 {
	 			 view.loadUrl(url);
	 	    	 return true;
	 		 }
	 	});   
		webNoticeView.setBackgroundColor(Color.TRANSPARENT);
		// game and gonggaoID are concatenated into the query string without encoding.
		webNoticeView.loadUrl("http://ipad.studio.example/activity/lyyx/ggnewsDetail.html?fgame="+game+"&id="+gonggaoID);
		webNoticeView.setVerticalScrollBarEnabled(false);
		// Integer arithmetic truncates: on 1080x1920 the width is 1080*476/640 = 803 and the
		// height is 1920*400/960 = 800.
		int webWidth = width * 476/640;
		int webHeight = height * 400/960;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(webWidth, webHeight);
		// The margins are truncated as well: 1080*0.121 = 130.68 gives 130 and 1920*0.398 = 764.16
		// gives 764.
		lp.leftMargin = (int) (width * 0.121);
		lp.topMargin = (int) (height * 0.398);
		webNoticeVg = findViewById(android.R.id.content);   
		webNoticeVg.addView(webNoticeView,lp); 
	}
	
	public static void closeWebNotice()
	{
		Message message = new Message();
		message.what=MSG_JCLOSEWEBNOTICE;
		m_Instance.myHandler.sendMessage(message);
	}
	public void closeingWebNotice()
	{
		if(webNoticeView != null){
			// The view is removed from webNoticeVg, the parent it was added to in
			// androidWebNotice.
			webNoticeVg.removeView(webNoticeView);	
			webNoticeView.destroy();
		}
	}
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		boolean flag =false;
		// Back always returns true and consumes the key even when no update view is open. Other
		// keys return false without calling super.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(webView != null){
				vg.removeView(webView);	
				webView.destroy();
			}
			flag =true;
		}
		return flag;
	}
	public static String getUserName() {
		return m_strUserName;
	}

	public static void cleanUsername() {
		m_strUserName = "";
	}

	public static int getFromId() {
		return m_iFromId;
	}

	public static int getIsTestDownload() {
		return m_iisTestDownload;
	}

	public native void ccLogOut(Boolean forceLogout);
	public native void ccLoginResult(Boolean result, String userId,
			String userName);
	/**
	 * Created by the default constructor while the activity is being constructed, so it is bound
	 * to the main thread's looper. Every SDK and WebView call dispatched from here runs on that
	 * thread.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg){
			
			switch (msg.what) {
			case MSG_LOGIN:
				sdkLogin();
				break;
			case MSG_SWITCHACCOUNT:
				sdkExchangeAccount();
				break;
				
			case MSG_QUIT:{
				//SDK退出处理
				manger.ShowExitView(m_Instance, new CommonSdkCallBack(){

					@Override
					public void onFinish(String result, int resultCode) {
						if(resultCode == 0){
							finish();
						}
					}
					
				});
			}
				break;
			case MSG_PAY:
			{	Bundle bundle = msg.getData();
				int productId = bundle.getInt("productId");
				String roleId = bundle.getString("roleId");
				String roleName = bundle.getString("roleName");
				String serverId = bundle.getString("serverId");
				String serverName = bundle.getString("serverName");
				
				// Both arrays are indexed by productId and must have as many entries as the range
				// checked below allows.
				int[] rmbValue = new int[]{6,25,98,198,328,488,648,30};
				String[] payCode = new String[]{"sgzlx_0","sgzlx_1","sgzlx_2","sgzlx_3","sgzlx_4","sgzlx_5","sgzlx_6","sgzlx_7"};
				
				// Ids outside 0 to 7 are dropped without any callback. For productId 2 the amount
				// is 98*100 = 9800, the product id string is "2", and the callback info is
				// payCode[2].
				if (productId>=0 && productId<8) {
					CommonSdkChargeInfo info = new CommonSdkChargeInfo();
					info.setAmount(rmbValue[productId]*100);
					info.setProductName("元宝");
					info.setProductId(productId+"");
					info.setCallbackURL("http://interface.studio.example/PayInterface/PayToGameInterface/3kuc.aspx");
					info.setServerId(serverId);
					info.setServerName(serverName);
					info.setRoleName(roleName);
					info.setCallBackInfo(payCode[productId]);
					info.setRoleId(roleId);
					info.setRate(10);
					manger.showChargeView(m_Instance, info, new CommonSdkCallBack(){

						@Override
						public void onFinish(String result, int resultCode) {
							
						}
						
					});
				}
				break;
			}
			case MSG_JOPENWEBVIEW:{
				Bundle bundle = msg.getData();

				String webUrl = bundle.getString("webUrl");
				loadUpdateWeb(webUrl);
				break;
			}
			case MSG_JOPENWEBNOTICE:{
				
				Bundle bundle = msg.getData();

				String game = bundle.getString("game");
				
				int gonggaoID = bundle.getInt("gonggaoID");
				androidWebNotice(game,gonggaoID);
				break;
			}
			case MSG_JCLOSEWEBNOTICE:{
				
				closeingWebNotice();
				break;
			}
			default:
				break;
			}
			
			// The base Handler.handleMessage runs after every case, including the default one.
			super.handleMessage(msg);
		}
	};
	
}
