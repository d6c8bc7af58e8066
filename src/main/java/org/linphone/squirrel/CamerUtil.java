/*
 * Lazily created singleton that opens an Android camera on its own HandlerThread, shows the
 * preview on a SurfaceHolder and hands frames to a PreviewCallback. startCamera starts the thread
 * and posts the open-and-configure task; stopCamera quits the thread, clears both flags and
 * releases any opened camera. The startingCamera and isStarted flags, read and written under the
 * instance lock, turn repeated start calls into no-ops until a stop.
 */
package org.linphone.squirrel;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.SurfaceHolder;

public class CamerUtil {

    private static final String TAG = "WYF LiveCameraView";

    private static CamerUtil instance;

    private Camera camera;

    /**
     * True from startCamera until the posted task has opened the camera or stopCamera runs.
     */
    private boolean startingCamera = false;
    private boolean isStarted = false;

    private Handler captureHandler = null;
    private HandlerThread captureHandlerThread;

    private CamerUtil() {
    }

    public static CamerUtil getInstance() {
        if (instance == null) {
            synchronized (CamerUtil.class) {
                if (instance == null) {
                    instance = new CamerUtil();
                }
            }
        }

        return instance;
    }

    public synchronized void startCamera(final int cameraId, final SurfaceHolder surfaceHolder, final Camera.PreviewCallback callback) {
        // While opening or running, a second start returns at once instead of opening another
        // camera.
        if (startingCamera || isStarted) {
            return;
        }
        startingCamera = true;

        captureHandlerThread = new HandlerThread("camera_preview");
        captureHandlerThread.start();
        // Binding the Handler to the new thread's looper makes the posted Runnable run on that
        // thread, not the caller's.
        captureHandler = new Handler(captureHandlerThread.getLooper());
        try {
            // Open and configure the camera on the preview thread
            captureHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Holds the lock while opening, so stopCamera waits for the camera and releases
                    // it; after a stop, nothing is opened.
                    synchronized (CamerUtil.this) {
                        if (!startingCamera) {
                            return;
                        }
                        try {
                            camera = Camera.open(cameraId);
                            camera.setDisplayOrientation(90);
                            Camera.Parameters params = camera.getParameters();
                            Log.w("WenYF", "supported sizes: " + cameraSizeToSting(params.getSupportedVideoSizes()));
                            // The preview size is fixed at 1280x720 whatever the logged list says;
                            // if the device rejects it, setParameters throws into the catch below.
                            params.setPreviewSize(1280, 720);
                            Log.w("WenYF", params.flatten());
                            camera.setParameters(params);
                            camera.setPreviewDisplay(surfaceHolder);
                            camera.setPreviewCallback(callback);
                            camera.startPreview();
                            isStarted = true;
                            startingCamera = false;
                        } catch (Exception ex) {
                            // On failure the error is only logged and startingCamera stays true,
                            // so later starts return early until stopCamera resets it.
                            Log.e(TAG, ex.getMessage(), ex);
                        }
                    }
                }

            });
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }


    public synchronized void stopCamera() {
        // Quitting the looper discards an open task still queued on it.
        if (captureHandlerThread != null) captureHandlerThread.quit();
        captureHandlerThread = null;
        isStarted = false;
        startingCamera = false;

        if (camera == null) {
            return;
        }
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public boolean isStarted() {
        return isStarted;
    }

    public boolean isStarting() {
        return startingCamera;
    }

    /**
     * Joins sizes as widthxheight, each followed by a newline, with commas between; 1280x720 and
     * 640x480 give "1280x720\n,640x480\n".
     */
    static public String cameraSizeToSting(Iterable<Camera.Size> sizes) {
        StringBuilder builder = new StringBuilder();
        // A camera without separate video sizes reports null, which gives an empty string.
        if (sizes == null) {
            return builder.toString();
        }
        for (Camera.Size s : sizes) {
            if (builder.length() != 0) {
                builder.append(",");
            }

            builder.append(s.width).append('x').append(s.height).append("\n");
        }

        return builder.toString();
    }
}
