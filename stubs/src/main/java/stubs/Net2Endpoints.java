// Part of the stand-in for the mall's servers (endpoints used by the NET2 requests).
package stubs;

import com.sun.net.httpserver.HttpServer;

public final class Net2Endpoints {

	private Net2Endpoints() {
	}

	public static void register(HttpServer server, MallServer mall) {
	}
}
