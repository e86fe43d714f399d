/*
 * Base for clients bound to a Play services service; each subclass supplies the service object.
 */
package apiclient;

/**
 * A client bound to a Play services service. connectionInfo arrives with the connection (null
 * before it); getService() gives the bound service.
 */
public abstract class BaseClient {

    public ConnectionInfo connectionInfo;

    public abstract Object getService();
}
