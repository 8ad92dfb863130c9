/*
 * Runs a live wallpaper drawn with OpenGL ES 2.0, where each engine passes rendering and touch
 * input to a MyClassRenderer. When the service is created, it registers itself for
 * orientation-sensor updates. It then loads six saved integers into the static fields of Settings,
 * using fixed defaults for missing keys, and stores the screen size in static fields of
 * MyClassRenderer. From then on, sensor callbacks keep the static ay and az current until
 * onDestroy unregisters the listener.
 */
package com.alex.flycolor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

public class LwpService extends GLWallpaperService implements SensorEventListener {
	public static SensorManager mSensorManager;
	public static Sensor mOrientation;
	/**
	 * These are scaled tilt values written by onSensorChanged, and they stay 0 until the first
	 * sensor event arrives.
	 */
	static public float ay, az;

	public LwpService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mOrientation = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		mSensorManager.registerListener(this, mOrientation,
				SensorManager.SENSOR_DELAY_FASTEST);

		Settings.mSettings = getSharedPreferences(Settings.APP_PREFERENCES,
				Context.MODE_PRIVATE);
		// These defaults match the ones set in Settings.onCreate. Any key the preferences file
		// lacks gets its default, so the values are set even before the settings screen has ever
		// been saved.
		Settings.Arg1_0 = 1;
		Settings.Arg2_0 = 9;
		Settings.Arg3_0 = 17;
		Settings.Arg4_0 = 0;
		Settings.Arg5_0 = 14;
		Settings.Arg6_0 = 5;
		if (Settings.mSettings.contains(Settings.APP_PREFERENCES_ARG1)) {
			Settings.Arg1 = Settings.mSettings.getInt(
					Settings.APP_PREFERENCES_ARG1, 0);
		} else {
			Settings.Arg1 = Settings.Arg1_0;
		}
		if (Settings.mSettings.contains(Settings.APP_PREFERENCES_ARG2)) {
			Settings.Arg2 = Settings.mSettings.getInt(
					Settings.APP_PREFERENCES_ARG2, 0);
		} else {
			Settings.Arg2 = Settings.Arg2_0;
		}
		if (Settings.mSettings.contains(Settings.APP_PREFERENCES_ARG3)) {
			Settings.Arg3 = Settings.mSettings.getInt(
					Settings.APP_PREFERENCES_ARG3, 0);
		} else {
			Settings.Arg3 = Settings.Arg3_0;
		}
		if (Settings.mSettings.contains(Settings.APP_PREFERENCES_ARG4)) {
			Settings.Arg4 = Settings.mSettings.getInt(
					Settings.APP_PREFERENCES_ARG4, 0);
		} else {
			Settings.Arg4 = Settings.Arg4_0;
		}
		if (Settings.mSettings.contains(Settings.APP_PREFERENCES_ARG5)) {
			Settings.Arg5 = Settings.mSettings.getInt(
					Settings.APP_PREFERENCES_ARG5, 0);
		} else {
			Settings.Arg5 = Settings.Arg5_0;
		}
		if (Settings.mSettings.contains(Settings.APP_PREFERENCES_ARG6)) {
			Settings.Arg6 = Settings.mSettings.getInt(
					Settings.APP_PREFERENCES_ARG6, 0);
		} else {
			Settings.Arg6 = Settings.Arg6_0;
		}

		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		MyClassRenderer.width0 = displaymetrics.widthPixels;
		MyClassRenderer.height0 = displaymetrics.heightPixels;

	}

	@Override
	public void onDestroy() {
		// Without this, the sensor manager would keep delivering events to the destroyed service.
		mSensorManager.unregisterListener(this);
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new MyClassEngine();
	}

	class MyClassEngine extends GLEngine {
		private MyClassRenderer renderer;

		public MyClassEngine() {
			super();
			// A wallpaper engine gets no touch events until they are enabled.
			setTouchEventsEnabled(true);

			// Asks for an OpenGL ES 2.0 context, and is set before the renderer is attached.
			setEGLContextClientVersion(2);

			renderer = new MyClassRenderer();
			setRenderer(renderer);
			// Frames are drawn back to back rather than only on request.
			setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			renderer.onTouchEvent(event);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// For the orientation sensor, values[1] is pitch and values[2] is roll, both in degrees. A
		// 90-degree pitch gives az = 0.45, and a 45-degree roll gives ay = 0.45.
		az = 0.005f * event.values[1];
		ay = 0.01f * event.values[2];
	}

}
