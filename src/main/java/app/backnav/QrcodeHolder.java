/*
 * Plain holder: the constructor fixes target, and delegate is a public field that is set
 * separately.
 */
package app.backnav;

/**
 * Holds the screen a retry click acts on (the QR code screen).
 */
public class QrcodeHolder {

    public Object target;

    /** The map's UI settings delegate when this holds a map's settings (mapapi.ApiClient.getSettings). */
    public Object delegate;

    public QrcodeHolder(Object target) {
        this.target = target;
    }
}
