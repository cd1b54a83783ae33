import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

@SuppressWarnings({"unchecked", "serial"})
public class ClientUI extends JFrame
{
	private JTextField messText;
	private JList clientList;
	private JScrollPane c;
	private JTextArea messArea;
	private JScrollPane jScrollPane2;
	private JButton challengeButt;
	private JPanel contentPane;
	private JScrollPane clientPane;
	public Client me;
	Thread handlerThread;
	DefaultListModel myModel;
	boolean playing;
	
	

	/**
	 * Construct and show the application.
	 */
	public ClientUI(String username, String crypto, String ip)
	{


		initializeComponent();
		
		setVisible(true);
		
		playing = false;
		me = null;
		
		//Creates the client by getting the ip address.
		try {
			me = new Client(username, crypto, InetAddress.getLocalHost());
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			System.exit(1);
		}
		
		// Creating and starting ioHandler.
		ioHandler i = new ioHandler(this, crypto);
		handlerThread = new Thread(i);
		me.setHandler(i);
		addUser(me);

		handlerThread.start();
		//If the UI was started with a connect ip
		if(ip != null && !ip.equals("") && !ip.equals(" ")) {
			//tells the handler to connect to that ip.
			me.getHandler().connectTo(ip);
		}		
		
	}

	/**
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initializeComponent()
	{


		messText = new JTextField();
		myModel = new DefaultListModel();
		clientList = new JList(myModel);
		clientPane = new JScrollPane();
		messArea = new JTextArea();
		jScrollPane2 = new JScrollPane();
		challengeButt = new JButton();
		contentPane = (JPanel)getContentPane();

		//
		// messText
		//
		messText.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				messText_actionPerformed(e);
			}
		});
		//
		// clientList Renderer
		//
		clientList.setCellRenderer(new MyRenderer());
		clientList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				clientList_valueChanged(e);
			}
		});
		//
		// Window close: sends a disconnect message and exits
		//
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent we)
			{
				Message m = new Message(Message.MESSAGE_DISCONNECT);
				m.setData(me.getName());
				me.getHandler().sendMess(m);				
				System.exit(0);
			}
		});
		//
		// clientPane
		//
		clientPane.setViewportView(clientList);
		//
		// messArea
		//
		messArea.setEditable(false);
		jScrollPane2.setViewportView(messArea);

		//
		// challengeButt
		//
		challengeButt.setText("Challenge");
		challengeButt.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				challengeButt_actionPerformed(e);
			}
		});

		//
		// contentPane
		//
		contentPane.setLayout(null);
		contentPane.setBackground(new Color(104,121,175));
		contentPane.setForeground(new Color(115,154,208));
		addComponent(contentPane, clientPane, 525,10,155,391);
		addComponent(contentPane, messText, 8,435,490,22);
		addComponent(contentPane, jScrollPane2, 8,30,490,400);
		addComponent(contentPane, challengeButt, 525,404,155,30);

		//
		// this
		//
		setTitle("P2P chat, Now with encryption!");
		setLocation(new Point(100, 100));
		setSize(new Dimension(692, 496));
		setResizable(false);
	}

	private void addComponent(Container container, Component c, int x, int y, int width, int height)
	{
		c.setBounds(x, y, width, height);
		container.add(c);
	}

	private void messText_actionPerformed(ActionEvent e)
	{
		//Sends a new message.
		Message m = new Message(Message.MESSAGE_MESSAGE);
		m.setData("<" + me.getName() + "> " +  messText.getText(), null, null);
		me.getHandler().sendMess(m);
		printMessage("<" + me.getName() + "> " + messText.getText());
		messText.setText("");
	}
	
	public void createGameDialogue(Message m) {
		if(!playing) {
		//Creates dialogue for when the user is beign challenged to a game.
		Object[] options = { "Yes", "No"};
		
	
		int n = JOptionPane.showOptionDialog(this,
		    "You have Recevied a Worm challenge from " + m.getText(),
		    "Accept?",
		    JOptionPane.YES_NO_OPTION,
		    JOptionPane.QUESTION_MESSAGE,
		    null,
		    options,
		    options[1]);
		
		//If the challenge was accepted
		if(n == JOptionPane.YES_OPTION) {
			//The player accepted, so send him an accept message
			Message mess = new Message(Message.MESSAGE_CH_REPLY);
			mess.setData(me.getName(), me.getAddress(), m.getSenderIP());
			mess.setData("OK");
			System.out.println("DATA TO SEND: " + mess.getText());
			me.getHandler().sendMess(mess);
			
			//Changes playing to indicate that the user is in a game.
			playing = true;
			
			//Opens the game window with direction 0.
			new Draw(0, m.getSenderIP().getHostAddress(), this); 
			
		}
		else {
			//Sends a no message, that is sent back even if the dialog was cancelled for any reason too.
			Message mess = new Message(Message.MESSAGE_CH_REPLY);
			mess.setData(me.getName(), me.getAddress(), m.getSenderIP());
			mess.setData("NO");
			me.getHandler().sendMess(mess);
		}
		}
		else {
			//If the player was actually already in a game when it received a challenge
			Message mess = new Message(Message.MESSAGE_CH_REPLY);
			mess.setData(me.getName(), me.getAddress(), m.getSenderIP());
			mess.setData("NO");
			me.getHandler().sendMess(mess);
		}
	}	

	private void clientList_valueChanged(ListSelectionEvent e)
	{
		System.out.println("\nclientList_valueChanged(ListSelectionEvent e) called.");
		if (!e.getValueIsAdjusting())
		{
			clientList.getSelectedValue();
		}
	}

	private void challengeButt_actionPerformed(ActionEvent e)
	{
		Client c = (Client) clientList.getSelectedValue();
		if(c != null && !c.equals(me)) {
			//Makes a challange message and sends it.
			Message mess = new Message(Message.MESSAGE_CHALLENGE);
			mess.setData(me.getName(), me.getAddress(), c.getAddress());
			me.getHandler().sendMess(mess);
		}
	}

	

	// ************** Methods for updating the UI *******************
	public void printMessage(String message)
	{
		messArea.append(message + "\n");
	}

	public void addUser(Client u)
	{
		//Adds the user
		myModel.addElement(u);
	}

	
	/**
	 * @param toDel
	 * This method deletes a user from the list of users, assuming it exists.
	 */
	public void remUser(String toDel)
	{
		//Removes the user of that name, if he is there.
		for(int i = 0; i < myModel.size(); i++) {
			if(((Client)myModel.getElementAt(i)).getName().equals(toDel)) {
				
				myModel.removeElementAt(i);
				i = myModel.size()+1; //Should exit that forloop
			}
		}
	}

	public static void main(String[] args)
	{

		// Set the look and feel.
		JFrame.setDefaultLookAndFeelDecorated(true);
		JDialog.setDefaultLookAndFeelDecorated(true);
		try
		{
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		}
		catch (Exception ex)
		{
			// Use default look of this system.
		}
		if (args.length == 5 && args[0].equals("-s") && args[1].equals("-c") && args != null)
		{
			//Starts when -s AND -c is called.
			new ClientUI(args[2], args[3], args[4]);
		}
		//Either no secret, or no connect
		else if (args.length == 3 && args[0] != null && (args[1] != null & args[2] != null))
		{
			//Starts on -c with a connect ip
			if (args[0].equals("-c"))
			{
				new ClientUI(args[1], null, args[2]);
			}
			//Starts on -s with a key file
			else if (args[0].equals("-s") && args[0] != null && (args[1] != null & args[2] != null))
			{
				new ClientUI(args[1], args[2], null);
			}

		}
		//If named but no serect or connect defined
		else if (args.length == 1 && args != null)
		{
			new ClientUI(args[0], null, null);
		}

	}

}
