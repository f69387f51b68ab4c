package com.norsalin.adari;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONValue;

/** A second player: a plain socket on the channel server, AES lines out, JSON lines in. */
public class Peer {
	final Socket socket;
	final List<Map<String, String>> received = new CopyOnWriteArrayList<>();

	@SuppressWarnings("unchecked")
	public Peer(int port) throws Exception {
		socket = new Socket("127.0.0.1", port);
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;)
					received.add((Map<String, String>) ((JSONArray) JSONValue.parse(line)).get(0));
			} catch (Exception e) {
				// closed
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/** Sends one message, as ChatENG2.SendData does. */
	public void send(String json) throws Exception {
		OutputStream out = socket.getOutputStream();
		out.write((AES.doEncryptedAES(json, "AES_KEY_16_BYTES") + "\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** Logs in to the lobby as ChatENG2.connect does. */
	public void login(String id) throws Exception {
		send("{\"head\":\"RequestLogin\",\"id\":\"" + id + "\",\"phonenum\":\"010\",\"sVer\":\"266\",\"nChannel\":\"1\"}");
		await("ResponseLogin");
	}

	/** Waits (running the app's main looper) for the next message with this head, and takes it. */
	public Map<String, String> await(String head) {
		Map<String, String>[] found = new Map[1];
		AppTest.waitFor(head, () -> {
			for (Map<String, String> m : received)
				if (head.equals(m.get("head"))) {
					received.remove(m);
					found[0] = m;
					return true;
				}
			return false;
		});
		return found[0];
	}

	public void close() throws Exception {
		socket.close();
	}
}
