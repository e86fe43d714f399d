package app.analytics;

import android.content.Context;

import app.camera.MessageEvent;
import c7.ProviderFactory;

/**
 * Format 0 goes to the json transport and any other format to the proto transport. Event priority
 * 0 maps to VERY_LOW, and anything else to DEFAULT.
 */
public final class TransportEventSender implements EventSender {
    public final TransportConfig config;
    public b9.n_2 jsonTransport;
    public final b9.n_2 protoTransport;

    public TransportEventSender(Context context, TransportConfig transportConfig) {
        this.config = transportConfig;
        r5.a_2 destination = r5.a_2.e;
        t5.j_2.b(context);
        t5.g_2 factory = t5.j_2.a().c(destination);
        // The json transport exists only when this set contains "json". Otherwise it stays null
        // and format-0 events are dropped without error.
        if (r5.a_2.d.contains(new q5.b_2("json"))) {
            this.jsonTransport = new b9.n_2(new ProviderFactory(factory, 2));
        }
        // The proto transport is always created, so non-zero formats always have a target.
        this.protoTransport = new b9.n_2(new ProviderFactory(factory, 3));
    }

    @Override
    public final void send(MessageEvent messageEvent) {
        int format = this.config.format;
        q5.c_2 priority = q5.c_2.DEFAULT;
        q5.c_2 fallbackPriority = q5.c_2.VERY_LOW;
        if (format == 0) {
            b9.n_2 lazyTransport = this.jsonTransport;
            if (lazyTransport != null) {
                t5.h_2 transport = (t5.h_2) lazyTransport.get();
                if (messageEvent.priority != 0) {
                    transport.b(new q5.a_2(messageEvent.getBytes(format), priority));
                    return;
                } else {
                    transport.b(new q5.a_2(messageEvent.getBytes(format), fallbackPriority));
                    return;
                }
            } else {
                return;
            }
        }
        t5.h_2 transport2 = (t5.h_2) this.protoTransport.get();
        if (messageEvent.priority != 0) {
            transport2.b(new q5.a_2(messageEvent.getBytes(format), priority));
        } else {
            transport2.b(new q5.a_2(messageEvent.getBytes(format), fallbackPriority));
        }
    }
}
