/*
 * A snackbar callback that closes the screen it was built for whenever the snackbar reports an
 * event. onEvent only forwards to finishHost, which casts target according to type: 0 to
 * EventoActivity, 1 to LojaActivity, 2 to PromocaoActivity, and any other value to
 * VerCupomFragment, whose host activity is finished.
 */
package br.com.ralratro.mobitsplaza;

import feedback.SnackbarCallback;

public final class ActivityFinishCallback extends SnackbarCallback {

public final int type;
public final Object target;

    @Override
    public final void onEvent(int event, Object o) {

        // Every branch makes the same call, so neither the event code nor the type changes what
        // happens here; the type only matters inside finishHost.
        switch (this.type) {
            case 0:
                this.finishHost(event);
                break;

            case 1:
                this.finishHost(event);
                break;

            case 2:
                this.finishHost(event);
                break;

            default:
                this.finishHost(event);
                break;
        }
    }

    public final void finishHost(int event) {
        // The target passed to the constructor must be an instance of the class matching its type,
        // or the cast below throws ClassCastException.
        switch(this.type) {
          case 0:
              ((EventoActivity)this.target).finish();
              break;
          case 1:
              ((LojaActivity)this.target).finish();
              break;
          case 2:
              ((PromocaoActivity)this.target).finish();
              break;
          default:
              ((VerCupomFragment)this.target).requireActivity().finish();
      }
    }

    public ActivityFinishCallback(int type, Object target) {
        super();
        this.type=type;
        this.target=target;
    }
}
