import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** The game: "alice" challenges and plays; the other player is played by the test, or by loopback. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

	static ClientUI ui;

	@BeforeClass
	public static void startAlice() throws Exception {
		ui = Peer.start("alice");
		// alice has joined bob: his list names him alone
		LinkedList list = new LinkedList();
		list.add(new Client("bob", null, InetAddress.getByName("127.0.0.3")));
		Peer.send(Peer.message(Message.MESSAGE_USR_LIST, list, "127.0.0.3", null), 2345);
		Peer.waitFor(() -> Peer.names(ui).contains("bob"));
	}

	@After
	public void closeGames() throws Exception {
		for (Window w : Window.getWindows()) {
			if (w instanceof Draw) {
				if (w.isShowing()) {
					SwingUtilities.invokeAndWait(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
				}
				// the game's port is free again once its communicator has stopped
				Communicator c = ((Draw) w).myCommunicator;
				Peer.waitFor(() -> c.getSock == null || c.getSock.isClosed());
			}
		}
		assertFalse(ui.playing);
	}

	private void challenge(String name) throws Exception {
		JList list = Peer.find(ui, JList.class);
		JButton button = Peer.button(ui, "Challenge");
		SwingUtilities.invokeAndWait(() -> {
			list.clearSelection();
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (((Client) list.getModel().getElementAt(i)).getName().equals(name)) list.setSelectedIndex(i);
			}
			button.doClick();
		});
	}

	/** bob accepts alice's challenge: alice's game window opens, and plays against loopback. */
	private Draw accepted() throws Exception {
		Message reply = Peer.message(Message.MESSAGE_CH_REPLY, "bob", "127.0.0.1", null);
		reply.setData("OK");
		Peer.send(reply, 2345);
		Peer.waitFor(() -> games().size() == 1);
		assertTrue(ui.playing);
		return games().get(0);
	}

	private static List<Draw> games() {
		List<Draw> games = new ArrayList<>();
		for (Window w : Window.getWindows()) {
			if (w instanceof Draw && w.isShowing() && ((Draw) w).myCommunicator != null) games.add((Draw) w);
		}
		return games;
	}

	private static Paper paper(Draw d) {
		return Peer.find(d, Paper.class);
	}

	private static void key(Draw d, int code) throws Exception {
		Paper p = paper(d);
		KeyEvent e = new KeyEvent(p, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
		SwingUtilities.invokeAndWait(() -> {
			for (KeyListener l : p.getKeyListeners()) l.keyReleased(e);
		});
	}

	@Test
	public void challengeIsAskedAndAnswered() throws Exception {
		// nothing selected, or yourself selected: nothing is sent
		challenge(null);
		challenge("alice");
		Thread.sleep(500);
		assertFalse(Peer.text(ui).contains("Received Challenge"));

		// bob is on loopback, so alice's challenge comes back to her own window, which answers it
		challenge("bob");
		Peer.waitForText(ui, "<SYSTEM: > Received Challenge from alice.");
		Peer.answer("Worm challenge from alice", "No");
		Peer.waitForText(ui, "<SYSTEM: > alice rejected our challenge.");

		Peer.send(Peer.message(Message.MESSAGE_CHALLENGE, "bob", "127.0.0.3", null), 2345);
		Peer.answer("Worm challenge from bob", "Yes");
		Peer.waitForText(ui, "<SYSTEM: > alice accepted our challenge.");
		assertTrue(ui.playing);
		// both sides open the game window: here the challenger's is in this same process and finds the port taken
		Peer.waitFor(() -> games().size() == 2);
		// the one who accepted, and so holds the port, starts at the bottom, heading up
		Draw taken = games().get(0).myCommunicator.getSock != null ? games().get(0) : games().get(1);
		Gamehandler accepter = taken.myCommunicator.myGame;
		assertEquals(2, accepter.myDirection.getDir());
		assertTrue(accepter.myPos.getY() > 300);

		// in a game: the next challenge is turned down without asking
		Peer.send(Peer.message(Message.MESSAGE_CHALLENGE, "carol", "127.0.0.4", null), 2345);
		Peer.waitFor(() -> Peer.count(Peer.text(ui), "alice rejected our challenge.") == 2);
	}

	@Test
	public void arrowKeysSteerBothWindowsAndATrailLoses() throws Exception {
		Draw d = accepted();
		Peer.waitForText(ui, "<SYSTEM: > bob accepted our challenge.");
		Gamehandler game = d.myCommunicator.myGame;
		// the challenger starts at the top, heading down
		assertEquals(1, game.myDirection.getDir());
		assertTrue(game.myPos.getY() < 50);

		// the move is sent to the other player: on loopback, that is this window's other worm
		key(d, KeyEvent.VK_RIGHT);
		Peer.waitFor(() -> game.myPos.getX() > 181 && game.enemyDirection.getDir() == 4);
		key(d, KeyEvent.VK_LEFT);
		Peer.answer("YOU LOOSE!", "OK");
		assertFalse(d.isVisible());
		assertFalse(ui.playing);
	}

	@Test
	public void mousePressAndDragMarkTheBoard() throws Exception {
		Paper p = paper(accepted());
		SwingUtilities.invokeAndWait(() -> {
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_PRESSED, 0, 0, 50, 60, 1, false, MouseEvent.BUTTON1));
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK, 90, 100, 0, false));
		});
		BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> p.paint(img.getGraphics()));
		assertNotEquals(img.getRGB(5, 5), img.getRGB(50, 60));
		assertNotEquals(img.getRGB(5, 5), img.getRGB(90, 100));
		// closing the game window (in closeGames) ends the game and frees the player
	}

	@Test
	public void wormThatLeavesTheBoardLoses() throws Exception {
		Draw d = accepted();
		Gamehandler game = d.myCommunicator.myGame;
		key(d, KeyEvent.VK_LEFT);
		Peer.waitFor(() -> game.myPos.getX() < 179);
		key(d, KeyEvent.VK_UP);
		Peer.answer("YOU LOOSE!", "OK");
		assertTrue(game.myPos.getY() < 1);
	}

	@Test
	public void otherWormsCrashWinsAndForeignPacketIsRefused() throws Exception {
		Draw d = accepted();
		Gamehandler game = d.myCommunicator.myGame;
		Peer.waitFor(() -> game.enemyPos.getY() < 345);
		// a packet that isn't a Direction is refused, and the game reads on
		Peer.send(Integer.valueOf(1), 4321);
		// the other player turns back into its own trail
		Peer.send(new Direction(1), 4321);
		Peer.answer("YOU WIN!", "OK");
		assertTrue(game.enemyPos.getY() < 399);
		assertFalse(d.isVisible());
	}
}
