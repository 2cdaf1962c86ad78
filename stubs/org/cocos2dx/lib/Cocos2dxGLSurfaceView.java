// Stand-in for the Cocos2d-x engine's Cocos2dxGLSurfaceView. There is no GL thread or
// renderer here: queued events run at once, and the EGL configuration asked for is logged.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static Cocos2dxGLSurfaceView instance;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		instance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}

	@Override
	public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
		super.setEGLConfigChooser(red, green, blue, alpha, depth, stencil);
		Log.i("Cocos2dx", "EGL " + red + "," + green + "," + blue + "," + alpha + "," + depth + "," + stencil);
	}

	@Override
	public void queueEvent(Runnable event) {
		// Runs here at once; Android's GLSurfaceView queues the event for its rendering thread.
		event.run();
	}
}
