/*
 * Static pass-through to analytics.AnalyticsHelper.logEvent with the arguments in the same order,
 * parameters first and event name second.
 */
package br.com.ralratro.easypromo;

import android.os.Bundle;

/** Events of the promotion screens, logged like the app's other Firebase events. */
public final class AnalyticsLogger {

	private AnalyticsLogger() {
	}

	public static void registrarEvento(Bundle parametros, String nomeEvento) {
		analytics.AnalyticsHelper.logEvent(parametros, nomeEvento);
	}
}
