/*
 * Checks how setData spreads one value over the text, data, sender and target fields, depending on
 * the message type.
 */
import java.net.InetAddress;
import java.util.LinkedList;

import org.junit.Test;

import static org.junit.Assert.*;

public class MessageTest {

	@Test
	public void setDataFillsTheFieldsOfEachType() throws Exception {
		InetAddress a = InetAddress.getByName("127.0.0.3");
		InetAddress b = InetAddress.getByName("127.0.0.4");

		// a text message keeps this host as sender when none is given
		Message text = new Message(Message.MESSAGE_MESSAGE);
		text.setData("<bob> hi", null, null);
		assertEquals("<bob> hi", text.getText());
		// A null sender becomes InetAddress.getLocalHost(), so this check needs the host name to
		// resolve.
		assertEquals(InetAddress.getLocalHost(), text.getSenderIP());
		assertNull(text.getTargetIP());

		for (int type : new int[] {Message.MESSAGE_CONNECT, Message.MESSAGE_DISCONNECT, Message.MESSAGE_CHALLENGE, Message.MESSAGE_CH_REPLY}) {
			Message m = new Message(type);
			m.setData("bob", a, b);
			assertEquals("bob", m.getText());
			assertEquals(a, m.getSenderIP());
			assertEquals(b, m.getTargetIP());
			// For these four types the string lands in the text and the data stays null.
			assertNull(m.getData());
		}

		LinkedList list = new LinkedList();
		Message users = new Message(Message.MESSAGE_USR_LIST);
		users.setData(list, a, b);
		// The list is kept as the very same object, and the text stays null.
		assertSame(list, users.getData());
		assertNull(users.getText());
		assertEquals(b, users.getTargetIP());

		// the one-argument form sets the data alone, as a challenge reply's OK or NO
		Message reply = new Message(Message.MESSAGE_CH_REPLY);
		reply.setData("bob", a, b);
		// The text set by the three-argument call outlives this one.
		reply.setData("OK");
		assertEquals("OK", reply.getData());
		assertEquals("bob", reply.getText());
	}
}
