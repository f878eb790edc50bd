package fenrivan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * JSquareClient
 * one end of a network connection, one message a line; each line read goes to the game
 */
public class JSquareClient extends Thread {

private FenriVan parent;
private BufferedReader in;
private PrintWriter out;

/**
 * Connects to the host of a network game
 */
public JSquareClient(String host, FenriVan parent) {
	this.parent = parent;
	try {
		open(new Socket(host, JSquareZerver.PORT));
		start();
	} catch (IOException e) {e.printStackTrace();}
}

/**
 * The host's end of a client that connected, started by the host
 */
JSquareClient(Socket s, FenriVan parent) throws IOException {
	this.parent = parent;
	open(s);
}

private void open(Socket s) throws IOException {
	in = new BufferedReader(new InputStreamReader(s.getInputStream()));
	out = new PrintWriter(s.getOutputStream(), true);
}

public void send(String msg) {
	if (out != null) out.println(msg);
}

public void run() {
	try {
		String line;
		while ((line = in.readLine()) != null)
			parent.gotMessage(line);
		System.out.println("Connection closed");
	} catch (IOException e) {e.printStackTrace();}
}
}
