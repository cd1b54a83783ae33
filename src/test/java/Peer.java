/*
 * Starts the program inside the test JVM and finds its window, builds messages from address
 * strings, and sends any object as one datagram. Reading back goes through a depth-first search of
 * the component tree, used for the text area, the user list and buttons. Each wait polls a
 * condition every 50 ms for up to 10 seconds and fails the test on timeout; answer builds on this
 * to click a button in a showing option dialog.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import static org.junit.Assert.assertTrue;

/**
 * The other peer, played by a test: it sends real serialized objects to the program's UDP ports
 * on loopback and reads what the windows show. Replies to a loopback address come back to the same window.
 */
public class Peer {

	public static ClientUI start(String... args) throws Exception {
		ClientUI.main(args);
		// The frame is polled for after main returns; with several frames open, the first ClientUI
		// in Frame.getFrames order is returned.
		waitFor(() -> frame() != null);
		return frame();
	}

	private static ClientUI frame() {
		for (Frame f : Frame.getFrames()) {
			if (f instanceof ClientUI) return (ClientUI) f;
		}
		return null;
	}

	public static Message message(int type, Object data, String sender, String target) throws Exception {
		Message m = new Message(type);
		m.setData(data, InetAddress.getByName(sender), target == null ? null : InetAddress.getByName(target));
		return m;
	}

	public static void send(Object o, int port) throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(baos);
		out.writeObject(o);
		out.flush();
		// The whole object stream, header included, goes into a single datagram, so the object
		// must fit in one UDP payload.
		byte[] buf = baos.toByteArray();
		try (DatagramSocket s = new DatagramSocket()) {
			s.send(new DatagramPacket(buf, buf.length, InetAddress.getLoopbackAddress(), port));
		}
	}

	public static String text(ClientUI ui) {
		return find(ui, JTextArea.class).getText();
	}

	public static List<String> names(ClientUI ui) {
		JList list = find(ui, JList.class);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getModel().getSize(); i++) {
			names.add(((Client) list.getModel().getElementAt(i)).getName());
		}
		return names;
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			// The condition is checked before any sleep, so one that already holds returns at
			// once.
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	public static void waitForText(ClientUI ui, String s) throws Exception {
		waitFor(() -> text(ui).contains(s));
	}

	public static int count(String text, String s) {
		// Counts non-overlapping matches: limit -1 keeps trailing empty parts, so "xaxa" split on
		// "a" gives three parts and a count of 2; Pattern.quote makes regex characters in s
		// literal.
		return text.split(java.util.regex.Pattern.quote(s), -1).length - 1;
	}

	public static <T> T find(Component c, Class<T> type) {
		return find(c, type, x -> true);
	}

	public static JButton button(Component c, String label) {
		return find(c, JButton.class, b -> label.equals(b.getText()));
	}

	private static <T> T find(Component c, Class<T> type, Predicate<T> test) {
		// The component is tested before its children, and the first match in child order wins;
		// null when nothing matches.
		if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, test);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Waits for the option dialog whose message contains the text, and presses the named button. */
	public static void answer(String message, String button) throws Exception {
		JButton[] pressed = new JButton[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				JOptionPane pane = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class) : null;
				if (pane != null && String.valueOf(pane.getMessage()).contains(message)) {
					// When several showing dialogs match, the last one in window order is kept; a
					// missing label gives null, so polling continues.
					pressed[0] = button(pane, button);
				}
			}
			return pressed[0] != null;
		});
		// the dialog resets its answer once it is shown: press after that, as a person would
		Thread.sleep(500);
		// invokeAndWait runs the click on the event thread and returns once doClick has.
		SwingUtilities.invokeAndWait(pressed[0]::doClick);
	}
}
