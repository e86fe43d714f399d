// Stand-in for ML Kit's internal event-sender interface (ML Kit internal, merged by R8 into an app package).
package app.analytics;

import app.camera.MessageEvent;

public interface EventSender {
    void send(MessageEvent messageEvent);
}
