/*
 * Lets the user send a purchase receipt for a promotion, as a camera photo or a scanned QR code,
 * then uploads it and returns to the notes list. tipoEnvio (0 QR, 1 photo) picks the path in
 * iniciarCaptura. That method first asks for camera permission and, for photos, may show a
 * one-time instruction screen. It then starts the scanner or the camera. enviarFoto and
 * enviarQrCode show a blocking progress dialog and start upload tasks, which report back through
 * onSucesso or onErro. When modoParticipacao is 1 a chooser is shown; any other value hides it,
 * captures at once, and closes the screen when permission is denied or the camera is cancelled.
 */
package br.com.ralratro.easypromo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import androidx.appcompat.app.ActionBar;
import app.backnav.AlertDialogBuilder;
import app.backnav.GeofenceHelper;
import app.dialogs.BaseAnalyticsActivity;
import app.dialogs.DialogClickDispatcher;
import dialogs.PerguntaVendedorClickListener;
import listeners.LeitorNotaListener;
import app.work.model.ServiceHelper;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.campinasshopping.R;

import tarefas.AbstractConfig;
import tarefas.DynamicLinkHandler;
import tasks.PromocoesListener;
import tasks.TaskResult;

import entidades.InstrucaoItem;
import app.model.Promocao;

import java.io.File;
import java.util.ArrayList;

import com.google.android.material.snackbar.Snackbar;

import androidx.core.app.ActivityCompat;

import compat.DrawableCache;

public class TipoEnvioNotasActivity extends BaseAnalyticsActivity implements PromocoesListener {

    /**
     * Value of tipoEnvio for the QR path; the photo path is written as the literal 1.
     */
    public static final int TIPO_ENVIO_QR_CODE = 0;

    /**
     * Camera permission request, answered in onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_PERMISSAO = 100;

    /**
     * Camera capture and instruction screen request codes, told apart in onActivityResult.
     */
    private static final int REQUEST_CODE_CAMERA = 6;

    private static final int REQUEST_INSTRUCOES = 5;

    /**
     * Held so onDestroy can cancel it; onSucesso tells the two uploads apart by whether the result
     * is an AbstractConfig or a DynamicLinkHandler.
     */
    public AbstractConfig fotoUploadTask;

    public DynamicLinkHandler qrCodeUploadTask;

    public Promocao promocao;

    public ProgressDialog progressDialog;

    /**
     * Must be set before enviarQrCode runs; it is handed to the QR upload unchanged.
     */
    public String qrCode;

    /**
     * Copied into the upload task's mensagem just before it starts; empty unless something sets it
     * first.
     */
    public String mensagemNota = "";

    /**
     * 0 for QR, 1 for photo; defaults to 0.
     */
    public int tipoEnvio;

    /**
     * Shared entry for both paths, re-entered after permission is granted and after the
     * instruction screen returns OK. Each re-entry re-reads permission, tipoEnvio and the
     * instruction flag.
     */
    public void iniciarCaptura() {
        // Without camera permission nothing starts here; the permission answer comes back through
        // onRequestPermissionsResult, which calls this method again.
        if (DrawableCache.checkPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            ServiceHelper serviceHelper;
            if (tipoEnvio == 0) {
                serviceHelper = ServiceHelper.forContext(this);
                serviceHelper.putStringResource(R.string.ep_ga_categoria_promocao_ep, "categoria");
                serviceHelper.putString2("item_nome", promocao.nome);
                serviceHelper.putStringResource(R.string.ep_ga_meio_qr_code, "meio");
                // slotA holds the Bundle built by the put calls; "enviar_item" is logged before
                // the scanner opens.
                analytics.logEvent("enviar_item", (Bundle) serviceHelper.slotA);

                serviceHelper = ServiceHelper.forContext(this);
                serviceHelper.putStringResource(R.string.ep_ga_categoria_leitor, "categoria");
                serviceHelper.putStringResource(R.string.ep_ga_categoria_framework_leitor, "aplicativo");
                serviceHelper.putString2("versao", "1.6");
                analytics.logEvent("abrir_aplicativo", (Bundle) serviceHelper.slotA);

                GeofenceHelper geofenceHelper = GeofenceHelper.getInstance(this);
                geofenceHelper.obj2 = new LeitorNotaListener(this);
                // The scanner gets the promotion's reader configuration, and a LeitorNotaListener
                // built on this activity is stored on the helper before the scan starts.
                geofenceHelper.startScanner(promocao.configuracaoLeitor);
            } else if (tipoEnvio == 1) {
                SharedPreferences sharedPreferences = getSharedPreferences(
                        getString(R.string.shared_pref_prefix), MODE_PRIVATE);

                // The key is per promotion id, so instructions show once per promotion; for id 42
                // the key is "exibirInstrucoes42". The flag is written false before the screen
                // opens, so when it returns OK the re-entry takes the else branch and opens the
                // camera.
                if (sharedPreferences.getBoolean("exibirInstrucoes" + promocao.id, true)) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("exibirInstrucoes" + promocao.id, false);
                    editor.apply();

                    ArrayList<InstrucaoItem> instrucoes = new ArrayList<>();

                    TypedArray instrucoesImagens;
                    String[] instrucoesDescricoes;

                    // The image and description arrays differ by whether the promotion requires a
                    // proof of purchase.
                    if (promocao.exigeComprovante) {
                        instrucoesImagens = getResources().obtainTypedArray(R.array.instrucoes_imagens_com_comprovante);
                        instrucoesDescricoes = getResources().getStringArray(R.array.instrucoes_descricoes_com_comprovante);
                    } else {
                        instrucoesImagens = getResources().obtainTypedArray(R.array.instrucoes_imagens_sem_comprovante);
                        instrucoesDescricoes = getResources().getStringArray(R.array.instrucoes_descricoes_sem_comprovante);
                    }

                    // Exactly three steps are read: the description array needs at least three
                    // entries, while a missing image entry falls back to resource id 0.
                    for (int i = 0; i < 3; i++) {
                        InstrucaoItem instrucaoItem = new InstrucaoItem();
                        instrucaoItem.imagem = instrucoesImagens.getResourceId(i, 0);
                        instrucaoItem.descricao = instrucoesDescricoes[i];
                        instrucaoItem.destaque = false;
                        instrucoes.add(instrucaoItem);
                    }

                    // Ids were already copied into the items, and a recycled TypedArray must not
                    // be read again.
                    instrucoesImagens.recycle();

                    Intent intent = new Intent(this, InstrucoesActivity.class);
                    intent.putExtra("instrucoes", instrucoes);
                    intent.putExtra("promocao", promocao);
                    startActivityForResult(intent, REQUEST_INSTRUCOES);
                } else {
                    serviceHelper = ServiceHelper.forContext(this);
                    serviceHelper.putStringResource(R.string.ep_ga_categoria_promocao_ep, "categoria");
                    serviceHelper.putString2("item_nome", promocao.nome);
                    serviceHelper.putStringResource(R.string.ep_ga_meio_foto, "meio");
                    analytics.logEvent("enviar_item", (Bundle) serviceHelper.slotA);

                    // Fixed name in the app's pictures folder: each capture overwrites the last,
                    // and enviarFoto reads this same path.
                    File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "image.jpg");
                    // A FileProvider content Uri lets the camera app write the file; the authority
                    // string must match the provider declared for the app.
                    Uri foto = FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), file);

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, foto);
                    // These grants let the camera app read and write the Uri passed as
                    // EXTRA_OUTPUT.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    try {
                        startActivityForResult(intent, REQUEST_CODE_CAMERA);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, R.string.ep_voce_nao_possui_camera, Toast.LENGTH_SHORT).show();
                    } catch (SecurityException se) {
                        Log.w("TipoEnvioNotas", "abrirCamera: ", se);
                    }
                }
            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSAO);
        }
    }

    /**
     * Called after the camera returns OK when no seller prompt is needed. It decodes the photo
     * downscaled and rotated upright, then starts the upload with mensagemNota.
     */
    public void enviarFoto() {
        ServiceHelper serviceHelper = ServiceHelper.forContext(this);
        serviceHelper.putStringResource(R.string.ep_ga_categoria_promocao_ep, "categoria");
        serviceHelper.putString2("item_nome", promocao.nome);
        serviceHelper.putStringResource(R.string.ep_ga_meio_foto, "meio");
        analytics.logEvent("enviar_item_iniciado", (Bundle) serviceHelper.slotA);

        mostrarProgresso();

        File imageFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "image.jpg");
        String filePath = imageFile.getAbsolutePath();

        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the dimensions into options; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int heightRatio, widthRatio;

        final int height = options.outHeight;
        final int width = options.outWidth;

        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, halving memory for the
        // photo.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // Example: a 3000 wide by 4000 high photo gives heightRatio round(3.125) = 3; 3000 / 3 =
        // 1000 is not above 1280, so widthRatio stays 3.
        if (height > 1280) {
            heightRatio = Math.round((float) height / (float) 1280);
        } else {
            heightRatio = 1;
        }

        // Example: 4000 wide by 3000 high gives heightRatio round(2.34) = 2; 4000 / 2 = 2000 >
        // 1280, so widthRatio becomes round(3.125) = 3. The decoder rounds inSampleSize down to a
        // power of two, so 3 decodes at half size.
        if (width / heightRatio > 1280) {
            widthRatio = Math.round((float) width / (float) 1280);
        } else {
            widthRatio = heightRatio;
        }

        options.inSampleSize = widthRatio;
        options.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeFile(filePath, options);

        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }

            // With ORIENTATION_NORMAL or an unknown tag the matrix is identity. If decoding
            // failed, bitmap is null and this call throws; the catch logs it and the upload
            // receives null.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            Log.e("TipoEnvioNotas", "obterBitmapDoArquivo: ", e);
        }

        // Kept in the field so onDestroy can cancel it; mensagem is set before iniciar so it
        // travels with the upload.
        fotoUploadTask = new AbstractConfig(this, this, promocao, bitmap);
        fotoUploadTask.mensagem = mensagemNota;
        fotoUploadTask.iniciar();
    }

    public void enviarQrCode() {
        ServiceHelper serviceHelper = ServiceHelper.forContext(this);
        serviceHelper.putStringResource(R.string.ep_ga_categoria_promocao_ep, "categoria");
        serviceHelper.putString2("item_nome", promocao.nome);
        serviceHelper.putStringResource(R.string.ep_ga_meio_qr_code, "meio");
        // Same event as the photo path, with the QR code channel resource as "meio".
        analytics.logEvent("enviar_item_iniciado", (Bundle) serviceHelper.slotA);

        mostrarProgresso();

        // The current qrCode value is captured when the task is built.
        qrCodeUploadTask = new DynamicLinkHandler(this, this, promocao, qrCode);
        qrCodeUploadTask.mensagem = mensagemNota;
        qrCodeUploadTask.iniciar();
    }

    public void mostrarProgresso() {
        // Skips a second dialog while one is showing and never shows one on a finishing activity.
        // It is not cancelable, so the user waits until onSucesso or onErro dismisses it.
        if ((progressDialog == null || !progressDialog.isShowing()) && !isFinishing()) {
            progressDialog = ProgressDialog.show(this, null, getString(R.string.ep_aguarde), true);
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Asks for the seller's name when the promotion requires it. The dialog cannot be dismissed
     * without OK; the next step is left to PerguntaVendedorClickListener, which gets the view,
     * tipo and name field. This class passes 1 after a photo.
     */
    public void perguntarVendedor(final int tipo) {
        LayoutInflater inflater = getLayoutInflater();
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.pergunta_vendedor, null);

        final EditText nomeVendedor = view.findViewById(R.id.nome_vendedor);

        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);

        alertDialogBuilder.setTitle(promocao.tituloVendedor);
        alertDialogBuilder.setMessage(promocao.mensagemVendedor);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.ep_botao_ok,
                new PerguntaVendedorClickListener(this, view, tipo, nomeVendedor));

        alertDialogBuilder.show();
    }

    /**
     * Chooser buttons only set tipoEnvio and then run the same capture flow.
     */
    public void abrirCameraFotoNota(View view) {
        tipoEnvio = 1;
        iniciarCaptura();
    }

    public void abrirLeitorQrCode(View view) {
        tipoEnvio = 0;
        iniciarCaptura();
    }

    @Override
    public void onErro(TaskResult taskResult) {
        // The dialog is dismissed first so any error message is not hidden behind it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        Throwable throwable = taskResult.erro;
        if (throwable instanceof ErroConexaoException) {
            ErroConexaoException erroConexaoException = (ErroConexaoException) throwable;

            // -400 shows the server's own message; -401 shows a non-cancelable session-expired
            // dialog whose OK goes to a DialogClickDispatcher; other codes and non-connection
            // errors get the generic send-failure toast.
            if (erroConexaoException.code == -400) {
                Toast.makeText(this, erroConexaoException.getErrorMessage(), Toast.LENGTH_SHORT).show();
            } else if (erroConexaoException.code == -401) {
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
                alertDialogBuilder.setTitle(R.string.ep_aviso);
                alertDialogBuilder.setMessage(R.string.ep_erro_conexao_sessao_expirada);
                alertDialogBuilder.setPositiveButton(R.string.ep_botao_ok, new DialogClickDispatcher(7, this));
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.create().show();
            } else {
                Toast.makeText(this, R.string.ep_erro_conexao_envio_nota, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.ep_erro_conexao_envio_nota, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A photo taken goes to the seller prompt or straight to upload. When cancelled outside
        // chooser mode the screen closes, since there is no other way to send; other result codes
        // are ignored.
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (resultCode == RESULT_OK) {
                if (promocao.solicitaVendedor) {
                    perguntarVendedor(1);
                } else {
                    enviarFoto();
                }
            } else if (resultCode == RESULT_CANCELED) {
                // 1: a promoção aceita tanto foto quanto QR code
                boolean variavelAlterada = promocao.modoParticipacao != 1;
                if (variavelAlterada) {
                    finish();
                }
            }
        } else if (requestCode == REQUEST_INSTRUCOES) {
            // OK re-enters iniciarCaptura with the instruction flag now false, so the camera
            // opens; cancelling the instructions passes RESULT_CANCELED back to this screen's
            // caller.
            if (resultCode == RESULT_OK) {
                iniciarCaptura();
            } else if (resultCode == RESULT_CANCELED) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }

        // super runs after every branch, including request codes not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tipo_envio_nota);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.ep_nova_nota);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        if (getIntent() != null) {
            // The "promocao" extra is required: modoParticipacao is read right away with no null
            // check.
            promocao = getIntent().getParcelableExtra("promocao");
            // 1: a promoção aceita tanto foto quanto QR code
            boolean variavelAlterada = promocao.modoParticipacao != 1;

            // Outside chooser mode the chooser is hidden and capture starts at once. Any mode
            // other than 2 or 3 keeps tipoEnvio at its default 0, the QR path.
            if (variavelAlterada) {
                findViewById(R.id.tipo_envio_nota_wrapper_layout).setVisibility(View.GONE);

                // 3: somente foto, 2: somente QR code
                if (promocao.modoParticipacao == 3) {
                    tipoEnvio = 1;
                } else if (promocao.modoParticipacao == 2) {
                    tipoEnvio = 0;
                }

                iniciarCaptura();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any upload still running and dismisses the dialog, which would otherwise leak
        // its window when the activity is destroyed.
        if (fotoUploadTask != null) {
            fotoUploadTask.cancel();
            fotoUploadTask = null;
        }

        if (qrCodeUploadTask != null) {
            qrCodeUploadTask.cancel();
            qrCodeUploadTask = null;
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSAO) {
            // An empty grantResults, from an interrupted request, counts as a denial.
            if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Snackbar.make(findViewById(android.R.id.content), R.string.ep_sem_permissao_envio_nota, Snackbar.LENGTH_LONG).show();

                boolean variavelAlterada = promocao.modoParticipacao != 1;

                if (variavelAlterada) {
                    finish();
                }
            } else {
                // On grant, iniciarCaptura is re-entered and now passes its permission check.
                iniciarCaptura();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSucesso(@NonNull TaskResult taskResult) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        ServiceHelper serviceHelper;
        // Both branches differ only in the "meio" analytics value. Results of any other type only
        // dismiss the dialog.
        if (taskResult instanceof AbstractConfig) {
            serviceHelper = ServiceHelper.forContext(this);
            serviceHelper.putStringResource(R.string.ep_ga_categoria_promocao_ep, "categoria");
            serviceHelper.putString2("item_nome", promocao.nome);
            serviceHelper.putStringResource(R.string.ep_ga_meio_foto, "meio");
            analytics.logEvent("enviar_item_concluido", (Bundle) serviceHelper.slotA);

            Intent intent = new Intent(this, NotasActivity.class);
            // SINGLE_TOP with CLEAR_TOP reuses an existing NotasActivity in the back stack,
            // clearing the screens above it, instead of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("promocao", promocao);
            startActivity(intent);
            // RESULT_OK tells whoever started this screen that the receipt was sent.
            setResult(RESULT_OK);
            finish();
        } else if (taskResult instanceof DynamicLinkHandler) {
            serviceHelper = ServiceHelper.forContext(this);
            serviceHelper.putStringResource(R.string.ep_ga_categoria_promocao_ep, "categoria");
            serviceHelper.putString2("item_nome", promocao.nome);
            serviceHelper.putStringResource(R.string.ep_ga_meio_qr_code, "meio");
            analytics.logEvent("enviar_item_concluido", (Bundle) serviceHelper.slotA);

            Intent intent = new Intent(this, NotasActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("promocao", promocao);
            startActivity(intent);
            setResult(RESULT_OK);
            finish();
        }

    }
}
