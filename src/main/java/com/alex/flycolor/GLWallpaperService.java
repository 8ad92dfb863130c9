/*
 * Runs a live wallpaper's drawing through GLSurfaceView's GL thread. The GLSurfaceView draws on
 * the engine's surface holder and never has a window of its own. GLEngine passes the EGL version,
 * renderer and render mode on to it, and pauses or resumes it with the wallpaper's visibility.
 * GLSurfaceView needs the calls in this order: setEGLContextClientVersion before setRenderer, and
 * setRenderMode after it.
 */
package com.alex.flycolor;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A live wallpaper whose engines draw with a GLSurfaceView.Renderer on the wallpaper's own
 * surface, in GLSurfaceView's GL thread.
 */
public abstract class GLWallpaperService extends WallpaperService {

    public class GLEngine extends Engine {
        /**
         * Engine's own fields are set before this initializer runs. So getSurfaceHolder() already
         * has a holder when the GLSurfaceView constructor registers itself on it.
         */
        private final WallpaperGLSurfaceView glSurfaceView = new WallpaperGLSurfaceView();

        /**
         * A GLSurfaceView on the engine's surface holder. It adds itself as a callback to that
         * holder, so the engine's surface created, changed and destroyed events reach it.
         */
        class WallpaperGLSurfaceView extends GLSurfaceView {
            WallpaperGLSurfaceView() {
                super(GLWallpaperService.this);
            }

            @Override
            public SurfaceHolder getHolder() {
                // Returning the engine's holder makes GL draw on the wallpaper surface, since this
                // view is never added to a window.
                return getSurfaceHolder();
            }

            /** Stops the GL thread. */
            void onDestroy() {
                // onDetachedFromWindow is where GLSurfaceView ends its GL thread, and nothing else
                // ever detaches this view, so it is called by hand.
                super.onDetachedFromWindow();
            }
        }

        public void setEGLContextClientVersion(int version) {
            glSurfaceView.setEGLContextClientVersion(version);
        }

        public void setRenderer(GLSurfaceView.Renderer renderer) {
            glSurfaceView.setRenderer(renderer);
        }

        public void setRenderMode(int renderMode) {
            glSurfaceView.setRenderMode(renderMode);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Pausing while hidden stops frames that nobody can see; onResume starts them again.
            if (visible) {
                glSurfaceView.onResume();
            } else {
                glSurfaceView.onPause();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            glSurfaceView.onDestroy();
        }
    }
}
