/*
 * Tests LwpService and MyClassRenderer with GLES20 replaced by RecordingGLES20, so frames run
 * without a GL context and the test can read back buffers, uniforms and index counts. Before each
 * test the service is started after an orientation sensor and two stored settings are added. The
 * renderer is then driven by hand in GLSurfaceView's order: created, sized, then drawn.
 */
package com.alex.flycolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.nio.FloatBuffer;
import java.util.Arrays;

/** The wallpaper: service start, engine, frames through the renderer and Shader, tilt and touch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class LwpServiceTest {
    private SensorManager sensorManager;
    private LwpService service;
    private MyClassRenderer renderer;

    @Before
    public void startService() {
        Context context = RuntimeEnvironment.getApplication();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Added before the service is created so that its onCreate finds an orientation sensor to
        // register on, which the first test checks.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        // Only arg2 and arg5 are stored. The other four settings take their defaults.
        context.getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit()
                .putInt("arg2", 3).putInt("arg5", 7).commit();
        service = Robolectric.buildService(LwpService.class).create().get();
    }

    /** Drives the renderer as GLSurfaceView's thread does. */
    private void startRenderer() {
        renderer = new MyClassRenderer();
        // Sized with the width0 and height0 that the service stored from the display metrics,
        // which the first test compares with the screen.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, MyClassRenderer.width0, MyClassRenderer.height0);
    }

    private float[] drawFrame() {
        renderer.onDrawFrame(null);
        FloatBuffer vertices = RecordingGLES20.attribute("a_vertex");
        // Holds one x, y, z triple per drawn index. The absolute get from index 0 leaves the
        // buffer's position unchanged.
        float[] copy = new float[RecordingGLES20.drawnIndices * 3];
        vertices.get(0, copy);
        return copy;
    }

    @Test
    public void startLoadsSettingsAndScreenSizeAndDestroyReleasesTheSensor() {
        // In Arg1 to Arg6 order: 3 and 7 are the stored arg2 and arg5, and 1, 17, 0 and 5 are
        // defaults.
        assertEquals(Arrays.asList(1, 3, 17, 0, 7, 5), Arrays.asList(Settings.Arg1, Settings.Arg2,
                Settings.Arg3, Settings.Arg4, Settings.Arg5, Settings.Arg6));
        assertEquals(service.getResources().getDisplayMetrics().widthPixels, MyClassRenderer.width0);
        assertEquals(service.getResources().getDisplayMetrics().heightPixels, MyClassRenderer.height0);
        // The service itself is the sensor listener, and onDestroy has to unregister it.
        assertTrue(shadowOf(sensorManager).hasListener(service));
        service.onDestroy();
        assertFalse(shadowOf(sensorManager).hasListener(service));
    }

    @Test
    public void engineIsAGLEngineWithTouchEventsEnabled() {
        WallpaperService.Engine engine = service.onCreateEngine();
        assertTrue(engine instanceof GLWallpaperService.GLEngine);
        // Engine.setTouchEventsEnabled(true) clears FLAG_NOT_TOUCHABLE in this hidden field, so a
        // zero bit means touches reach the engine.
        int flags = ReflectionHelpers.getField(engine, "mWindowFlags");
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The engine hands its surface events to the GLSurfaceView that runs the renderer.
        Object[] callbacks = ReflectionHelpers.callInstanceMethod(engine.getSurfaceHolder(), "getCallbacks");
        assertTrue(callbacks[0] instanceof GLSurfaceView);
        // These are only checked not to throw; they pause, resume and stop the GL thread.
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        engine.onDestroy();
    }

    @Test
    public void framesDrawEveryStarOfTheChosenShapeAndRebuildOnChange() {
        startRenderer();
        assertTrue(RecordingGLES20.attribute("a_normal") != null && RecordingGLES20.attribute("a_color") != null);

        // Shape 1: two triangles for each of (17 + 10) * 4 + 1 = 109 stars.
        drawFrame();
        // 109 stars times 6 indices gives 654.
        assertEquals(109 * 6, RecordingGLES20.drawnIndices);

        // Shape 0 is a fan of 3 triangles; 0 in count gives 41 stars; size 2 gives stars 0.025 wide.
        Settings.Arg1 = 0;
        Settings.Arg2 = 2;
        Settings.Arg3 = 0;
        float[] v = drawFrame();
        // 41 stars times 3 triangles times 3 indices gives 369.
        assertEquals(41 * 3 * 3, RecordingGLES20.drawnIndices);
        // The distance from the first vertex, the fan's centre, to the second.
        double centreToRim = Math.sqrt(Math.pow(v[3] - v[0], 2) + Math.pow(v[4] - v[1], 2) + Math.pow(v[5] - v[2], 2));
        assertEquals(0.025 * Math.sqrt(1.01), centreToRim, 1e-6);
    }

    @Test
    public void tiltMovesTheCamera() {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION))
                .setValues(new float[]{0, 90, 45}).build());
        // The reading's values 90 and 45 both end up as 0.45 in the service's statics, and the
        // renderer reads them for the next frame.
        assertEquals(0.45f, LwpService.az, 1e-6f);
        assertEquals(0.45f, LwpService.ay, 1e-6f);

        startRenderer();
        drawFrame();
        float[] camera = RecordingGLES20.uniform("u_camera");
        // With both angles at a = 0.45 the camera is (sin a, -cos a sin a, cos a cos a), about
        // (0.435, -0.392, 0.811), a unit vector.
        assertEquals(Math.sin(0.45), camera[0], 1e-5);
        assertEquals(-Math.cos(0.45) * Math.sin(0.45), camera[1], 1e-5);
        assertEquals(Math.cos(0.45) * Math.cos(0.45), camera[2], 1e-5);
    }

    @Test
    public void horizontalDragSpinsTheStars() {
        // With Arg6 at 0, two frames without touch give equal x coordinates, so any change after
        // the drag comes from the drag.
        Settings.Arg6 = 0;
        startRenderer();
        float[] still = drawFrame();
        assertTrue(Arrays.equals(xOf(still), xOf(drawFrame())));

        // A 200-pixel drag to the right at a constant y, so only horizontal motion reaches the
        // renderer.
        renderer.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        renderer.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 100, 0));
        assertFalse(Arrays.equals(xOf(still), xOf(drawFrame())));
    }

    private static float[] xOf(float[] vertices) {
        float[] x = new float[vertices.length / 3];
        for (int i = 0; i < x.length; i++) {
            x[i] = vertices[3 * i];
        }
        return x;
    }
}
