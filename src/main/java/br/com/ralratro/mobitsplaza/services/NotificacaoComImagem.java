/*
 * The setters gather the intent, text, image URL and channel, and then mostrar hands them to
 * GeofenceWorker.showNotification from a new background thread. The fields are read only when that
 * thread runs, so set them all before calling mostrar. Each call to mostrar starts its own thread
 * and posts its own notification.
 */
package br.com.ralratro.mobitsplaza.services;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.util.Log;

import com.squareup.picasso.Picasso;

import java.io.IOException;

/**
 * A GeofenceWorker notification with the item's picture: the image is downloaded off the main
 * thread and the notification is posted with it (or as text only when the download fails).
 */
public final class NotificacaoComImagem {
    private final GeofenceWorker worker;
    private PendingIntent pendingIntent;
    private String texto;
    private String urlImagem;
    private String canal;

    public NotificacaoComImagem(GeofenceWorker worker) {
        this.worker = worker;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public void setUrlImagem(String urlImagem) {
        this.urlImagem = urlImagem;
    }

    public void setCanal(String canal) {
        this.canal = canal;
    }

    public void mostrar() {
        // Picasso's synchronous get() is not allowed on the main thread, so the download and the
        // post run on a new thread.
        new Thread(() -> {
            Bitmap imagem = null;
            // With no URL there is no download, and the notification goes out with a null image.
            if (urlImagem != null) {
                try {
                    imagem = Picasso.get().load(urlImagem).get();
                } catch (IOException e) {
                    // Only an IOException is caught. The notification is still posted, as text
                    // only.
                    Log.e("GeofenceWorker", "imagem da notificação indisponível", e);
                }
            }
            worker.showNotification(pendingIntent, texto, imagem, canal);
        }).start();
    }
}
