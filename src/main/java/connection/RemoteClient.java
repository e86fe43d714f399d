package connection;

/** The client whose service binding an OperationQueue reports on. */
public interface RemoteClient {
}
