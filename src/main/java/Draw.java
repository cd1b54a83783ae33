/*
 * Opens the 400 by 400 window for one match and links a Paper to a Communicator that exchanges
 * directions with the opponent's ip. The Communicator runs on its own thread.
 */
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class Draw extends JFrame {

	private Paper p;
	public Communicator myCommunicator;
	private Thread commThread;
	private ClientUI myUI;

	public Draw(int direc, String ip, ClientUI myUI) {
		
		this.myUI = myUI;
		
		setResizable(false);
		setLocation(new Point(300, 300));
		p = new Paper(this.myUI);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(400, 400);
		p.setSize(400, 400);
		setVisible(true);
		
		// Clearing the run flag ends the communicator loop, which stops the game loop and closes
		// the sockets. Resetting playing lets the user accept another challenge.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				//Stops the communicator, else the user will have dangling threads.
				myCommunicator.setRun(false);
				Draw.this.myUI.playing = false;
				dispose();
			}
		});
		
		//creates a new communicator.
		myCommunicator = new Communicator(4321, p, ip, 4321, direc, commThread, this);
		p.setCommunicator(myCommunicator);
		commThread = new Thread(myCommunicator);
		commThread.start();
		
		p.setBounds(0, 0, 400, 400);
		getContentPane().add(p);
		p.setFocusable(true);
	}
	public void setPlay(boolean a) {
		myUI.playing = a;
	}

}
