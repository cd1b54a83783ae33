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
import java.net.UnknownHostException;
import java.util.LinkedList;

public class ioHandler implements Runnable {
/*This class is used to send messages and listen for received messages. When a message is received, it checks
 * the type of message and calls the method from the User Interface that handles the message type.
 */


//port is always set to 2345.
// remPort is the port messages are sent to; it is set the same as port.
private int port,remPort;
//sendsock and getsock are used to send/receive messages.
private DatagramSocket sendSock=null,getSock=null;

//list of connected clients.  Sent to a newly connected client as the user list.
public LinkedList clients;
//the cryptographic handler.
CryptHandler myCryptHandler;
//a local reference to the user interface it was called from.
ClientUI myChat;

//---------------------CONSTRUCTOR--------------------------------------
public ioHandler(ClientUI myChat,String myKey){
	//set the ports.  Currently these all default to one port for simplicity.
	remPort=2345;
	port=2345;
	
	//local reference to the gui that it's called from.
	this.myChat=myChat;
	
	//new list of connected IP's
	clients= new LinkedList();
    
	//set the crypto handler.
    myCryptHandler= new CryptHandler(myKey);

	
	//initialize socket for writing.
    try {
		sendSock=new DatagramSocket();
	} catch (IOException e) {
		System.err.println(e);
		System.exit(1);
	}
     //initialize socket for reading.
	 try {
		 getSock=new DatagramSocket(port);
	} catch (IOException e) {
		System.err.println(e);
		System.exit(1);
	}
}

// Method used to serialize message objects and send to the recipients.
public void sendMess(Message Mess){
	//serialized data stream
	ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
	DatagramPacket packet ;
	   try {
		   //for serialization
		ObjectOutputStream itemOut = new ObjectOutputStream(new BufferedOutputStream(baos));
		
		//type 3 indicates a TEXT message to be sent, we should encrypt it before sending, if necessary.
		if(Mess.type()==Message.MESSAGE_MESSAGE){
			Mess.setText(myCryptHandler.encrypt(Mess.getText()));
				
		}
					     
			 		itemOut.flush();

           //write to bytestream itemOut
			itemOut.writeObject(Mess);
           //flush to ensure everything's been written to baos
			itemOut.flush();
			//send message packet to all connected clients as previously stored.
			if(Mess.type()==Message.MESSAGE_MESSAGE || Mess.type()==Message.MESSAGE_DISCONNECT){
				for(int i=0; i<clients.size();i++){
					try {
						byte[] buf = baos.toByteArray();
						packet= new DatagramPacket(buf, buf.length, ((Client) clients.get(i)).getAddress(), remPort);
						sendSock.send(packet);
					}  catch (IOException e) {
						System.out.println("Exception, creating PrintStream");
						System.out.println(e);
					}
				}
			}
			//send to the direct recipient (game type messages specific to a client)
			else if(Mess.type()==Message.MESSAGE_CHALLENGE || Mess.type()==Message.MESSAGE_CH_REPLY){
				try {
					byte[] buf = baos.toByteArray();
					System.out.println("DATA TO SEND: "+ Mess.getText());
					packet= new DatagramPacket(buf, buf.length, Mess.getTargetIP(), remPort);
					sendSock.send(packet);
				}  catch (IOException e) {
					System.out.println("Exception, creating PrintStream");
					System.out.println(e);
				}
				
			}
			//send the one and only recipient
			else if(Mess.type()==Message.MESSAGE_CONNECT){
				try {
					byte[] buf = baos.toByteArray();
					
					packet= new DatagramPacket(buf, buf.length, Mess.getTargetIP(), remPort);
					sendSock.send(packet);
				}  catch (IOException e) {
					System.out.println("Exception, creating PrintStream");
					System.out.println(e);
				}
			}
			//send the user list to the one and only designated recipient.
			else if(Mess.type()==Message.MESSAGE_USR_LIST){
				try {
					byte[] buf = baos.toByteArray();
					packet= new DatagramPacket(buf, buf.length, Mess.getTargetIP(), remPort);
					sendSock.send(packet);
				}  catch (IOException e) {
					System.out.println("Exception, creating PrintStream");
					System.out.println(e);
				}
			}
			
	   }catch (IOException e) {
	     System.err.println(e);    // some I/O error
	}
}
	
//Creates an object input stream that only resolves the program's own message classes and core Java types.
private static ObjectInputStream createMessageStream(InputStream in) throws IOException {
	return new ObjectInputStream(in) {
		protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
			if (!isAllowedClass(desc.getName())) {
				throw new InvalidClassException(desc.getName(), "class not permitted in messages");
			}
			return super.resolveClass(desc);
		}
	};
}

private static boolean isAllowedClass(String name) {
	String n = name;
	if (n.startsWith("[")) {
		while (n.startsWith("[")) n = n.substring(1);
		if (n.length() == 1) return true;
		if (n.startsWith("L") && n.endsWith(";")) n = n.substring(1, n.length() - 1);
	}
	return n.indexOf('.') < 0 || n.startsWith("java.lang.") || n.startsWith("java.util.") || n.startsWith("java.net.");
}

public void connectTo(String address){
	//Makes an initial attempt to connect to the host given as the address parameter.
	Message initMessage= new Message(Message.MESSAGE_CONNECT);
	try {
		initMessage.setData(myChat.me.getName(),myChat.me.getAddress(),InetAddress.getByName(address));
	} catch (UnknownHostException e) {
		e.printStackTrace();
	}
	//send the message to the remote host.
	sendMess(initMessage);
}

	//-----------------------------------------------------------
	public void run() {
		//when the thread is started the handler begins looking for messages.
		while(true){
		        byte[] buf = new byte[65535];
				DatagramPacket DP = new DatagramPacket(buf, buf.length);
				try {
					//sometimes does not set DP's buf length back to the buffer's length after receiving a small message.  
					DP.setLength(buf.length);
			        //wait for receipt of a DP message and store it in DP.
					getSock.receive(DP);
					
					//Create an input stream from the received buffer, and wrap it in an object input stream so we can de-serialize
					// the message
					ByteArrayInputStream byteStream= new ByteArrayInputStream(buf);
					ObjectInputStream getItem= createMessageStream(new BufferedInputStream(byteStream));
					try{
						//place the de-serialized message in item.
					Object item	= getItem.readObject();
					//done with the stream 
					getItem.close();
					Message received=(Message) item;
					
					// for text messages, the text is decrypted.
					if(received.type()== Message.MESSAGE_MESSAGE){		
	 					myChat.printMessage(myCryptHandler.decrypt(received.getText()));					
	 				}
					//TYPE 1 INDICATES A CONNECT REQUEST, WHICH IS ANSWERED
					//WITH A TYPE 5 MESSAGE, INDICATING A USER LIST IS BEING RETURNED.
					
					else if(received.type()==Message.MESSAGE_CONNECT){
						System.out.println("Received Connect!");
						System.out.println("SENDING LIST TO: "+ received.getSenderIP().getHostAddress());
						
						//Build Message with linkedlist of clients attached
						Message initMsg= new Message(Message.MESSAGE_USR_LIST);
						//create a client for the current user with a null handler
						Client me= new Client(myChat.me.getName(),myChat.me.getCrypto(),myChat.me.getAddress());
						me.setHandler(null);
						clients.addFirst(me);
						
						//SEND THE CONNECTED IP's BACK TO THE CLIENT RE-CONNECTING
						//SET THE CURRENT USER AS THE FIRST IN THE LIST
					
						initMsg.setData(clients,myChat.me.getAddress(),received.getSenderIP());
						//send the message with the user list.
						sendMess(initMsg);
						
						//ADD THE CLIENT TO LINKED LIST(s)
						//here, we add the user who just connected.
						Client cur= new Client(received);
						//add the newly connected client to the end of the local client list.
						clients.addLast(cur);
						//print the connect message to the chat window and add the user to the list.
						myChat.printMessage("<SYSTEM: > " +cur.getName()+ " has connected to the chat.");
						myChat.addUser(cur);
						
						//remove the head of the client list, which contained this user's data.
						clients.removeFirst();
						
				
					}
					//a disconnect message.
					else if(received.type()== Message.MESSAGE_DISCONNECT){
						for(int i=0; i<clients.size(); i++){
							//get the correct client from the list
							if((((Client)clients.get(i)).getAddress().equals(received.getSenderIP()))){
								myChat.printMessage("<SYSTEM: > " +((Client)clients.get(i)).getName()+" disconnected.");
								myChat.remUser(((Client)clients.get(i)).getName());
								//remove the disconnected clients entry from the list.
								clients.remove(i);
								
							}
						}
				
					}
					//a message indicating one player has requested to challenge another to play Snake.
					else if(received.type()== Message.MESSAGE_CHALLENGE){
						myChat.printMessage("<SYSTEM: > " +"Received Challenge from "+ received.getText()+"." );
						//create an accept or reject dialog.
						myChat.createGameDialogue(received);
				
					}
					//a message in response to challenging another player.
					// remote host accepted or rejected
					else if(received.type()== Message.MESSAGE_CH_REPLY){
						if(((String)received.getData()).equals("OK")){
							myChat.printMessage("<SYSTEM: > "+received.getText() + " accepted our challenge.");
							//we are in a game now too.
							myChat.playing = true;
							//create a Draw window, indicating that we are player 1.
							new Draw(1,received.getSenderIP().getHostAddress(), myChat);
						}	
						else{
							myChat.printMessage("<SYSTEM: > "+ received.getText() + " rejected our challenge.");
				
						}
					}
					else if(received.type()== Message.MESSAGE_USR_LIST){
						System.out.println("RECEIVED USR LIST");
						//the user list is only taken on the first connect.
						if(myChat.me.firstConnect){
	
						LinkedList newList=(LinkedList)received.getData();
			
						while(newList.size()>0){
							Client cur = (Client) newList.getFirst();
							System.out.println("ADDING CLIENT NAMED: "+ cur.getName());
							//ADD THE USER TO THE LIST
							clients.addLast(cur);
							// CALL A METHOD TO ADD THEM TO THE BROWSER as well!
							myChat.addUser(cur);
			
							//don't connect back to the remote client, or to ourselves
							if(!(cur.getAddress().equals(received.getSenderIP())) && !(cur.getAddress().equals(myChat.me.getAddress()))){
								//send a connect request to the listed user.
								Message reConnect= new Message(Message.MESSAGE_CONNECT);
								reConnect.setData(myChat.me.getName(),myChat.me.getAddress(),cur.getAddress());
								sendMess(reConnect);
				
							} 
							newList.removeFirst();

							 }
							myChat.me.firstConnect=false;
						}
						
					}
					
				}catch (ClassNotFoundException e) {
				      System.err.println(e);        // class not defined

				}
				}catch (IOException e) {
					System.err.println("Exception:  "+e);
					e.printStackTrace();
				}
				try {
					Thread.sleep(30);
				} catch (InterruptedException e) {
					System.err.println(e);
				}
}    
}
}
