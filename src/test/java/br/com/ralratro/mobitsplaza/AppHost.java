package br.com.ralratro.mobitsplaza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's part under Robolectric: starts the manifest's launcher activity, and each activity
 * the app then starts, until the app rests.
 */
public final class AppHost {

	public final List<Activity> telas = new ArrayList<>();
	private final File pastaTelas;

	public AppHost(File pastaTelas) {
		this.pastaTelas = pastaTelas;
	}

	/** The phone's network: connected with internet access, or none at all. */
	public static void rede(boolean conectada) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Application.CONNECTIVITY_SERVICE);
		if (conectada) {
			NetworkCapabilities capacidades = ShadowNetworkCapabilities.newInstance();
			shadowOf(capacidades).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
			shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capacidades);
		} else {
			shadowOf(cm).setActiveNetworkInfo(null);
		}
	}

	public static Intent launcher() {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		ResolveInfo info = found.get(0);
		return main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
	}

	/** Starts the intent's activity, then follows the activities the app starts, until it rests. */
	public Activity iniciar(Intent intent) throws Exception {
		abrir(intent);
		long quieto = 0;
		for (int i = 0; i < 600 && quieto < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent proxima = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (proxima != null && proxima.getComponent() != null) {
				abrir(proxima);
				quieto = 0;
			} else {
				Thread.sleep(50);
				quieto += 50;
			}
		}
		return telas.get(telas.size() - 1);
	}

	@SuppressWarnings("unchecked")
	private void abrir(Intent intent) throws Exception {
		Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(classe, intent).setup();
		Activity tela = controller.get();
		telas.add(tela);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Tela: " + classe.getName() + " — " + titulo(tela));
		if (pastaTelas != null) {
			salvarPng(tela, new File(pastaTelas, telas.size() + "-" + classe.getSimpleName() + ".png"));
		}
	}

	public static CharSequence titulo(Activity tela) {
		if (tela instanceof AppCompatActivity && ((AppCompatActivity) tela).getSupportActionBar() != null
				&& ((AppCompatActivity) tela).getSupportActionBar().getTitle() != null) {
			return ((AppCompatActivity) tela).getSupportActionBar().getTitle();
		}
		return tela.getTitle();
	}

	public static void salvarPng(Activity tela, File arquivo) throws IOException {
		View raiz = tela.getWindow().getDecorView();
		if (raiz.getWidth() == 0 || raiz.getHeight() == 0) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(bitmap));
		arquivo.getParentFile().mkdirs();
		try (FileOutputStream saida = new FileOutputStream(arquivo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, saida);
		}
	}
}
