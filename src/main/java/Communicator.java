/*
 * Carries one worm game between two hosts over UDP. Each Direction is serialized into a single
 * datagram and sent to the peer. run() polls a bound port, deserializes each incoming Direction
 * and hands it to the Gamehandler that the constructor created. The game thread starts only if the
 * listening port binds. run() loops until setRun clears the flag, then stops the game loop and
 * closes both sockets.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

public class Communicator implements Runnable {

	private int port;
	private int remotePort;
	InetAddress remAddress;
	private Paper myPaper;
	public DatagramSocket sendSock = null;
	public DatagramSocket getSock = null;
	private InetAddress server = null;
	public Gamehandler myGame;
	private Thread gameThread;
	public boolean run = true;
	
	/**
	 * The receiving socket binds port, while the sending socket is unbound, so both peers can
	 * listen on the same port number. A bind failure leaves getSock null and the game thread
	 * unstarted.
	 */
	public Communicator(int port, Paper myPaper, String remAdd, int remPort, int direction, Thread t, Draw d) {
		remotePort = remPort;
		this.port = port;
		this.myPaper = myPaper;
		myGame = new Gamehandler(direction, this.myPaper, t, d, this);
		gameThread = new Thread(myGame);
		
		try {
			remAddress = InetAddress.getByName(remAdd);
			sendSock = new DatagramSocket();
		} catch (IOException e1) {
			
			System.out.println("EXCEPTION CREATING GAME CONNECTION. IF YOU ARE ALREADY RUNNING A GAME,");
			System.out.println("TRY LATER, YOU MAY ONLY PLAY ONE GAME AT A TIME.");
		}
		
		try {
			getSock = new DatagramSocket(port);
			// The 50 ms timeout keeps receive from blocking forever, so with the 100 ms sleep
			// below the loop rechecks run about every 150 ms.
			getSock.setSoTimeout(50);
			gameThread.start();
		
		} catch (IOException e) {
			//Assumption is made that this can only happen if the user is already running a game,
			//since clients should not have the same ip.
			
			System.out.println("EXCEPTION CREATING GAME CONNECTION. IF YOU ARE ALREADY RUNNING A GAME,");
			System.out.println("TRY LATER, YOU MAY ONLY PLAY ONE GAME AT A TIME.");
		}
	}

	public void packAndsend(Direction dat) {
			ByteArrayOutputStream myBaos = new ByteArrayOutputStream(1024);
			try {
				ObjectOutputStream myStream = new ObjectOutputStream(new BufferedOutputStream(myBaos));
				// This first flush writes the object stream header into the byte buffer, so each
				// datagram is a complete stream the receiver can open on its own. The whole stream
				// must fit the receiver's 1024-byte buffer.
				myStream.flush();
				myStream.writeObject(dat);
				myStream.flush();
				byte[] buf = myBaos.toByteArray();
				DatagramPacket pack = new DatagramPacket(buf, buf.length, remAddress, remotePort);
				sendSock.send(pack);
			} catch (IOException e1) {
				System.err.println(e1);
			}
	}
	public void closeSockets() {
		sendSock.close();
		getSock.close();
		sendSock.disconnect();
		getSock.disconnect();
	}
	
	public void setRun(boolean set) {
		//Sets run
		run = set;
	}

	/**
	 * A class is accepted only if Direction can be assigned to it: Direction itself, or a type it
	 * extends or implements. Any other class raises InvalidClassException, an IOException that
	 * run() prints before the loop moves on.
	 */
	private static ObjectInputStream directionInputStream(InputStream in) throws IOException {
		//Only Direction objects (and the types they are built from) are read from the network.
		return new ObjectInputStream(in) {
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				Class<?> c = super.resolveClass(desc);
				if (!c.isAssignableFrom(Direction.class)) {
					throw new InvalidClassException(desc.getName(), "Unexpected class in game packet");
				}
				return c;
			}
		};
	}
	public boolean getRun() {
		return run;
	}
	public void run(){
		//the game port could not be opened; the reason was printed when it was tried.
		if(getSock == null) {
			return;
		}
	
		while(getRun()){
			byte[] buf = new byte[1024];
			DatagramPacket recPack = new DatagramPacket(buf, buf.length);
			try {
				recPack.setLength(buf.length);

				if(!getSock.isClosed()) {
					getSock.receive(recPack);
				}			
				
				ByteArrayInputStream bais = new ByteArrayInputStream(buf);
				ObjectInputStream oStream = directionInputStream(new BufferedInputStream(bais));
				try {
					Object val = oStream.readObject();
					oStream.close();
					
					
					// Only the enemy's direction crosses the network; Gamehandler moves both worms
					// itself.
					myGame.setEnemyDir((Direction)val);

				} catch (ClassNotFoundException e) {
					System.err.println(e);
				}
				
			}
			catch(SocketTimeoutException e) {
				
				//Nothing received this time, try again
			
			}
			catch (IOException e) {
				System.err.println("Exception:  " + e);
				e.printStackTrace();
			}
				


		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			//Doesn't matter

			System.err.println(e);
		}
		

		
	}
	// Reached once run is false. Stopping the game loop here also covers a window close, since
	// Draw clears only this object's flag.
	myGame.run = false;
	closeSockets();
	}


}
