package fenrivan;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Vector;

/**
 * JSquareZerver
 * hosts a network game: accepts the clients and carries the host's messages to them
 */
public class JSquareZerver extends Thread {

// the TCP port that the host listens on
public static final int PORT = 7498;
private FenriVan parent;
private ServerSocket ss;
private Vector<JSquareClient> clients = new Vector<JSquareClient>();

public JSquareZerver(FenriVan parent) {
	this.parent = parent;
	try {
		ss = new ServerSocket(PORT);
		start();
	} catch (IOException e) {e.printStackTrace();}
}

/**
 * Accepts clients in order, client 1 being the first to connect
 */
public void run() {
	try {
		while (true) {
			JSquareClient cl = new JSquareClient(ss.accept(), parent);
			// counted before its first line is read, so that the answer to it finds it
			clients.addElement(cl);
			cl.start();
		}
	} catch (IOException e) {e.printStackTrace();}
}

/**
 * Sends msg to every client
 */
public void send(String msg) {
	for (int i = 0; i < clients.size(); i++)
		send(msg, i+1);
}

/**
 * Sends msg to client n
 */
public void send(String msg, int n) {
	clients.elementAt(n-1).send(msg);
}
}
