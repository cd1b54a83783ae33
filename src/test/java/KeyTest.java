/*
 * Checks that a window started with its own key file shows only lines encrypted under that key,
 * and that a start naming a missing key file ends the process. The first test writes a key to a
 * temporary file, starts alice with it, then sends one line under that key and one under the
 * default key.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import static org.junit.Assert.*;

/** A key file of one's own instead of DefaultKey, with the 5-argument start form. */
public class KeyTest {

	@Test
	public void ownKeyReadsPeersWithTheSameKeyOnly() throws Exception {
		File key = File.createTempFile("OwnKey", null);
		key.deleteOnExit();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(key))) {
			// Sixteen ASCII characters give a 16-byte AES key, stored as a serialized object
			// rather than raw bytes.
			out.writeObject(new SecretKeySpec("0123456789abcdef".getBytes(StandardCharsets.UTF_8), "AES"));
		}
		// -c to a loopback address: the connect comes back to this window, which answers it.
		ClientUI ui = Peer.start("-s", "-c", "alice", key.getPath(), "127.0.0.2");
		Peer.waitForText(ui, "<SYSTEM: > alice has connected to the chat.");

		String text = new CryptHandler(key.getPath()).encrypt("<bob> same key");
		Peer.send(Peer.message(Message.MESSAGE_MESSAGE, text, "127.0.0.3", null), 2345);
		Peer.waitForText(ui, "<bob> same key");

		text = new CryptHandler(null).encrypt("<carol> default key");
		Peer.send(Peer.message(Message.MESSAGE_MESSAGE, text, "127.0.0.4", null), 2345);
		Peer.waitForText(ui, "DECRYPTION FAILED");
		assertFalse(Peer.text(ui).contains("default key"));
	}

	@Test
	public void missingKeyFileEndsTheStart() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// A separate JVM is started because the failed start is expected to exit with status 1;
		// the relative class path needs the project root as working directory.
		Process p = new ProcessBuilder(java, "-cp", "target/classes", "ClientUI", "-s", "dave", "NoSuchKeyFile").start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(1, p.exitValue());
		assertTrue(new String(p.getErrorStream().readAllBytes()).contains("FileNotFoundException: NoSuchKeyFile"));
	}
}
