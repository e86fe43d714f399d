package parking.ticket;

/**
 * Analytics listener handed to the parking framework (MBFrameworkEstacionamento /
 * Integrador). The app only passes it around; implementations are dynamic proxies
 * (app.framework.AnalyticsLogHandler) that answer the framework's calls by name.
 */
public interface AnalyticsListener {
}
