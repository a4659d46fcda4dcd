package com.beldelin.server;

import org.junit.runner.notification.RunListener;

/** Starts the Beldelin server stand-in once per test JVM, outside Robolectric's sandbox. */
public class ServerListener extends RunListener {
	public ServerListener() throws Exception {
		BeldelinServer.start(8765);
	}
}
