/*
 * Returning true from onTouch consumes every touch event, so the view's own touch handling never
 * runs.
 */
package br.com.ralratro.mobitsplaza;

import android.view.MotionEvent;
import android.view.View;

public final class ConsumeTouchListener implements View.OnTouchListener {
@Override
public final boolean onTouch(View view, MotionEvent event) {
return true;
}
}
