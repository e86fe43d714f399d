/*
 * Full-screen barcode scanner: a square frame sized from the screen is drawn over a CameraX
 * preview, with four background strips around it. onCreate sets up the overlay, reads the
 * requested format and optional help text, asks for camera permission and starts fetching the
 * camera provider. onResume waits for that provider and, when a back camera exists, builds the ML
 * Kit scanner chain once and starts it; onPause stops it and onDestroy releases it. A missing
 * permission or camera ends in a dialog that closes the activity.
 */
package br.com.ralratro.mobitsplaza;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import br.com.ralratro.mobitsplaza.campinasshopping.R;

import callbacks.BarcodeResultCallback;

import app.camera.CameraScanner;
import app.camera.CameraSource;
import app.store.StoreHandler;

import com.google.android.gms.common.internal.Preconditions;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;

import java.util.concurrent.ExecutionException;

public final class BarcodeActivity extends AppCompatActivity {

	/**
	 * Used both as the default barcode format and as the index of the first permission result.
	 */
	public static final int constanteZero = 0;
	public int barcodeFormat;
	public PreviewView previewView;
	public ImageView delimitador;
	public ImageView pontoBarcode1;
	public ImageView pontoBarcode2;
	public ImageView pontoBarcode3;
	public ImageView pontoBarcode4;
	public ListenableFuture cameraProviderFuture;
	/**
	 * Built on the first resume that finds a camera and reused on later resumes.
	 */
	public CameraScanner scanner;

	public float escalaX;
	public float escalaY;

	public float deslocamentoX;
	public float deslocamentoY;

	public final void ajustarTamanhoDelimitador(int orientacao) {
		// The frame side is four fifths of the width in portrait or of the height in landscape;
		// dividing first truncates, e.g. a 1080 px width gives 1080/5*4 = 864 px.
		final int tamanhoLadoDelimitador = (orientacao == Configuration.ORIENTATION_LANDSCAPE ? getResources()
				.getDisplayMetrics().heightPixels : getResources().getDisplayMetrics().widthPixels) / 5 * 4;

		RelativeLayout.LayoutParams delimitadorLayoutParams = (RelativeLayout.LayoutParams) delimitador
				.getLayoutParams();
		delimitadorLayoutParams.width = tamanhoLadoDelimitador;
		delimitadorLayoutParams.height = tamanhoLadoDelimitador;
		delimitador.setLayoutParams(delimitadorLayoutParams);
		delimitador.bringToFront();

		final ImageView fundoTop = (ImageView) findViewById(R.id.layoutFundoTop);
		final ImageView fundoRight = (ImageView) findViewById(R.id.layoutFundoRight);
		final ImageView fundoBottom = (ImageView) findViewById(R.id.layoutFundoBottom);
		final ImageView fundoLeft = (ImageView) findViewById(R.id.layoutFundoLeft);

		RelativeLayout.LayoutParams fundoTopLayoutParams = (RelativeLayout.LayoutParams) fundoTop
				.getLayoutParams();
		fundoTopLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Top and bottom strips each take half of the leftover height, e.g. (1920 - 864) / 2 = 528
		// px.
		fundoTopLayoutParams.height = (getResources().getDisplayMetrics().heightPixels - tamanhoLadoDelimitador) / 2;
		fundoTop.setLayoutParams(fundoTopLayoutParams);

		RelativeLayout.LayoutParams fundoRightLayoutParams = (RelativeLayout.LayoutParams) fundoRight
				.getLayoutParams();
		fundoRightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		fundoRightLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Side strips take half of the leftover width, e.g. (1080 - 864) / 2 = 108 px, and are as
		// tall as the frame and centred vertically, so the strips surround it.
		fundoRightLayoutParams.width = (getResources().getDisplayMetrics().widthPixels - tamanhoLadoDelimitador) / 2;
		fundoRightLayoutParams.height = tamanhoLadoDelimitador;
		fundoRight.setLayoutParams(fundoRightLayoutParams);

		RelativeLayout.LayoutParams fundoBottomLayoutParams = (RelativeLayout.LayoutParams) fundoBottom
				.getLayoutParams();
		fundoBottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		fundoBottomLayoutParams.height = (getResources().getDisplayMetrics().heightPixels - tamanhoLadoDelimitador) / 2;
		fundoBottom.setLayoutParams(fundoBottomLayoutParams);

		RelativeLayout.LayoutParams fundoLeftLayoutParams = (RelativeLayout.LayoutParams) fundoLeft
				.getLayoutParams();
		fundoLeftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		fundoLeftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		fundoLeftLayoutParams.width = (getResources().getDisplayMetrics().widthPixels - tamanhoLadoDelimitador) / 2;
		fundoLeftLayoutParams.height = tamanhoLadoDelimitador;
		fundoLeft.setLayoutParams(fundoLeftLayoutParams);
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Recomputes the overlay when the rotation is handled in place rather than by recreating
		// the activity.
		ajustarTamanhoDelimitador(newConfig.orientation);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.barcode_leitor);

		previewView = (PreviewView) findViewById(R.id.preview);
		delimitador = (ImageView) findViewById(R.id.delimitador);

		pontoBarcode1 = (ImageView) findViewById(R.id.pontoRectBracode1);
		pontoBarcode2 = (ImageView) findViewById(R.id.pontoRectBracode2);
		pontoBarcode3 = (ImageView) findViewById(R.id.pontoRectBracode3);
		pontoBarcode4 = (ImageView) findViewById(R.id.pontoRectBracode4);

		ajustarTamanhoDelimitador(getResources().getConfiguration().orientation);

		// Passed to BarcodeScannerOptions as the formats to detect; defaults to 0 when the caller
		// sets none.
		barcodeFormat = getIntent().getIntExtra(
				"BarcodeFormat", constanteZero);

		final String barcodeMessage = getIntent().getStringExtra(
				"BarcodeMessage");
		if (barcodeMessage != null) {
			findViewById(R.id.ajudaView).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.mensagemTextView))
					.setText(barcodeMessage);
		}

		// Request code 2 must match the case handled in onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.CAMERA },
					2);
		}

		cameraProviderFuture = ProcessCameraProvider.getInstance(this);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		if (scanner != null) {
			scanner.release();
		}
	}

	@Override
	public final void onPause() {
		super.onPause();

		// Stops the camera while the activity is hidden; onResume starts the same scanner again.
		if (scanner != null) {
			scanner.stop();
		}
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {

		switch (requestCode) {
		case 2: {
			// An empty result array, as when the request is interrupted, is ignored; a denial
			// shows a dialog whose OK closes the activity.
			if (grantResults.length != 0
					&& grantResults[constanteZero] != PackageManager.PERMISSION_GRANTED) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.sem_permissao_camera);
				builder.setPositiveButton(R.string.ok,
						(dialog, which) -> finish());
				builder.show();
			}

			return;
		}
		default: {
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();

		boolean temCamera;
		try {
			// get() blocks the main thread until the provider is ready, and any failure in getting
			// it or in querying the back camera counts as having no camera.
			ProcessCameraProvider cameraProvider = (ProcessCameraProvider) cameraProviderFuture.get();
			temCamera = null != cameraProvider && cameraProvider
					.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA);
		} catch (ExecutionException | InterruptedException
				| CameraInfoUnavailableException e) {
			Log.w("BARCODE", "hasCameraAvailable: ", e);
			temCamera = false;
		}
		if (temCamera) {
			if (scanner == null) {
				// The chain is built in order: ML Kit client, result callback, StoreHandler
				// wrapping both, then CameraSource and CameraScanner bound to the preview view.
				BarcodeScanner barcodeScanner = BarcodeScanning
						.getClient(new BarcodeScannerOptions.Builder()
								.setBarcodeFormats(barcodeFormat).build());
				Context applicationContext = getApplicationContext();
				BarcodeResultCallback callback = new BarcodeResultCallback(this, 3);
				Preconditions.checkNotNull(applicationContext, "Context must be non-null.");
				// Usa o contexto da aplicação quando disponível
				Context contextoAplicacao = applicationContext.getApplicationContext();
				// Uses the application context's own application context, falling back to the
				// first one when that is null.
				Context context = contextoAplicacao != null ? contextoAplicacao : applicationContext;
				StoreHandler detector = new StoreHandler(barcodeScanner, 23, callback);
				scanner = new CameraScanner(new CameraSource(
						context, detector, 1), previewView);
			}
			scanner.start();
		} else {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.erro_camera_nao_disponivel);
			builder.setPositiveButton(R.string.ok,
					(dialog, which) -> finish());
			builder.show();
		}
	}

}
