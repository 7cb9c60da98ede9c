/*
 * Drives the back camera from the TextureView's surface lifecycle. Once the surface exists the
 * camera opens; on open, one session is built with a preview output and a single-slot JPEG
 * ImageReader, and a repeating preview request starts. previewBuilder is the one source of preview
 * settings: tap focus and torch change it and re-issue the repeating request, and takePic copies
 * its focus mode. releaseCamera closes session, device and reader when the surface goes, while
 * releaseThread must be called separately to stop the camera thread.
 */
package com.bramerel.translate.master.view.camera2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import com.bramerel.translate.master.App;
import com.bramerel.translate.master.util.ImageUtils;
import com.bramerel.translate.master.util.MediaLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Back-camera preview on a TextureView, tap focus, torch and JPEG capture with camera2. Camera
 * callbacks run on a HandlerThread; listener and focus callbacks are delivered on the main thread.
 * Without an open camera, takePic reports a failure, flash returns false and clickFocus calls back
 * at once.
 */
public class Camera2Helper {
    public interface SavePictureListner {
        void onSavePictureFail();

        void onSavePictureSuccess(String path);
    }

    public interface FocusCallback {
        void onFocused();
    }

    private final Activity activity;
    private final TextureView textureView;
    /**
     * Moves listener, focus and preview-transform work onto the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Started in the constructor; the open, session, capture and image callbacks all run on its
     * looper.
     */
    private final HandlerThread cameraThread = new HandlerThread("Camera2Helper");
    private final Handler cameraHandler;
    private SurfaceTexture surfaceTexture;
    private CameraCharacteristics characteristics;
    /**
     * volatile because camera-thread callbacks set these while UI-thread calls such as takePic and
     * flash test them.
     */
    private volatile CameraDevice cameraDevice;
    private volatile CameraCaptureSession captureSession;
    private CaptureRequest.Builder previewBuilder;
    private ImageReader imageReader;
    private SavePictureListner savePictureListner;
    private volatile FocusCallback focusCallback;
    /**
     * Becomes true once the result of the focus trigger itself is seen, so a lock left from an
     * earlier scan cannot end a new one early.
     */
    private volatile boolean focusTriggered;
    /**
     * The torch state last applied successfully. takePic reuses it so the still capture keeps the
     * same flash mode.
     */
    private boolean flashOn = false;

    public Camera2Helper(Activity activity, TextureView textureView) {
        this.activity = activity;
        this.textureView = textureView;
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper());
        // Surface events drive the camera. Available opens it; destroyed releases it and returns
        // true so the view frees the texture.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                surfaceTexture = surface;
                openCamera();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                releaseCamera();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        // A surface that already exists does not fire the available event for a newly set
        // listener, so the camera is opened directly here.
        if (textureView.isAvailable()) {
            surfaceTexture = textureView.getSurfaceTexture();
            openCamera();
        }
    }

    public void setSavePictureListner(SavePictureListner listener) {
        this.savePictureListner = listener;
    }

    @SuppressLint("MissingPermission")
    private void openCamera() {
        CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Takes the first back-facing camera and stops. If there is none, nothing opens and
            // every call behaves as if no camera were present.
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics candidate = manager.getCameraCharacteristics(id);
                Integer facing = candidate.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    characteristics = candidate;
                    manager.openCamera(id, stateCallback, cameraHandler);
                    return;
                }
            }
        } catch (CameraAccessException | SecurityException e) {
            e.printStackTrace();
        }
    }

    private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            startPreview();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // Closes and forgets the device, and nothing reopens it; onError takes the same path.
            // takePic then reports failure.
            camera.close();
            cameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            onDisconnected(camera);
        }
    };

    private void startPreview() {
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // 1920x1080 is used for both outputs when the device reports no configuration map.
        Size preview = new Size(1920, 1080);
        Size jpeg = preview;
        if (map != null) {
            // The largest photo, and a preview of the same shape of at most 1080p.
            jpeg = largest(map.getOutputSizes(ImageFormat.JPEG), Long.MAX_VALUE, null);
            // Example: with JPEG sizes 4000x3000 and 4000x2250, the JPEG size is 4000x3000. If the
            // preview sizes are 1920x1080 and 1440x1080, the preview is 1440x1080, the largest 4:3
            // size within 1920*1080 pixels.
            preview = largest(map.getOutputSizes(SurfaceTexture.class), 1920 * 1080, jpeg);
        }
        try {
            surfaceTexture.setDefaultBufferSize(preview.getWidth(), preview.getHeight());
            Surface surface = new Surface(surfaceTexture);
            // Holds one image at a time: saveImage closes each image, and that frees the slot for
            // the next capture.
            imageReader = ImageReader.newInstance(jpeg.getWidth(), jpeg.getHeight(), ImageFormat.JPEG, 1);
            imageReader.setOnImageAvailableListener(this::saveImage, cameraHandler);
            previewBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewBuilder.addTarget(surface);
            // Continuous-picture focus stays on until a tap switches the shared builder to AUTO.
            previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            cameraDevice.createCaptureSession(Arrays.asList(surface, imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    captureSession = session;
                    repeatPreview();
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                }
            }, cameraHandler);
            // Copied into an effectively final local for the lambda. The transform needs the
            // view's size, so it is applied on the main thread.
            Size buffer = preview;
            mainHandler.post(() -> fitPreview(buffer));
        } catch (CameraAccessException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    // The largest size not above maxArea and shaped like ratio (if given); sizes[0] when none is.
    private static Size largest(Size[] sizes, long maxArea, Size ratio) {
        // Starts from sizes[0] marked as not fitting. The first fitting size therefore always
        // replaces it, and later sizes replace it only if larger.
        Size best = sizes[0];
        boolean bestFits = false;
        for (Size size : sizes) {
            long area = (long) size.getWidth() * size.getHeight();
            // Ratios are compared by cross-multiplying, with no floating point: 1440x1080 matches
            // 4000x3000 because 1440*3000 equals 1080*4000.
            boolean fits = area <= maxArea && (ratio == null || size.getWidth() * ratio.getHeight() == size.getHeight() * ratio.getWidth());
            if (fits && (!bestFits || area > (long) best.getWidth() * best.getHeight())) {
                best = size;
                bestFits = true;
            }
        }
        return best;
    }

    /**
     * The landscape buffer is shown upright in the portrait view; this scales it back to its own
     * aspect ratio and crops what overflows instead of stretching it.
     */
    private void fitPreview(Size buffer) {
        float viewWidth = textureView.getWidth();
        float viewHeight = textureView.getHeight();
        // Before layout the view has no size, and the transform is skipped.
        if (viewWidth == 0 || viewHeight == 0) return;
        // The buffer's width and height are swapped because the portrait view shows it rotated,
        // and the larger scale makes it fill the view. Example: a 1440x1080 buffer in a 1080x1920
        // view gives max(1080/1080, 1920/1440) = 1.333.
        float scale = Math.max(viewWidth / buffer.getHeight(), viewHeight / buffer.getWidth());
        Matrix matrix = new Matrix();
        // Continuing the example, x is scaled by 1080*1.333/1080 = 1.333 and y by 1440*1.333/1920
        // = 1.0. The sides are cropped around the view's centre.
        matrix.setScale(buffer.getHeight() * scale / viewWidth, buffer.getWidth() * scale / viewHeight, viewWidth / 2, viewHeight / 2);
        textureView.setTransform(matrix);
    }

    private boolean repeatPreview() {
        try {
            // Every repeating frame reports to focusWatcher, which is how a tap focus learns it
            // has finished. Returns false when the session is closed or the camera is gone.
            captureSession.setRepeatingRequest(previewBuilder.build(), focusWatcher, cameraHandler);
            return true;
        } catch (CameraAccessException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Results come in frame order, so states seen after the trigger's own result belong to this
     * focus scan, not to an earlier lock.
     */
    private final CameraCaptureSession.CaptureCallback focusWatcher = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
            Integer trigger = request.get(CaptureRequest.CONTROL_AF_TRIGGER);
            if (trigger != null && trigger == CaptureRequest.CONTROL_AF_TRIGGER_START) {
                focusTriggered = true;
            }
            Integer state = result.get(CaptureResult.CONTROL_AF_STATE);
            // A null AF state counts as done, so devices that do not report one still get the
            // callback. Either locked state ends the scan, whether or not focus succeeded.
            if (focusTriggered && (state == null || state == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
                    || state == CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED)) {
                FocusCallback callback = focusCallback;
                // Cleared before posting, so one scan calls back only once even though later
                // frames keep reporting the locked state.
                focusCallback = null;
                focusTriggered = false;
                if (callback != null) mainHandler.post(callback::onFocused);
            }
        }
    };

    private int sensorOrientation() {
        Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        return orientation == null ? 0 : orientation;
    }

    public void clickFocus(float x, float y, FocusCallback callback) {
        // Without a session both lookups are skipped and the method calls back immediately.
        Rect array = captureSession == null ? null : characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        Float minFocus = captureSession == null ? null : characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
        // Fixed-focus lenses (minimum focus distance 0) have nothing to focus.
        if (array == null || minFocus == null || minFocus == 0f) {
            callback.onFocused();
            return;
        }
        // The tapped point, normalised, turned from view into sensor orientation.
        float[] point = {x / textureView.getWidth(), y / textureView.getHeight()};
        Matrix toSensor = new Matrix();
        // Example with orientation 90: a tap at (0.25, 0.5) of the view is rotated by -90 degrees
        // about the centre and becomes (0.5, 0.75) in sensor terms.
        toSensor.setRotate(-sensorOrientation(), 0.5f, 0.5f);
        toSensor.mapPoints(point);
        // The region is a square about array.width()/10 wide, clamped to the sensor; a 4000-wide
        // array gives half = 200.
        int half = array.width() / 20;
        int cx = (int) (point[0] * array.width());
        int cy = (int) (point[1] * array.height());
        Rect region = new Rect(Math.max(cx - half, 0), Math.max(cy - half, 0),
                Math.min(cx + half, array.width() - 1), Math.min(cy + half, array.height() - 1));
        // Set before the trigger so focusWatcher can deliver it. focusTriggered is reset so a
        // stale flag from an earlier scan cannot end this one.
        focusCallback = callback;
        focusTriggered = false;
        previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        previewBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{new MeteringRectangle(region, MeteringRectangle.METERING_WEIGHT_MAX - 1)});
        previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
        try {
            // A one-shot capture carries the START trigger. If it throws, the callback fires at
            // once so the caller is not left waiting.
            captureSession.capture(previewBuilder.build(), focusWatcher, cameraHandler);
        } catch (CameraAccessException | RuntimeException e) {
            focusCallback = null;
            callback.onFocused();
        }
        // The trigger goes back to IDLE before the repeating request resumes, or every preview
        // frame would restart the scan. AUTO mode and the region stay in the builder.
        previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        repeatPreview();
    }

    /**
     * Returns the torch state actually set: false without an open camera or a flash unit.
     */
    public boolean flash(boolean on) {
        if (captureSession == null || !Boolean.TRUE.equals(characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
            return false;
        }
        previewBuilder.set(CaptureRequest.FLASH_MODE, on ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
        // If the repeat fails, the previous flashOn is returned unchanged.
        if (repeatPreview()) {
            flashOn = on;
        }
        return flashOn;
    }

    public void takePic() {
        if (captureSession == null || cameraDevice == null) {
            postFail();
            return;
        }
        try {
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            // Targets only the ImageReader, so the preview surface does not receive this frame;
            // the image arrives in saveImage.
            builder.addTarget(imageReader.getSurface());
            // Keeps a tapped focus instead of letting continuous focus move the lens again.
            builder.set(CaptureRequest.CONTROL_AF_MODE, previewBuilder.get(CaptureRequest.CONTROL_AF_MODE));
            builder.set(CaptureRequest.FLASH_MODE, flashOn ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
            // The JPEG rotation is taken from the sensor orientation only.
            builder.set(CaptureRequest.JPEG_ORIENTATION, sensorOrientation());
            captureSession.capture(builder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                    // Only failure is handled here; success is reported by saveImage once the
                    // image arrives.
                    postFail();
                }
            }, cameraHandler);
        } catch (CameraAccessException | RuntimeException e) {
            postFail();
        }
    }

    private void saveImage(ImageReader reader) {
        // try-with-resources closes the image and frees the reader's single slot. A null image
        // makes getPlanes throw, and that is reported as a failure.
        try (Image image = reader.acquireLatestImage()) {
            // A JPEG image has one plane that holds the whole compressed file, so its bytes are
            // written to disk unchanged.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            File file = new File(App.getContext().getPicturesPath(), ImageUtils.newImageFileName());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            // Called only after the output stream has closed, so the file is complete when
            // scanned.
            MediaLoader.scanMediaFile(App.getContext(), file.getAbsolutePath());
            mainHandler.post(() -> {
                if (savePictureListner != null) savePictureListner.onSavePictureSuccess(file.getAbsolutePath());
            });
        } catch (Exception e) {
            postFail();
        }
    }

    private void postFail() {
        // Always posted to the main thread, whichever thread failed; with no listener set, nothing
        // happens.
        mainHandler.post(() -> {
            if (savePictureListner != null) savePictureListner.onSavePictureFail();
        });
    }

    public void releaseCamera() {
        // Closes the session before the device and nulls each field, so a second call does nothing
        // and later calls see no camera.
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    public void releaseThread() {
        // Finishes messages already due and then stops the looper. Camera callbacks run on this
        // thread, so call it after releaseCamera.
        cameraThread.quitSafely();
    }
}
