/*
 * Screen that scans a barcode with the back camera. onCreate inflates the layout, reads the wanted
 * format and an optional help text from the intent, asks for camera permission if it is missing,
 * and starts fetching the camera provider. onResume waits on that provider to check for a back
 * camera. It then builds the ML Kit scanner once, wraps it in a CameraScanner bound to the
 * preview, and starts it. The scanner is stopped on pause and released on destroy. The square scan
 * window is sized from the screen and laid out again on each orientation change.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import analytics.AnalyticsTracker;
import app.backnav.AlertDialogBuilder;
import app.backnav.ParkingHostContext;
import app.camera.CameraScanner;
import app.camera.CameraSource;
import compat.DrawableCache;
import app.dialogs.BarcodeClickNavigatorSheet;
import app.dialogs.DialogClickDispatcher;
import app.store.StoreHandler;
import analytics.AnalyticsHelper;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.android.gms.common.internal.Preconditions;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;

import java.util.concurrent.ExecutionException;

public final class BarcodeActivity extends ParkingHostContext {

    private static final int REQUEST_CAMERA = 2;
    /**
     * Fallback handed to the scanner options when the intent carries no BarcodeFormat extra.
     */
    public static final int DEFAULT_FORMAT = 0;
    public PreviewView previewView;
    public ImageView delimiterView;
    public ImageView cornerView1;
    public ImageView cornerView2;
    public ImageView cornerView3;
    public ImageView cornerView4;
    public CameraScanner barcodeAnalyzer;
    /**
     * Assigned at the end of onCreate and read by hasCameraAvailable, so onResume relies on
     * onCreate having run first.
     */
    public ListenableFuture cameraProviderFuture;
    public int barcodeFormat;
    public float touchStartX = 0;
    public float touchStartY = 0;
    public float touchEndX = 0;
    public float touchEndY = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mb_barcode_leitor);
        previewView = (PreviewView) findViewById(R.id.preview);
        delimiterView = (ImageView) findViewById(R.id.delimitador);
        cornerView1 = (ImageView) findViewById(R.id.pontoRectBracode1);
        cornerView2 = (ImageView) findViewById(R.id.pontoRectBracode2);
        cornerView3 = (ImageView) findViewById(R.id.pontoRectBracode3);
        cornerView4 = (ImageView) findViewById(R.id.pontoRectBracode4);
        // Must come after delimiterView is looked up, because updateLayoutForOrientation reads and
        // changes its layout params.
        updateLayoutForOrientation(getResources().getConfiguration().orientation);
        this.barcodeFormat = getIntent().getIntExtra("BarcodeFormat",DEFAULT_FORMAT);
        String mensagem = getIntent().getStringExtra("BarcodeMessage");
        if (mensagem != null) {
            View ajudaView = findViewById(R.id.ajudaView);
            ajudaView.setVisibility(View.VISIBLE);
            TextView mensagemTextView = (TextView) findViewById(R.id.mensagemTextView);
            mensagemTextView.setText(mensagem);
        }
        // The request is asynchronous: onCreate carries on, and the answer arrives later in
        // onRequestPermissionsResult under REQUEST_CAMERA.
        if (DrawableCache.checkPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
        // Starts obtaining the camera provider; hasCameraAvailable later waits on this future.
        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutForOrientation(newConfig.orientation);
    }

    /**
     * Makes the delimiter a square four fifths of widthPixels, or of heightPixels in landscape,
     * then sizes four background strips to fill the space around it: top and bottom strips take
     * half the leftover height, and side strips take half the leftover width at the square's
     * height.
     */
    public void updateLayoutForOrientation(int orientation) {
        int widthToUse = getResources().getDisplayMetrics().widthPixels;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            widthToUse = getResources().getDisplayMetrics().heightPixels;
        }
        // Division happens first, so the size is truncated to a multiple of four. For example,
        // 1080 gives 216 * 4 = 864, and 1082 also gives 864.
        widthToUse = (widthToUse / 5) * 4;
        RelativeLayout.LayoutParams delimiterParams = (RelativeLayout.LayoutParams)delimiterView.getLayoutParams();
        delimiterParams.width = widthToUse;
        delimiterParams.height = widthToUse;
        delimiterView.setLayoutParams(delimiterParams);
        // Moves the delimiter to the end of its parent's drawing order, so it is drawn over
        // siblings added before it.
        delimiterView.bringToFront();
        ImageView layoutFundoTop = (ImageView) findViewById(R.id.layoutFundoTop);
        ImageView layoutFundoRight = (ImageView) findViewById(R.id.layoutFundoRight);
        ImageView layoutFundoBottom = (ImageView) findViewById(R.id.layoutFundoBottom);
        ImageView layoutFundoLeft = (ImageView) findViewById(R.id.layoutFundoLeft);
        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams)layoutFundoTop.getLayoutParams();
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // With a 1920 px high screen and an 864 px square, the top strip is (1920 - 864) / 2 = 528
        // px, and the bottom strip gets the same.
        topParams.height = (getResources().getDisplayMetrics().heightPixels - widthToUse) / 2;
        layoutFundoTop.setLayoutParams(topParams);
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams)layoutFundoRight.getLayoutParams();
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // With a 1080 px wide screen and an 864 px square, each side strip is (1080 - 864) / 2 =
        // 108 px wide and 864 px high.
        rightParams.width = (getResources().getDisplayMetrics().widthPixels - widthToUse) / 2;
        rightParams.height = widthToUse;
        layoutFundoRight.setLayoutParams(rightParams);
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams)layoutFundoBottom.getLayoutParams();
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomParams.height = (getResources().getDisplayMetrics().heightPixels - widthToUse) / 2;
        layoutFundoBottom.setLayoutParams(bottomParams);
        RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams)layoutFundoLeft.getLayoutParams();
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftParams.width = (getResources().getDisplayMetrics().widthPixels - widthToUse) / 2;
        leftParams.height = widthToUse;
        layoutFundoLeft.setLayoutParams(leftParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check is needed because the analyzer exists only if an earlier onResume found a
        // camera.
        if (barcodeAnalyzer != null) barcodeAnalyzer.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the start call in onResume, so scanning stops while the screen is not in
        // front.
        if (barcodeAnalyzer != null) barcodeAnalyzer.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        getString(R.string.mb_ga_scanner_de_ticket);
        AnalyticsTracker.track(this);
        AnalyticsHelper.logScreenView(this, getString(R.string.mb_fb_sw_scanner_ticket));
        // hasCameraAvailable blocks on the provider future until it completes.
        if (hasCameraAvailable()) {
            // Built once and kept across resumes; later resumes only restart the existing
            // analyzer.
            if (barcodeAnalyzer == null) {
                // barcodeFormat comes from the intent, or DEFAULT_FORMAT when the extra is absent.
                BarcodeScannerOptions options = new BarcodeScannerOptions.Builder().setBarcodeFormats(barcodeFormat).build();

                BarcodeScanner barcodeScanner = BarcodeScanning.getClient(options);
                Context applicationContext = getApplicationContext();
                BarcodeClickNavigatorSheet resultHandler = new BarcodeClickNavigatorSheet(this, 1);
                Preconditions.checkNotNull(applicationContext, "Context must be non-null.");
                // Prefer the process-wide application context when one is available
                Context appContext = applicationContext.getApplicationContext();
                Context context = appContext != null ? appContext : applicationContext;
                // The ML Kit client and the result handler are wrapped in a StoreHandler, which
                // goes into a CameraSource built on the application-level context; CameraScanner
                // then ties that source to previewView.
                barcodeAnalyzer = new CameraScanner(new CameraSource(context, new StoreHandler(barcodeScanner, 23, resultHandler), 1), previewView);
            }
            barcodeAnalyzer.start();
        } else {
            // No back camera was found, or the lookup failed. A dialog is shown instead of
            // scanning, and this happens again on every resume while no camera is found.
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setMessage(R.string.mb_erro_camera_nao_disponivel);
            builder.setPositiveButton(R.string.mb_ok, new DialogClickDispatcher(8, this));
            builder.show();
        }
    }

    /**
     * Waits on the provider future and asks it for DEFAULT_BACK_CAMERA. Any of the caught
     * exceptions is logged and reported as false, so a failed lookup leads to the same dialog as a
     * missing camera.
     */
    private boolean hasCameraAvailable() {
        boolean hasCamera = false;
        try {
            ProcessCameraProvider cameraProvider = (ProcessCameraProvider) cameraProviderFuture.get();
            if (cameraProvider != null) hasCamera = cameraProvider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA);
        } catch (ExecutionException | InterruptedException | CameraInfoUnavailableException e) {
            Log.w("BARCODE", "hasCameraAvailable: ", e);
        }
        return hasCamera;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA:
                // An empty result array shows no dialog; only a denial of the first requested
                // permission does.
                if (grantResults.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(BarcodeActivity.this);
                    builder.setMessage(R.string.mb_sem_permissao_camera);
                    builder.setPositiveButton(R.string.mb_ok, new DialogClickDispatcher(8, BarcodeActivity.this));
                    builder.show();

                }
            // Only REQUEST_CAMERA is handled here; every other request code goes to the
            // superclass.
            break;
            default: super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
