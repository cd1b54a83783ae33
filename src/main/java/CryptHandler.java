/*
 * Encrypts and decrypts chat text with one symmetric key, read from a file that holds a serialized
 * SecretKey. The constructor builds one cipher per direction from the key's algorithm name alone,
 * so mode and padding are the provider defaults. Any setup failure ends the process. encrypt turns
 * text into UTF-8, ciphers it and returns MIME Base64; decrypt undoes those steps in reverse.
 */
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import java.util.Base64;

public class CryptHandler {

	Cipher enCipher;
	Cipher deCipher;
	SecretKey akey;

	public CryptHandler(String keyFile) {

		// Uses the key file specified at startup, otherwise the default key file.
		if (keyFile == null || keyFile.equals("")) {
			System.out.println("Using DefaultKey for message text encryption.");
			keyFile = "DefaultKey";
		} 

		//Loads the key.
		akey = loadKey(keyFile);

		// Each cipher is initialised once and reused, since doFinal returns it to the state set by
		// init.
		try {
			//creates a cipher with the key's encryption scheme
			enCipher = Cipher.getInstance(akey.getAlgorithm());
			//inits it to encrypt mode
			enCipher.init(Cipher.ENCRYPT_MODE, akey);
		}
		catch (NoSuchAlgorithmException e) {
			System.err.print(e);
			System.exit(1);
		}
		catch (InvalidKeyException e) {
			System.err.print(e);
			System.exit(1);
		}
		catch (NoSuchPaddingException e) {
			System.err.print("NO SUCH PADDING");
			System.exit(1);
		}

		try {
			//and one to decrypt, using the same scheme
			deCipher = Cipher.getInstance(akey.getAlgorithm());
			deCipher.init(Cipher.DECRYPT_MODE, akey);
		}
		catch (NoSuchAlgorithmException e) {
			System.err.print(e);
			System.exit(1);
		}
		catch (InvalidKeyException e) {
			System.err.print(e);
			System.exit(1);
		}
		catch (NoSuchPaddingException e) {
			System.err.print("NO SUCH PADDING");
			System.exit(1);
		}
	}

	public String encrypt(String str) {
		//Encrypts
		try {
			// Encode the string into bytes using utf-8
			byte[] textBytes = str.getBytes("UTF8");
			
			//Encrypt
			byte[] cipherText = enCipher.doFinal(textBytes);

			//Return
			Base64.Encoder b64encoder = Base64.getMimeEncoder();
			// The MIME encoder wraps output into 76-character lines joined by CRLF; the matching
			// decoder in decrypt skips them.
			return b64encoder.encodeToString(cipherText);
			
		}
		catch (BadPaddingException e) {
			e.printStackTrace();
		}
		catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		// On any caught failure the caller gets this fixed text instead of an exception.
		return "ENCRYPTION FAILED";
	}

	public String decrypt(String str) {
		System.out.println("DECPYTING:  " + str);
		try {
			// Decode base64 to get bytes
			Base64.Decoder b64dec = Base64.getMimeDecoder();
			// The MIME decoder ignores line breaks and any other characters outside the Base64
			// alphabet.
			byte[] dec = b64dec.decode(str);

			// Decrypt
			byte[] utf8 = deCipher.doFinal(dec);

			// Decode using utf-8
			return new String(utf8, "UTF8");
		}
		catch (BadPaddingException e) {
			e.printStackTrace();
		}
		catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		// A wrong key, damaged text or a length that is not whole cipher blocks all end here.
		return "DECRYPTION FAILED";
	}

	
	/**
	 * Reads the first object in the file as a SecretKey. A missing file, unreadable stream or
	 * unknown class ends the process.
	 */
	private SecretKey loadKey(String string) {
		//Loads key
		ObjectInputStream in = null;
		SecretKey key = null;

		try {
			//Open stream
			FileInputStream fprop = new FileInputStream(string);
			in  = new ObjectInputStream (fprop);
		}
		catch (FileNotFoundException e) {
			System.err.print(e);
			System.exit(1);
		}
		catch (IOException e) {
			System.err.print(e);
			System.exit(1);
		}

		try {
			//Read the object
			key = (SecretKey) in.readObject();
			in.close();
		}
		catch (IOException e) {
			System.err.print(e);
			System.exit(1);
		}
		catch (ClassNotFoundException e) {
			System.err.print(e);
			System.exit(1);
		}

		//Return the key
		return key;

	}

}
