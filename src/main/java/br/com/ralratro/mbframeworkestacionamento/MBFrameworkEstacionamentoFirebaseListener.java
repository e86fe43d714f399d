/*
 * Single-method interface; the event name comes first and the parameters second, the reverse of
 * the order AnalyticsLogger.registrarEvento takes.
 */
package br.com.ralratro.mbframeworkestacionamento;

import android.os.Bundle;

/**
 * Callback the host app registers to receive the parking screens' analytics events (name and
 * parameters), which it logs to its own Firebase Analytics.
 */
public interface MBFrameworkEstacionamentoFirebaseListener {
    public void realizouEvento(String nome, Bundle params);
}
