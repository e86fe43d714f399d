/*
 * Plain holder whose only field stays null until a caller assigns it.
 */
package app.shopping.lists;

import android.view.View;

/**
 * Row of a list with an image: the progress view shown while the image loads.
 */
public final class ListHolder {

    public View progressView;
}
