// Stand-in for bga-qrcode-zxing's scanner view (cn.bingoogolapple.qrcode.core.QRCodeView, not served by a registry).
// There is no camera here: the "camera" frame is the image file named by the system property valtador.cameraFrame.
// Each start of spotting reads that frame once; a code found in it goes to the delegate's onScanQRCodeSuccess,
// no frame to onScanQRCodeOpenCameraError.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public abstract class QRCodeView extends View {
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Delegate delegate;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startSpotAndShowRect() {
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate == null) {
                    return;
                }
                String path = System.getProperty("valtador.cameraFrame");
                Bitmap frame = path == null ? null : BitmapFactory.decodeFile(path);
                if (frame == null) {
                    delegate.onScanQRCodeOpenCameraError();
                    return;
                }
                String result = processData(frame);
                if (result != null) {
                    delegate.onScanQRCodeSuccess(result);
                }
            }
        });
    }

    protected abstract String processData(Bitmap frame);

    public void stopSpot() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * This stub only cancels the pending frame read. The library's stopCamera also closes the
     * camera and its preview.
     */
    public void stopCamera() {
        stopSpot();
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }
}
