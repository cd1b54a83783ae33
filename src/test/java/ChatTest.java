import java.awt.Point;
import java.net.InetAddress;
import java.util.LinkedList;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/**
 * The chat: one chat window, "alice", with DefaultKey; the other peers are played by the test.
 * The tests run in name order, and those after the join use the peers it lists.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatTest {

	static ClientUI ui;

	@BeforeClass
	public static void startAlice() throws Exception {
		ui = Peer.start("alice");
	}

	@Test
	public void startOpensTheChatWindowWithTheUserListed() {
		assertTrue(ui.isShowing());
		assertEquals("P2P chat, Now with encryption!", ui.getTitle());
		assertEquals("alice", Peer.names(ui).get(0));
	}

	@Test
	public void joinTakesTheListConnectsOnAndAnswersAConnect() throws Exception {
		// bob answers alice's connect with his list: alice lists them all and connects on to carol,
		// whose loopback address brings that connect back to this window.
		LinkedList list = new LinkedList();
		list.add(new Client("bob", null, InetAddress.getByName("127.0.0.3")));
		list.add(new Client("carol", null, InetAddress.getByName("127.0.0.2")));
		Peer.send(Peer.message(Message.MESSAGE_USR_LIST, list, "127.0.0.3", null), 2345);
		Peer.waitForText(ui, "<SYSTEM: > alice has connected to the chat.");
		assertTrue(Peer.names(ui).containsAll(java.util.Arrays.asList("bob", "carol")));

		// dave connects to alice.
		Peer.send(Peer.message(Message.MESSAGE_CONNECT, "dave", "127.0.0.4", null), 2345);
		Peer.waitForText(ui, "<SYSTEM: > dave has connected to the chat.");
		Peer.waitFor(() -> Peer.names(ui).contains("dave"));
	}

	@Test
	public void textIsShownDecryptedAndOwnTextIsSent() throws Exception {
		Message m = Peer.message(Message.MESSAGE_MESSAGE, new CryptHandler(null).encrypt("<bob> hi alice"), "127.0.0.3", null);
		Peer.send(m, 2345);
		Peer.waitForText(ui, "<bob> hi alice");
		// a line whose message is over 1024 bytes
		String longLine = "<bob> " + "a long line ".repeat(60);
		Peer.send(Peer.message(Message.MESSAGE_MESSAGE, new CryptHandler(null).encrypt(longLine), "127.0.0.3", null), 2345);
		Peer.waitForText(ui, longLine);

		JTextField field = Peer.find(ui, JTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			field.setText("hello all");
			field.postActionEvent();
		});
		assertEquals("", field.getText());
		// shown once by the sender, then again as each peer on loopback sends it back to this window, decrypted
		Peer.waitFor(() -> Peer.count(Peer.text(ui), "<alice> hello all") >= 2);
	}

	@Test
	public void leaveDropsThePeer() throws Exception {
		Peer.send(Peer.message(Message.MESSAGE_DISCONNECT, "dave", "127.0.0.4", null), 2345);
		Peer.waitForText(ui, "<SYSTEM: > dave disconnected.");
		Peer.waitFor(() -> !Peer.names(ui).contains("dave"));
	}

	@Test
	public void readerRefusesAClassOutsideTheProgramAndJavaLangUtilNet() throws Exception {
		CryptHandler crypt = new CryptHandler(null);
		Message foreign = Peer.message(Message.MESSAGE_MESSAGE, crypt.encrypt("<mallory> sneaky"), "127.0.0.5", null);
		foreign.setData(new Point(1, 2));
		Peer.send(foreign, 2345);
		Peer.send(Peer.message(Message.MESSAGE_MESSAGE, crypt.encrypt("<bob> after"), "127.0.0.3", null), 2345);
		Peer.waitForText(ui, "<bob> after");
		assertFalse(Peer.text(ui).contains("sneaky"));
	}
}
