package location;

import apiclient.ApiClient;
import apiclient.BaseClient;

/** The location API client; its service is the remote location manager. */
public abstract class LocationClient extends BaseClient implements ApiClient {
}
