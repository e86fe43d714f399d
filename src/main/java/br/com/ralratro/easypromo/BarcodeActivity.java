/*
 * Shows a camera preview with a square target frame and reads barcodes of the format given by the
 * launching intent. onCreate reads the extras, sizes the frame, asks for camera permission with
 * request code 2 and starts fetching the camera provider. onResume waits on that provider, builds
 * the scanner on first use and starts it, or shows an error dialog. onPause stops and onDestroy
 * releases that same scanner, while orientation changes re-run the frame sizing.
 */
package br.com.ralratro.easypromo;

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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import com.google.android.gms.common.internal.Preconditions;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;

import app.camera.CameraScanner;
import app.camera.CameraSource;

import app.dialogs.ClickDispatcher;
import app.dialogs.DialogClickDispatcher;
import dialogs.ScanResultCallback;

import app.store.StoreHandler;

import java.util.concurrent.ExecutionException;

public final class BarcodeActivity extends AppCompatActivity {
    public static final int DEFAULT_INT = 0;
    public PreviewView preview;
    public ImageView cornerView1;
    public ImageView cornerView2;
    public ImageView cornerView3;
    public ImageView cornerView4;
    public ImageView delemitadorImage;
    /**
     * Created in onCreate and read in onResume, where get() blocks until the provider is ready.
     */
    public ListenableFuture cameraProviderFuture;

    public CameraScanner barcodeScanner;

    /**
     * Passed unchanged to ML Kit's setBarcodeFormats; the default 0 is ML Kit's value for all
     * formats.
     */
    public int barcodeFormat = 0;

    public float sizeOffset;
    public float sizeRatio;
    public float pixelOffset;
    public float pixelRatio;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode_camera);

        // Recupera as views
        this.preview = (PreviewView) findViewById(R.id.preview);
        this.delemitadorImage = (ImageView) findViewById(R.id.delimitador);
        this.cornerView1 = (ImageView) findViewById(R.id.pontoRectBracode1);
        this.cornerView2 = (ImageView) findViewById(R.id.pontoRectBracode2);
        this.cornerView3 = (ImageView) findViewById(R.id.pontoRectBracode3);
        this.cornerView4 = (ImageView) findViewById(R.id.pontoRectBracode4);

        // Realiza o ajuste do layout de acordo com a orientação
        this.adjustLayout(this.getResources().getConfiguration().orientation);

        // Tipo de código esperado
        this.barcodeFormat = getIntent().getIntExtra("BarcodeFormat", 0);

        // Mensagem principal
        String message = getIntent().getStringExtra("BarcodeMessage");
        // The extra is optional; without it the layout keeps its own text.
        if (message != null) {
            ((TextView) findViewById(R.id.messagemTextView)).setText(message);
        }

        // Link para ajuda
        if(getIntent().getBooleanExtra("ShowHelp", false)) {
            // The help link stays hidden unless the intent sets ShowHelp to true; a tap goes to
            // ClickDispatcher with code 0.
            TextView helpText = findViewById(R.id.ajudaTextView);
            helpText.setVisibility(View.VISIBLE);
            helpText.setOnClickListener(new ClickDispatcher(0, this));
        }

        // Valida se existe permissão de acesso a câmera
        int permissaoCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permissaoCamera != PackageManager.PERMISSION_GRANTED) {
            // Request code 2 is the one onRequestPermissionsResult checks; the provider future
            // below is requested whether or not permission is already held.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
        }

        // Futura para o provedor de câmera
        this.cameraProviderFuture = ProcessCameraProvider.getInstance(this);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Valida se existe câmera disponível
        boolean cameraDisponivel = false;
        // Any failure while waiting on the provider or querying cameras leaves cameraDisponivel
        // false, which leads to the error dialog below.
        try {
            ProcessCameraProvider cameraProvider = (ProcessCameraProvider) cameraProviderFuture.get();
            if(cameraProvider != null) {
                cameraDisponivel = cameraProvider.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA);
            }

        } catch (ExecutionException | InterruptedException | CameraInfoUnavailableException e) {
            Log.w("BARCODE", "hasCameraAvailable: ", e);
        }

        if(cameraDisponivel) {

            // Direciona o preview para o leitor de código de barras
            if (barcodeScanner == null) {

                BarcodeScanner scanner = BarcodeScanning.getClient(new BarcodeScannerOptions.Builder().setBarcodeFormats(barcodeFormat).build());

                Context context = getApplicationContext();
                ScanResultCallback callback = new ScanResultCallback(this, 0);
                // Throws right away if the context is null, before anything is built from it.
                Preconditions.checkNotNull(context, "Context must be non-null.");

                // Usa o contexto da aplicação quando disponível
                Context appContext = context.getApplicationContext();
                // Falls back to the given context when it has no application context.
                Context configContext = appContext != null ? appContext : context;

                // Cria o analisador
                CameraSource cameraScan = new CameraSource(configContext, new StoreHandler(scanner, 23, callback), 1);

                // Constrói o scanner
                barcodeScanner = new CameraScanner(cameraScan, this.preview);
            }

            // Runs on every resume with a camera, paired with stop() in onPause.
            barcodeScanner.start();
        } else {

            // Apresenta um diálogo de erro
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.ep_erro_camera_nao_disponivel);
            // The OK button goes to DialogClickDispatcher with code 1, the same as the
            // permission-denied dialog.
            builder.setPositiveButton(R.string.ep_botao_ok, new DialogClickDispatcher(1, this));
            builder.show();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Pausa o scanner
        if (barcodeScanner != null) {
            // Null when no camera was found, since onResume builds the scanner only when one is
            // available.
            barcodeScanner.stop();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Destrói o scanner
        if (barcodeScanner != null) {
            // Frees the scanner built in onResume; the field keeps its reference afterwards.
            barcodeScanner.release();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Realiza ajustes com a mudança na orientação
        int orientation = newConfig.orientation;
        // The frame and bands depend on which side of the screen is shorter, so they are
        // recomputed for the new orientation.
        this.adjustLayout(orientation);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Valida qual tipo de requisição de permissão
        if (requestCode == 2) {

            // Negou a permissão
            if (grantResults.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                // Constrói o diálogo
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.ep_erro_sem_permissao_camera);
                builder.setPositiveButton(R.string.ep_botao_ok, new DialogClickDispatcher(1, this));

                // Avisa sobre o erro
                builder.show();
            }

        } else {
            // Se não for nossa requisição de permissão, delega para a classe pai
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Sizes the square frame to four fifths of the width in portrait, or of the height in
     * landscape (orientation 2), then sizes four dark bands to fill the rest of the screen. For a
     * 1080x1920 portrait screen: fifth = 216, size = 864, the top and bottom bands are (1920 -
     * 864) / 2 = 528 high, and the side bands are (1080 - 864) / 2 = 108 wide and 864 high.
     */
    public final void adjustLayout(int orientation) {

        int displayHeight = 0;
        int displayWidth = this.getResources().getDisplayMetrics().widthPixels;
        // displayHeight is read only in landscape; in portrait it stays 0 and is not used.
        if (orientation == 2) {
            displayHeight = this.getResources().getDisplayMetrics().heightPixels;
        }

        // Lado do delimitador: quatro quintos da largura (ou da altura em paisagem)
        int fifth = (orientation == 2 ? displayHeight : displayWidth) / 5;
        int size = 4 * fifth;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.delemitadorImage.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        this.delemitadorImage.setLayoutParams(layoutParams);
        // Draws the frame above the bands and the preview.
        this.delemitadorImage.bringToFront();

        ImageView layoutFundoTop = findViewById(R.id.layoutFundoTop);
        ImageView layoutFundoRight = findViewById(R.id.layoutFundoRight);
        ImageView layoutFundoBottom = findViewById(R.id.layoutFundoBottom);
        ImageView layoutFundoLeft = findViewById(R.id.layoutFundoLeft);

        layoutParams = (RelativeLayout.LayoutParams) layoutFundoTop.getLayoutParams();
        // Rule 10 is RelativeLayout.ALIGN_PARENT_TOP, which pins this band to the top edge.
        layoutParams.addRule(10);
        layoutParams.height = (this.getResources().getDisplayMetrics().heightPixels - size) / 2;
        layoutFundoTop.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) layoutFundoRight.getLayoutParams();
        // Rules 11 and 15 are ALIGN_PARENT_RIGHT and CENTER_VERTICAL, which put this band at the
        // right edge, level with the frame.
        layoutParams.addRule(11);
        layoutParams.addRule(15);
        layoutParams.width = (this.getResources().getDisplayMetrics().widthPixels - size) / 2;
        layoutParams.height = size;
        layoutFundoRight.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) layoutFundoBottom.getLayoutParams();
        // Rule 12 is ALIGN_PARENT_BOTTOM, which pins this band to the bottom edge.
        layoutParams.addRule(12);
        layoutParams.height = (this.getResources().getDisplayMetrics().heightPixels - size) / 2;
        layoutFundoBottom.setLayoutParams(layoutParams);

        layoutParams = (RelativeLayout.LayoutParams) layoutFundoLeft.getLayoutParams();
        // Rules 9 and 15 are ALIGN_PARENT_LEFT and CENTER_VERTICAL, mirroring the right band.
        layoutParams.addRule(9);
        layoutParams.addRule(15);
        layoutParams.width = (this.getResources().getDisplayMetrics().widthPixels - size) / 2;

        layoutParams.height = size;
        layoutFundoLeft.setLayoutParams(layoutParams);
    }

}
