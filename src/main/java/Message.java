import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class Message implements Serializable
{

	public static final int MESSAGE_CONNECT = 1;
	public static final int MESSAGE_DISCONNECT = 2;
	public static final int MESSAGE_MESSAGE = 3;
	public static final int MESSAGE_CHALLENGE = 4;
	public static final int MESSAGE_USR_LIST = 5;
	public static final int MESSAGE_CH_REPLY = 6;

	private int myType;
	private String strData;
	private InetAddress myClient;
	private InetAddress target;
	private Object data;

	/**
	 * Construct a message of a given type.
	 */
	public Message(int type)
	{
		myType = type;
		try {
			myClient = InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			System.exit(1);
		}
			
		}	
	

	/** 
	 * Get type of message
	 */
	public int type()
	{
		//Return the type
		return myType;
	}
	/**
	 * @return The senders InetAddress
	 */
	public InetAddress getSenderIP() {
		//Gets the IP of the senders
		return myClient;
	}
	/**
	 * @return The target InetAddress
	 */
	public InetAddress getTargetIP() {
		//Returns the target's IP
		return target;
	}
	
	/**
	 * Get the text of the message
	 */
	public String getText()
	{
		//Gets the text of the message
		return strData;
	}
	
	/**
	 * Set the text of the message
	 */
	public void setText(String text)
	{
		//Exactly what it sounds like.
		strData = text;
	}
	/**
	 * Get the Client Data, could be anything. 
	 */
	public Object getData() 
	{
		//Returns client data
		return data;
	}
	/**
	 * Set the data of the message.
	 */
	public void setData(Object dat) 
	{
		data = dat;
	}
	/**
	 * Sets the content, sender and target according to the kind of message.
	 * Applicable to all message types.
	 */
	public void setData(Object dat, InetAddress sender, InetAddress target) 
	{
		//Determines the type of the message
		if(myType == MESSAGE_MESSAGE) {
			//Typecasts to a string
			strData = (String)dat;
			if(sender != null) {
				myClient = sender;
			}
			if(target != null) {
			this.target = target;
			}
		}
		else if(myType == MESSAGE_USR_LIST) {
			//The data is a user list.
			data = dat;
			myClient = sender;
			this.target = target;
		}
		else if(myType == MESSAGE_CONNECT || myType == MESSAGE_DISCONNECT || myType == MESSAGE_CH_REPLY) {
			strData = (String)dat;
			myClient = sender;
			this.target = target;
		}
		else if(myType == MESSAGE_CHALLENGE) {
			strData = (String)dat;
			myClient = sender;
			this.target = target;
		}
	}



}
