// Stands in for the intercom's video layer (org.linphone.mediastream, a renderer): tells the listener when the remote and preview surfaces come and go; draws nothing.
package org.linphone.mediastream.video;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class AndroidVideoWindowImpl {
    private final SurfaceView renderingSurface;
    private final SurfaceView previewSurface;
    private final SurfaceHolder.Callback renderingCallback;
    private final SurfaceHolder.Callback previewCallback;

    public interface VideoWindowListener {
        void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

        void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw);

        void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

        void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw);
    }

    /** A GLSurfaceView given here gets no renderer: under Robolectric its onResume/onPause do nothing. */
    public AndroidVideoWindowImpl(SurfaceView renderingSurface, SurfaceView previewSurface, final VideoWindowListener listener) {
        this.renderingSurface = renderingSurface;
        this.previewSurface = previewSurface;
        renderingCallback = new Callback(listener, true);
        previewCallback = new Callback(listener, false);
        if (renderingSurface != null) {
            renderingSurface.getHolder().addCallback(renderingCallback);
        }
        if (previewSurface != null) {
            previewSurface.getHolder().addCallback(previewCallback);
        }
    }

    /** Stops listening to both surfaces. */
    public void release() {
        if (renderingSurface != null) {
            renderingSurface.getHolder().removeCallback(renderingCallback);
        }
        if (previewSurface != null) {
            previewSurface.getHolder().removeCallback(previewCallback);
        }
    }

    private class Callback implements SurfaceHolder.Callback {
        private final VideoWindowListener listener;
        private final boolean rendering;

        Callback(VideoWindowListener listener, boolean rendering) {
            this.listener = listener;
            this.rendering = rendering;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (listener == null) {
                return;
            }
            if (rendering) {
                listener.onVideoRenderingSurfaceReady(AndroidVideoWindowImpl.this, renderingSurface);
            } else {
                listener.onVideoPreviewSurfaceReady(AndroidVideoWindowImpl.this, previewSurface);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (listener == null) {
                return;
            }
            if (rendering) {
                listener.onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl.this);
            } else {
                listener.onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl.this);
            }
        }
    }
}
