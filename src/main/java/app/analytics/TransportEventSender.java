/*
 * Sends analytics events to the CCT destination through the Android data transport runtime. The
 * constructor initializes the runtime and creates lazily resolved transports: a JSON one only when
 * the destination supports JSON, and a protobuf one in every case. send chooses a transport from
 * the configured format and wraps the event's bytes as a data or telemetry event.
 */
package app.analytics;

import android.content.Context;

import app.camera.MessageEvent;
import c7.ProviderFactory;
import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.Event;
import com.google.android.datatransport.Priority;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportFactory;
import com.google.android.datatransport.cct.CCTDestination;
import com.google.android.datatransport.runtime.TransportRuntime;
import com.google.firebase.components.Lazy;

public final class TransportEventSender implements EventSender {
    public final TransportConfig config;
    public Lazy jsonTransport;
    public final Lazy protoTransport;

    public TransportEventSender(Context context, TransportConfig transportConfig) {
        this.config = transportConfig;
        CCTDestination destination = CCTDestination.INSTANCE;
        // The runtime must be initialized before getInstance is called, because getInstance fails
        // on a runtime that was never initialized.
        TransportRuntime.initialize(context);
        TransportFactory factory = TransportRuntime.getInstance().newFactory(destination);
        if (destination.getSupportedEncodings().contains(Encoding.of("json"))) {
            // If the destination does not support JSON, this field stays null and send drops every
            // format-0 event without reporting it.
            this.jsonTransport = new Lazy(new ProviderFactory(factory, 2));
        }
        this.protoTransport = new Lazy(new ProviderFactory(factory, 3));
    }

    @Override
    public final void send(MessageEvent messageEvent) {
        int format = this.config.format;
        Priority priority = Priority.DEFAULT;
        Priority fallbackPriority = Priority.VERY_LOW;
        // Format 0 uses the JSON transport and any other value uses protobuf; for example, format
        // 1 with priority 2 is sent as a protobuf data event.
        if (format == 0) {
            Lazy lazyTransport = this.jsonTransport;
            if (lazyTransport != null) {
                Transport transport = (Transport) lazyTransport.get();
                // A nonzero priority is sent as a data event, and zero is sent as telemetry.
                if (messageEvent.priority != 0) {
                    transport.send(Event.ofData(messageEvent.getBytes(format)));
                    return;
                } else {
                    transport.send(Event.ofTelemetry(messageEvent.getBytes(format)));
                    return;
                }
            } else {
                return;
            }
        }
        Transport transport2 = (Transport) this.protoTransport.get();
        if (messageEvent.priority != 0) {
            transport2.send(Event.ofData(messageEvent.getBytes(format)));
        } else {
            transport2.send(Event.ofTelemetry(messageEvent.getBytes(format)));
        }
    }
}
