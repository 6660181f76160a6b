package com.pellelix.prj.tfbpg.socket;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;

/**
 * Registered by SendAuth.initSocket; it takes no action when a handshake completes.
 */
public class MyHandshakeListener implements HandshakeCompletedListener {

	public void handshakeCompleted(HandshakeCompletedEvent event) {

		// If we're here, the handshake successfully completed. There is no
		// guarantee that the server will authenticate the client.

	}
}
