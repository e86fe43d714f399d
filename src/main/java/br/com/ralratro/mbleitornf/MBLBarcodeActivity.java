/*
 * Scans a barcode with the back camera and routes the outcome of a UrlMetaTask. onCreate binds the
 * views, registers the result launcher, asks for camera permission and starts fetching the camera
 * provider. onResume waits on that provider, builds the ML Kit scanner if needed and starts it.
 * onPause and onDestroy release the scanner, so each resume rebuilds it. When the task result has
 * items, MBLExibirNotaActivity is opened. When it has none, or when the task fails, the
 * FluxoListener held in GeofenceHelper's obj2 gets aoConcluir and the activity finishes.
 */
package br.com.ralratro.mbleitornf;

import android.view.View;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;

import base.ActivityBase;
import base.BotaoListener;
import base.DialogoListener;
import base.FluxoListener;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import compat.DrawableCache;

import callbacks.ListenerCamera;

import app.camera.CameraScanner;
import app.camera.CameraSource;

import app.backnav.AlertDialogBuilder;
import app.store.StoreHandler;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import app.backnav.GeofenceHelper;
import navegacao.RetornoActivity;

import model.UrlMeta;

import app.request.RequestTask;
import app.request.TaskListener;
import app.request.UrlMetaTask;

import util.CardValidator;

public final class MBLBarcodeActivity extends ActivityBase implements TaskListener {
    public static final int CONSTANTE_INICIAL = 0;
    /**
     * Reset to false on every onResume.
     */
    public boolean cameraIniciada;
    /**
     * Set to 256 in onCreate and passed to ML Kit as the barcode-format mask when the scanner is
     * built.
     */
    public int formatoBarcode;
    public ProgressBar barraProgresso;
    /**
     * Obtained in onCreate; onResume calls get() on it, which waits until the provider is ready.
     */
    public ListenableFuture futuroCamera;
    public ImageView imagemDelimitador;
    public ActivityResultLauncher lancadorNota;
    public PreviewView previewView;
    public ImageView pontoRectBarcode1;
    public ImageView pontoRectBarcode2;
    public ImageView pontoRectBarcode3;
    public ImageView pontoRectBarcode4;
    public float proporcaoX;
    public float proporcaoY;
    /**
     * Null after onPause or onDestroy; onResume recreates it through iniciarScanner.
     */
    public CameraScanner scanner;
    public UrlMeta notaCarregada;
    public float escalaX;
    public float escalaY;
    /**
     * The value passed to the flow listener when the UrlMetaTask fails.
     */
    public String valorBarcode;
    /**
     * On destroy, its listener is detached and the task is cancelled.
     */
    public UrlMetaTask tarefaLeitura;

    /**
     * Builds an ML Kit client limited to the given format and wraps it in a StoreHandler that
     * reports to a ListenerCamera. It puts that in a CameraSource on the application context and
     * renders into previewView, so previewView must already be bound. It does not start scanning;
     * onResume calls start.
     */
    public final void iniciarScanner(int formato) {
        BarcodeScanner barcodeScanner = BarcodeScanning.getClient(new BarcodeScannerOptions.Builder().setBarcodeFormats(formato).build());
        Context applicationContext = getApplicationContext();
        ListenerCamera listener = new ListenerCamera(this, 2);
        CardValidator.verificarNaoNulo(applicationContext, "Context must be non-null.");
        Context contextoAplicacao = applicationContext.getApplicationContext();
        // Falls back to the original context if the application context lookup returns null.
        this.scanner = new CameraScanner(new CameraSource(contextoAplicacao != null ? contextoAplicacao : applicationContext, new StoreHandler(barcodeScanner, 23, listener), 1), this.previewView);
    }

    /**
     * Shows a message that only its button ("Entendi") closes, and the button runs the listener.
     */
    public static void mostrarMensagem(Context context, int mensagemId, DialogInterface.OnClickListener listener) {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.definirTitulo(R.string.mbl_titulo_atencao);
        builder.setMessage(mensagemId);
        builder.configurarPadrao();
        builder.definirBotaoPositivo(R.string.mbl_entendi, listener);
        builder.mostrar();
    }

    public void onBackPressed() {
        // The flow listener in obj2 may be absent. Back navigation still proceeds.
        FluxoListener fluxoListener = (FluxoListener) GeofenceHelper.getInstance(this).obj2;
        if (fluxoListener != null) {
            fluxoListener.aoVoltar();
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before any findViewById below, or those calls return null.
        setContentView(R.layout.mbl_barcode_leitor);
        this.previewView = findViewById(R.id.preview);
        this.imagemDelimitador = findViewById(R.id.delimitador);
        ((ImageButton) findViewById(R.id.botao_fechar)).setOnClickListener(new BotaoListener(this, 0));
        ((Button) findViewById(R.id.botao_mudar_envio)).setOnClickListener(new BotaoListener(this, 1));
        this.barraProgresso = findViewById(R.id.progress_barcode);
        this.pontoRectBarcode1 = findViewById(R.id.pontoRectBracode1);
        this.pontoRectBarcode2 = findViewById(R.id.pontoRectBracode2);
        this.pontoRectBarcode3 = findViewById(R.id.pontoRectBracode3);
        this.pontoRectBarcode4 = findViewById(R.id.pontoRectBracode4);
        // AndroidX requires this registration during creation, before the activity is started; the
        // launcher is later used to open the note screen.
        this.lancadorNota = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new RetornoActivity(17, this));
        this.formatoBarcode = 256;
        // Any result other than 0 triggers a CAMERA request with request code 2, the code that
        // onRequestPermissionsResult handles.
        if (DrawableCache.verificarPermissao(this, "android.permission.CAMERA") != 0) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 2);
        }
        this.futuroCamera = ProcessCameraProvider.getInstance(this);
    }

    public void onDestroy() {
        super.onDestroy();
        CameraScanner scannerCamera = this.scanner;
        if (scannerCamera != null) {
            // Releasing and clearing the scanner forces onResume to build a new one.
            scannerCamera.release();
            this.scanner = null;
        }
        UrlMetaTask tarefaLeitura2 = this.tarefaLeitura;
        if (tarefaLeitura2 != null) {
            if (tarefaLeitura2.listener != null) {
                tarefaLeitura2.listener = null;
            }
            // The listener is detached first so that a late result cannot call back into this
            // destroyed activity.
            tarefaLeitura2.cancel(true);
            this.tarefaLeitura = null;
        }
    }

    public void onPause() {
        super.onPause();
        CameraScanner scannerCamera = this.scanner;
        if (scannerCamera != null) {
            scannerCamera.release();
            this.scanner = null;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 is handled here. An empty grantResults, as from a cancelled request,
        // shows nothing, while a denial shows the no-permission message.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else if (grantResults.length != 0 && grantResults[0] != 0) {
            mostrarMensagem(this, R.string.mbl_sem_permissao_camera, new DialogoListener(this, 0));
        }
    }

    public void onResume() {
        super.onResume();
        this.cameraIniciada = false;
        boolean z = false;
        try {
            // This get() blocks the main thread until the provider is ready; any failure is only
            // logged, and z stays false.
            ProcessCameraProvider provedorCamera = (ProcessCameraProvider) this.futuroCamera.get();
            if (provedorCamera != null) {
                z = provedorCamera.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA);
            }
        } catch (ExecutionException | InterruptedException | CameraInfoUnavailableException e) {
            Log.w("BARCODE", "hasCameraAvailable: ", e);
        }
        if (z) {
            // The scanner is missing on the first resume and after every pause.
            if (this.scanner == null) {
                iniciarScanner(this.formatoBarcode);
            }
            this.scanner.start();
            return;
        }
        // Reached when there is no back camera or the provider could not be obtained.
        mostrarMensagem(this, R.string.mbl_erro_camera_nao_disponivel, new DialogoListener(this, 1));
    }

    @Override // app.request.TaskListener
    public void onTaskFailed(RequestTask requestTask) {
        this.barraProgresso.setVisibility(View.GONE);
        CameraScanner scannerCamera = this.scanner;
        if (scannerCamera != null) {
            // Scanning stops after any task failure, even when it is not a UrlMetaTask.
            scannerCamera.stop();
        }
        // Only a UrlMetaTask failure reports the raw valorBarcode to the flow listener and closes
        // the screen.
        if (requestTask instanceof UrlMetaTask) {
            FluxoListener fluxoListener = (FluxoListener) GeofenceHelper.getInstance(this).obj2;
            if (fluxoListener != null) {
                fluxoListener.aoConcluir(this.valorBarcode);
            }
            finish();
        }
    }

    @Override // app.request.TaskListener
    public void onTaskSucceeded(RequestTask requestTask) {
        this.barraProgresso.setVisibility(View.GONE);
        if (requestTask instanceof UrlMetaTask) {
            UrlMeta metadadosNota = (UrlMeta) requestTask.result;
            // Stored so that the code used in either branch below comes from this result.
            this.notaCarregada = metadadosNota;
            ArrayList itens = metadadosNota.itens;
            // A null or empty item list skips the note screen and reports the note's codigoNota
            // directly.
            if (itens == null || itens.isEmpty()) {
                FluxoListener fluxoListener = (FluxoListener) GeofenceHelper.getInstance(this).obj2;
                if (fluxoListener != null) {
                    fluxoListener.aoConcluir(this.notaCarregada.codigoNota);
                }
                finish();
                return;
            }
            Intent intent = new Intent(this, MBLExibirNotaActivity.class);
            // "metadados_nota" is the same key that MBLExibirNotaActivity reads in onCreate.
            intent.putExtra("metadados_nota", this.notaCarregada);
            this.lancadorNota.launch(intent);
        }
    }
}
