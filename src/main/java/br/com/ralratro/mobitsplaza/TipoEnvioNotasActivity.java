/*
 * Lets the user submit a purchase receipt, either as a camera photo or as a barcode from a
 * scanner, and uploads it with the session token. When a card receipt is required, the first visit
 * writes a shared preference and opens a three-step instructions screen (request 105). After that,
 * or on later visits, the camera permission is checked and the camera opens directly (request
 * 100). The photo is read back from a fixed file, downscaled, rotated from its EXIF orientation
 * and sent by EnvioFotoNotaTask. A scanned barcode (request 1001) is sent by EnvioQrCodeNotaTask
 * instead. Both tasks report to the same ConnectionListener callbacks, which log an analytics
 * event and either open the notes list or return RESULT_OK to the caller.
 */
package br.com.ralratro.mobitsplaza;

import analytics.AnalyticsHelper;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;

import analytics.AnalyticsTracker;
import app.backnav.AlertDialogBuilder;
import app.backnav.GeofenceHelper;
import app.model.Instrucao;

import br.com.ralratro.mobitsplaza.campinasshopping.R;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import scanner.AnalyticsLogger;

import session.SessionManager;

import conexoes.ConnectionListener;
import conexoes.ConnectionTask;
import connection.EnvioFotoNotaTask;
import connection.EnvioQrCodeNotaTask;

import snackbar.SnackbarHelper;

import compat.DrawableCache;

import compat.PermissionRequester;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TipoEnvioNotasActivity extends NavigationBaseActivity implements ConnectionListener  {

    public final TipoEnvioNotasActivity self = this;
    public ProgressDialog progressDialog;
    public boolean cardReceiptRequired;
    /**
     * Holds the scanner-or-camera choice while the permission prompt is open, so
     * onRequestPermissionsResult can resume the right launch after the grant.
     */
    public Boolean usesScanner = false;
    public EnvioFotoNotaTask imageUploadTask;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once per creation. It decides between the direct camera flow and the choice screen,
        // and it makes any cancelled sub-activity close this screen.
        cardReceiptRequired = RalratroPlazaApplication.appContext.getResources().getBoolean(R.bool.fidelidade_comprovante_cartao_exigido);

        SharedPreferences prefs = getSharedPreferences(getString(R.string.shared_pref_prefix), Context.MODE_PRIVATE);
        // Defaults to true, so the instructions appear until the flag below is written.
        boolean exibir = prefs.getBoolean("exibirExplicacao", true);

        if ( exibir && cardReceiptRequired ) {
            SharedPreferences.Editor editor = prefs.edit();
            // The flag is committed synchronously before the instructions start, so they are shown
            // only once for this preference store, even if the user leaves mid-way.
            editor.putBoolean("exibirExplicacao", false);
            editor.commit();

            final List<Instrucao> instrucoes = new ArrayList<Instrucao>();

            final TypedArray imagens = getResources().obtainTypedArray(R.array.fidelidade_instrucoes_imagens);
            final TypedArray titulos = getResources().obtainTypedArray(R.array.fidelidade_instrucoes_titulos);
            final TypedArray descricoes = getResources().obtainTypedArray(R.array.fidelidade_instrucoes_descricoes);

            // Exactly three instruction pages are read. A missing array entry yields resource id 0
            // rather than an exception.
            for ( int i = 0; i < 3 ; i++ ) {
                Instrucao inst = new Instrucao();
                inst.indice = i;
                inst.imagem = imagens.getResourceId(i, 0);
                inst.titulo = titulos.getResourceId(i, 0);
                inst.descricao = descricoes.getResourceId(i, 0);
                inst.corFundo = R.color.fundo_instrucoes;
                inst.habilitado = false;

                instrucoes.add(inst);
            }

            // TypedArrays must be recycled after use. All the ids have already been copied into
            // the Instrucao objects.
            imagens.recycle();
            titulos.recycle();
            descricoes.recycle();

            Intent it = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(InstrucoesActivity.class).getClass());
            it.putExtra("instrucoes", (ArrayList<Instrucao>) instrucoes);
            it.putExtra("custom_string_concluir", getString(R.string.instrucao_fidelidade_com_comprovante_concluir));
            // The camera opens only after this returns RESULT_OK to request 105 (see
            // onActivityResult).
            startActivityForResult(it, 105);
        }
        else if ( cardReceiptRequired ) {
            // Assigns false to the field before passing it, so a later permission grant also
            // launches the camera.
            checkCameraPermissionAndLaunch(usesScanner = false);
        }

        setContentView(R.layout.escolha_tipo_envio_nota);

        progressDialog = new ProgressDialog(this);


        // Without a required card receipt the choice buttons are shown. With one, only the
        // background image is visible, and it later shows the captured photo.
        if ( !cardReceiptRequired ) {
            findViewById(R.id.tipo_envio_nota_conteudo_layout).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.imagem_camera_fundo).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.faster_approval).setVisibility(View.GONE);

        Button qrCodeButton = (Button) findViewById(R.id.button_qrcode);
        Button comprovanteButton = (Button) findViewById(R.id.button_normal);
        qrCodeButton.setOnClickListener(new TipoEnvioNotasClickListener(this, 0));
        comprovanteButton.setOnClickListener(new TipoEnvioNotasClickListener(this,1));
    }

    public final void launchScannerOrCamera(boolean usesScanner) {
        if ( usesScanner ) {
            Intent i = getIntent();
            if (i != null) {
                Bundle bundle = new Bundle();
                bundle.putString("categoria", getString(R.string.ga_leitor));
                bundle.putString("aplicativo", getString(R.string.ga_framework_leitor));
                bundle.putString("versao", "1.6");
                AnalyticsHelper.logEvent(bundle, "abrir_aplicativo");

                // The reader key comes from the launching intent and is passed both to the scanner
                // and, after a successful upload, to the notes list.
                String appid =  i.getStringExtra("chave_leitor_mobile");
                GeofenceHelper geofenceHelper = GeofenceHelper.getInstance(this);
                geofenceHelper.obj2 = new MultiPurposeCallback(7,this);

                geofenceHelper.startScanner(appid);
            }
        }
        else {
            // Every capture writes to the same "image.jpg" in the app's external pictures
            // directory, overwriting the last one. onActivityResult rebuilds this same path to
            // read it back.
            File photo = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "image.jpg");

            // Wrap our original File in a FileProvider URI
            Uri photoURI = FileProvider.getUriForFile(this,
                    getString(R.string.file_provider_authority), photo);

            // Create and start the image capture Intent
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Put the FileProvider URI into the intents extras
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            // The grant flags let the camera app write to the FileProvider URI. The authority
            // string must match a provider declared for the app, or getUriForFile fails.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            try {
                startActivityForResult(intent, 100);
            } catch (ActivityNotFoundException exc) {
                SnackbarHelper.make(this.findViewById(R.id.tipo_envio_nota_layout),
                        R.string.voce_nao_possui_camera, -1).show();
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the request code, so with a required card receipt, cancelling the
        // instructions, the camera or the scanner closes this screen. The 1001 branch below
        // therefore only sees RESULT_CANCELED when no card receipt is required.
        if ( resultCode == RESULT_CANCELED && cardReceiptRequired ) {
            finish();
        } else if ( requestCode == 105 ) {
            if ( resultCode == RESULT_OK ) {
                usesScanner = false;
                checkCameraPermissionAndLaunch(usesScanner);
            }

        } else if ( requestCode == 100 ) {
            if ( resultCode == RESULT_OK ) {
                // The image file created earlier by our call to FileProvider
                // is ready to be accessed and processed
                File photo = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "image.jpg");

                final String imagePath = photo.getAbsolutePath();
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the image dimensions and allocates no pixels. Those
                // dimensions are used to pick a sample size before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                final int height = options.outHeight;
                final int width = options.outWidth;
                int inSampleSize = 1;
                // RGB_565 uses two bytes per pixel with no alpha, halving memory compared with
                // ARGB_8888.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // The width test overrides the height-based value instead of taking the larger
                // one. For example, 3000 high by 4000 wide gives round(2.34)=2 from the height,
                // then 4000/2=2000 is still over 1280, so the value becomes round(3.125)=3. For
                // 4000 high by 3000 wide the result is 3, since 3000/3=1000 is within 1280.
                if (height > 1280) {
                    inSampleSize = Math.round((float) height / (float) 1280);
                }
                final int w = width / inSampleSize;
                if (w > 1280) {
                    inSampleSize = Math.round((float) width / (float) 1280);
                }
                options.inSampleSize = inSampleSize;
                options.inJustDecodeBounds = false;

                Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

                try {
                    ExifInterface ei = new ExifInterface(imagePath);
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);

                    Matrix matrix = new Matrix();

                    // Orientation 6 is rotated 90 degrees, 3 by 180 and 8 by 270, so the photo
                    // appears upright. Any other value leaves the identity matrix, and
                    // createBitmap then returns an unrotated copy.
                    if (orientation == 6) {
                        matrix.postRotate(90);
                    }
                    else if (orientation == 3) {
                        matrix.postRotate(180);
                    }
                    else if (orientation == 8) {
                        matrix.postRotate(270);
                    }
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, true); // rotating bitmap
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                if ( cardReceiptRequired ) {
                    AppCompatImageView backgroundImageView = findViewById(R.id.imagem_camera_fundo);
                    backgroundImageView.setImageBitmap(bitmap);
                }

                imageUploadTask = new EnvioFotoNotaTask(self, bitmap, session.SessionManager.getToken(self));
                imageUploadTask.start();
                // The dialog is opened after start(), so the connection callbacks need this field
                // assigned by the time they run.
                progressDialog = ProgressDialog.show(this, null, self.getString(R.string.enviando_nota), true);
            }
        }
        else if ( requestCode == 1001 ) {
            // The scanner result is read on RESULT_CANCELED, taking its value from the parcelable
            // "Barcode" extra.
            if ( resultCode == RESULT_CANCELED ) {
                if ( data != null ) {
                    // Extrair barcode do result
                    AnalyticsLogger b = data.getParcelableExtra("Barcode");
                    String barcode = b.value;

                    // Fazer envio do barcode
                    sendNoteByBarcode(barcode);
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Cancels any upload still running and dismisses the dialog, so no window is left attached
        // to a destroyed activity.
        if ( imageUploadTask != null ) {
            imageUploadTask.cancel();
            imageUploadTask = null;
        }
        if ( barcodeUploadTask != null ) {
            barcodeUploadTask.cancel();
            barcodeUploadTask = null;
        }
        if ( progressDialog != null ) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public EnvioQrCodeNotaTask barcodeUploadTask;

    @Override
    public final void conexaoRetornouComErro(ConnectionTask connection) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        Bundle bundle = new Bundle();
        bundle.putString("categoria", getString(R.string.ga_nota_fidelidade));
        bundle.putString("sucesso", getString(R.string.ga_sucesso_nao));
        AnalyticsHelper.logEvent(bundle, "criar_item_concluido");

        ErroConexaoException e = connection.erro;
        // Code -400 shows the error's own message in a snackbar. Code -401 shows a session expired
        // dialog and logs the user out. Any other code shows the generic loyalty connection error.
        if (e.codigo == -400) {
            SnackbarHelper.make(findViewById(R.id.tipo_envio_nota_layout),
                    connection.erro.getMensagem(), -1).show();
        } else if (e.codigo == -401) {
            AlertDialogBuilder creator = new AlertDialogBuilder(this);
            creator.setTitle(R.string.erro);
            creator.setMessage(R.string.erro_sessao_expirada);
            creator.setPositiveButton(android.R.string.ok, new DialogClickListener(17, this));
            creator.show();
            //deslogar usuario
            SessionManager.logout(this);
        } else {
            SnackbarHelper.make(findViewById(R.id.tipo_envio_nota_layout),
                    R.string.erro_conexao_fidelidade, -1).show();
        }
    }

    @Override
    public final void conexaoRetornouComSucesso(ConnectionTask connection) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putString("categoria", getString(R.string.ga_nota_fidelidade));
        bundle.putString("sucesso", getString(R.string.ga_sucesso_sim));
        AnalyticsHelper.logEvent(bundle, "criar_item_concluido");
        // With no calling activity, the screen was opened with startActivity, so it moves on to
        // the notes list with the reader key. Otherwise the caller receives RESULT_OK. Both paths
        // finish this activity.
        if ( getCallingActivity() == null ) {
            String appid = getIntent().getStringExtra("chave_leitor_mobile");
            Intent it = new Intent(getApplicationContext(), RalratroPlazaApplication.apiClient.resolve(ListarNotasActivity.class).getClass());
            it.putExtra("chave_leitor_mobile", appid);
            startActivity(it);
        }
        else {
            setResult(RESULT_OK);
        }

        finish();
    }

    public final void sendNoteByBarcode(String barcode) {
        // Uses the same progress dialog and callbacks as the photo upload. The task is kept in a
        // field so onDestroy can cancel it.
        barcodeUploadTask = new EnvioQrCodeNotaTask(self, barcode, session.SessionManager.getToken(self));
        barcodeUploadTask.start();
        progressDialog = ProgressDialog.show(this, null, self.getString(R.string.enviando_nota), true);

    }

    /**
     * The argument is only used when the permission is already granted. Otherwise the usesScanner
     * field decides what launches after the grant, and request code 100 ties the answer to
     * onRequestPermissionsResult.
     */
    public final void checkCameraPermissionAndLaunch( Boolean s ) {
        if ( DrawableCache.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ) {
            // Permission is not granted
            PermissionRequester.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA}, 100);

        } else { launchScannerOrCamera(s); }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // Code 100 is the camera permission request. It is separate from the camera activity's
        // request code 100 because the two arrive through different callbacks.
        if ( requestCode != 100 ) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            launchScannerOrCamera(usesScanner);

        } else {
            SnackbarHelper.make(findViewById(android.R.id.content),
                    R.string.sem_permissao_envio_nota, 0).show();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsTracker.trackScreen(this, this.getString(R.string.ga_nova_nota));
    }
}
