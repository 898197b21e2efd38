/*
 * Scan loop. The constructor starts the preview and asks CameraManager for one preview frame,
 * delivered to a background decode thread. That thread decodes the frame and posts success or
 * failure back to this handler. A failure requests the next single frame. The first success stops
 * the loop and passes the result to DoctorAccountQRCapture.handleDecode. quitSynchronously ends
 * the loop and the thread. The running flag is shared between these steps.
 */
package com.mirelor.doctor.account.main.qr.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mirelor.doctor.account.main.DoctorAccountQRCapture;
import com.mirelor.doctor.account.main.qr.camera.CameraManager;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the scan: asks the camera for preview frames, decodes each on a background thread and
 * hands the first QR code found to the scan screen.
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * Message codes. DECODE goes to the decode thread, and the other two come back to this
     * handler.
     */
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final DoctorAccountQRCapture activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Turned false by the first result or by quitSynchronously. After that, incoming messages are
     * ignored.
     */
    private boolean running = true;

    public CaptureActivityHandler(DoctorAccountQRCapture activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        Vector<BarcodeFormat> formats = decodeFormats;
        // With no formats given, only QR codes are looked for.
        if (formats == null || formats.isEmpty()) {
            formats = new Vector<>();
            formats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        // Decoding runs on its own thread, so frame processing does not block the thread this
        // handler runs on.
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // CameraManager puts the frame bytes in obj and the width and height in arg1 and
                // arg2.
                decode((byte[]) msg.obj, msg.arg1, msg.arg2);
            }
        };
        // requestPreviewFrame does nothing unless the preview is running, so it must start first.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The whole frame is used as the luminance plane, with no cropping to the viewfinder
            // square.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            // decodeWithState keeps state between calls, so it is cleared after every frame,
            // whether or not the frame decoded.
            reader.reset();
        }
        if (result != null) {
            // Posted to this handler, so the result reaches the screen on this handler's thread,
            // not the decode thread.
            obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            obtainMessage(DECODE_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case DECODE_SUCCEEDED:
                // Set before handing over, so a failure message still queued cannot request
                // another frame.
                running = false;
                activity.handleDecode((Result) message.obj, null);
                break;
            case DECODE_FAILED:
                // Frame callbacks are one-shot, so each failed frame asks for exactly one more,
                // which keeps the loop going.
                CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                break;
            default:
                break;
        }
    }

    private void restartPreviewAndDecode() {
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        activity.drawViewfinder();
    }

    public void quitSynchronously() {
        // Cleared first so that results arriving during shutdown are dropped by handleMessage.
        running = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            // Waits at most 500 ms for the decode thread. An interrupt is recorded again on the
            // current thread.
            decodeThread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops results already queued from the decode thread.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
