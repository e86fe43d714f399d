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

	/** The system's part at process start: the app's process name, the manifest's content providers. */
	@SuppressWarnings("unchecked")
	public static void provedores() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		org.robolectric.shadows.ShadowApplication.setProcessName(app.getApplicationInfo().processName);
		android.content.pm.ProviderInfo[] provedores = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers;
		if (provedores != null) {
			for (android.content.pm.ProviderInfo provedor : provedores) {
				Robolectric.buildContentProvider((Class<? extends android.content.ContentProvider>) Class.forName(provedor.name)).create(provedor);
			}
		}
	}

	/** A phone where the user has already granted every permission the app asks for. */
	public static void permissoesConcedidas() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String[] permissoes = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissoes);
	}

	/** The phone's storage: free space of the data partition, in megabytes. */
	public static void espacoLivre(long megabytes) {
		// ShadowStatFs counts 4 KiB blocks.
		org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 8 * 1024 * 256, (int) (megabytes * 256), (int) (megabytes * 256));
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

	/** The phone the tests start on: the app's process started, every permission granted, free storage, network. */
	public static void telefone() throws Exception {
		provedores();
		permissoesConcedidas();
		espacoLivre(4096);
		rede(true);
		processoNovo();
	}

	/** Each test is a new process: the parking singletons that outlive a Robolectric test start empty. */
	private static void processoNovo() throws Exception {
		app.framework.PaymentHandler.sInstance = null;
		app.model.ParkingConfigCache.instance = null;
		java.lang.reflect.Field framework = br.com.ralratro.mbframeworkestacionamento.MBFrameworkEstacionamento.class.getDeclaredField("instance");
		framework.setAccessible(true);
		framework.set(null, null);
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
		abrir(intent, -1);
		return seguir();
	}

	/** The user taps a view of the screen; the app then runs until it rests. */
	public Activity tocar(View view) throws Exception {
		alcancar(view);
		view.performClick();
		return seguir();
	}

	/** A finger reaches only a view the screen shows, of some size, once the user has scrolled to it. */
	public static void alcancar(View view) {
		if (view == null || !view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
			throw new AssertionError("A finger can't reach " + (view == null ? "a view the screen doesn't hold" : view + ": not shown or 0 px"));
		}
		view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		android.graphics.Rect visivel = new android.graphics.Rect();
		View raiz = view.getRootView();
		if (!view.getGlobalVisibleRect(visivel) || !visivel.intersect(0, 0, raiz.getWidth(), raiz.getHeight())) {
			throw new AssertionError("A finger can't reach " + view + ": off the screen");
		}
	}

	/** The user taps a view on screen that hands the job to another app (dialer, browser...). */
	public static void tocarParaFora(View view) {
		alcancar(view);
		view.performClick();
	}

	/** The user taps the row at that position of a list (a ListView), once scrolled to it; the app then runs until it rests. */
	public Activity tocarLinha(android.widget.ListView lista, int posicao) throws Exception {
		dedoNaLinha(lista, posicao);
		return seguir();
	}

	/** The finger on the row at that position of a list (a ListView), once the user has scrolled to it. */
	public static void dedoNaLinha(android.widget.ListView lista, int posicao) {
		lista.setSelection(posicao);
		shadowOf(Looper.getMainLooper()).idle();
		View linha = lista.getChildAt(posicao - lista.getFirstVisiblePosition());
		alcancar(linha);
		lista.performItemClick(linha, posicao, lista.getItemIdAtPosition(posicao));
	}

	/** The user taps a view of the top screen by its id. */
	public Activity tocar(int id) throws Exception {
		return tocar(tela().findViewById(id));
	}

	/** The user taps an item of the top screen's options menu or action bar. */
	public Activity tocarMenu(int id) throws Exception {
		shadowOf(tela()).clickMenuItem(id);
		return seguir();
	}

	/** The user presses the system's back button. */
	public Activity voltar() throws Exception {
		tela().onBackPressed();
		return seguir();
	}

	/** The user turns the phone: the system builds the screen on top again; the app then runs until it rests. */
	public Activity girar() throws Exception {
		ActivityController<? extends Activity> controller = pilha.get(pilha.size() - 1);
		controller.recreate();
		telas.add(controller.get());
		return seguir();
	}

	/** The screen on top, the one the user sees. */
	public Activity tela() {
		return pilha.isEmpty() ? telas.get(telas.size() - 1) : topo();
	}

	/** Follows the activities the app starts and finishes, until it rests; returns the top one. */
	public Activity seguir() throws Exception {
		long quieto = 0;
		for (int i = 0; i < 600 && quieto < 3000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (!pilha.isEmpty()) {
				desenhar(topo());
			}
			org.robolectric.shadows.ShadowActivity.IntentForResult proxima = proximaIniciada();
			if (proxima != null) {
				abrir(proxima.intent, proxima.requestCode);
				quieto = 0;
			} else if (!pilha.isEmpty() && topo().isFinishing()) {
				fechar();
				quieto = 0;
			} else {
				Thread.sleep(50);
				quieto += 50;
			}
		}
		if (pastaTelas != null) {
			for (int i = 0; i < telas.size(); i++) {
				salvarPng(telas.get(i), new File(pastaTelas, (i + 1) + "-" + telas.get(i).getClass().getSimpleName() + ".png"));
			}
		}
		return pilha.isEmpty() ? telas.get(telas.size() - 1) : topo();
	}

	private final List<ActivityController<? extends Activity>> pilha = new ArrayList<>();
	private final List<Integer> pedidos = new ArrayList<>();
	private final List<org.robolectric.shadows.ShadowActivity.IntentForResult> pendentes = new ArrayList<>();

	private Activity topo() {
		return pilha.get(pilha.size() - 1).get();
	}

	/** The next activity the app asked for, from any of its screens. */
	private org.robolectric.shadows.ShadowActivity.IntentForResult proximaIniciada() {
		if (pilha.isEmpty()) {
			return null;
		}
		// Robolectric hands the most recent first; screens started together open oldest first.
		org.robolectric.shadows.ShadowActivity sombra = shadowOf(topo());
		for (org.robolectric.shadows.ShadowActivity.IntentForResult p; (p = sombra.getNextStartedActivityForResult()) != null; ) {
			if (p.intent.getComponent() != null) {
				pendentes.add(0, p);
			}
		}
		return pendentes.isEmpty() ? null : pendentes.remove(0);
	}

	/** The system's part when an app opens a screen: the current one pauses, the new one runs. */
	@SuppressWarnings("unchecked")
	private void abrir(Intent intent, int requestCode) throws Exception {
		// A phone opens only an activity its manifest declares (ActivityNotFoundException otherwise).
		RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
		Class<? extends Activity> classe = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> anterior = pilha.isEmpty() ? null : pilha.get(pilha.size() - 1);
		if (anterior != null && !anterior.get().isFinishing()) {
			anterior.pause();
		}
		// Each intent crosses to the new screen as a parcel, as a copy.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(classe, parcelado(intent)).setup();
		if (anterior != null && !anterior.get().isFinishing()) {
			anterior.stop();
		} else if (anterior != null) {
			// A screen that finished as it opened the next one goes away; its result returns to the one below.
			int pedido = pedidos.remove(pilha.size() - 1);
			pilha.remove(pilha.size() - 1);
			anterior.pause().stop().destroy();
			Activity fim = anterior.get();
			if (pedido >= 0 && !pilha.isEmpty() && !topo().isFinishing()) {
				shadowOf(topo()).receiveResult(new Intent(topo(), fim.getClass()), shadowOf(fim).getResultCode(), parcelado(shadowOf(fim).getResultIntent()));
			}
		}
		pilha.add(controller);
		pedidos.add(requestCode);
		Activity tela = controller.get();
		telas.add(tela);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Tela: " + classe.getName() + " — " + titulo(tela));
	}

	/** The system's part when a screen finishes: it goes, its result returns, the one below resumes. */
	private void fechar() {
		ActivityController<? extends Activity> fim = pilha.remove(pilha.size() - 1);
		int requestCode = pedidos.remove(pedidos.size() - 1);
		Activity tela = fim.get();
		fim.pause().stop().destroy();
		if (!pilha.isEmpty()) {
			ActivityController<? extends Activity> abaixo = pilha.get(pilha.size() - 1);
			if (abaixo.get().isFinishing()) {
				return;
			}
			if (requestCode >= 0) {
				shadowOf(abaixo.get()).receiveResult(new Intent(abaixo.get(), tela.getClass()), shadowOf(tela).getResultCode(), parcelado(shadowOf(tela).getResultIntent()));
			}
			abaixo.restart().resume();
			System.out.println("Tela: " + abaixo.get().getClass().getName() + " — " + titulo(abaixo.get()));
		}
	}

	/** The phone's display: draws a frame of the screen, which also moves its animations on. */
	private static void desenhar(Activity tela) {
		View raiz = tela.getWindow().getDecorView();
		if (raiz.getWidth() > 0 && raiz.getHeight() > 0) {
			raiz.draw(new Canvas(Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888)));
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
		// Lays the screen out again, as the display does when the screen shows.
		raiz.measure(View.MeasureSpec.makeMeasureSpec(raiz.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(raiz.getHeight(), View.MeasureSpec.EXACTLY));
		raiz.layout(0, 0, raiz.getWidth(), raiz.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(bitmap));
		arquivo.getParentFile().mkdirs();
		try (FileOutputStream saida = new FileOutputStream(arquivo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, saida);
		}
	}

	/** The user taps the item at a position of a list (a RecyclerView): a finger down and up on it. */
	public Activity tocarItem(androidx.recyclerview.widget.RecyclerView lista, int posicao) throws Exception {
		lista.scrollToPosition(posicao);
		shadowOf(Looper.getMainLooper()).idle();
		View item = lista.getLayoutManager().findViewByPosition(posicao);
		float x = item.getLeft() + item.getWidth() / 2f;
		float y = item.getTop() + item.getHeight() / 2f;
		long agora = android.os.SystemClock.uptimeMillis();
		lista.dispatchTouchEvent(android.view.MotionEvent.obtain(agora, agora, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		lista.dispatchTouchEvent(android.view.MotionEvent.obtain(agora, agora + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		return seguir();
	}

	/** The system's part when a result returns: its extras cross between the screens as a parcel, as copies. */
	public static Intent parcelado(Intent intent) {
		if (intent == null) {
			return null;
		}
		android.os.Parcel parcela = android.os.Parcel.obtain();
		try {
			intent.writeToParcel(parcela, 0);
			parcela.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcela);
		} finally {
			parcela.recycle();
		}
	}
}
