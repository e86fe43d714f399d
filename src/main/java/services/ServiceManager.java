/*
 * Holds the handler and a map from API key to client, one client per key.
 */
package services;

import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the Play services clients by API key; their callbacks run on its handler.
 */
public final class ServiceManager {

    public final Handler handler;
    /**
     * ConcurrentHashMap allows access from several threads without locks, and it rejects null keys
     * and values.
     */
    public final Map<ServiceKey, ServiceClient> clients = new ConcurrentHashMap<>();

    public ServiceManager(Handler handler) {
        this.handler = handler;
    }
}
