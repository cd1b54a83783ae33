import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class Client implements Serializable {

	
	private InetAddress address;
	private String name;
	private ioHandler myHandler;
	private Socket aSock;
	public boolean firstConnect;
	private String crypto;

	public Client(String name, String crypto, InetAddress address) {
		
		this.name = name;
		
		aSock = null;
		firstConnect = true;
		this.crypto = crypto;
		try {
			this.address = InetAddress.getByAddress(address.getAddress());
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}
	
	public Client(Message m) {
		//Used for creating a client when someone connects
		name = m.getText();
		address = m.getSenderIP();
		
	}

	public void setUpSocket() { 
		//Tries to create the socket.
		try {
			aSock = new Socket(address, 2345);
		} catch (IOException e) {
			
			e.printStackTrace();
			System.out.println("Exception, creating socket failed.");
		}
	}
	
	public String getName() {
		//gets Clients name
		return name;
	}

	public void setHandler(ioHandler ioh) {
		//sets the handler
		myHandler = ioh;
	}
	
	public ioHandler getHandler() {
		//gets the handler
		return myHandler;
	}
	
	public Socket getSocket() {
		//gets the socket
		return aSock;
	}

	public void setName(String string) {
		//sets the name
		name = string;
		
	}

	public InetAddress getAddress() {
		//gets the address
		return address;
	}

	public String getCrypto() {
		return crypto;
	}

	

}
