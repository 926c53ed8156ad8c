/*
 * Logs the user in to the server. run opens a LoginDialog, builds ConSettings from it, calls
 * setup, then opens a Connection and, if it connects, hands it to GuiManager.newConnection and
 * switches to the product perspective. For SSL settings, setup fetches the server's certificate,
 * and addToKeyStore writes it into a keystore file named tempkeystore in the plug-in's state
 * folder. setup then points the JVM-wide javax.net.ssl trust store properties at that file. setup
 * runs before the Connection is created.
 */
package org.ralromex.gui.base.actions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.ralromex.gui.base.BasePlugin;
import org.ralromex.gui.base.GuiManager;
import org.ralromex.gui.base.dialogs.LoginDialog;
import org.ralromex.gui.base.model.ConSettings;
import org.ralromex.gui.base.model.Connection;
import org.ralromex.gui.share.ReadProperties;

public class OpenConnectionAction extends Action implements
	IWorkbenchWindowActionDelegate{

	private IWorkbenchWindow window;

	public OpenConnectionAction(){
	}
	/**
	 * Creates the action with the given text and sets its id, icon and tooltip.
	 * 
	 * @param text
	 * @param window
	 */
	public OpenConnectionAction(String text,IWorkbenchWindow window) {
		super(text);
		this.window = window;
		setId(ICommandIds.CMD_OPEN_CONNECTION);
		setActionDefinitionId(ICommandIds.CMD_OPEN_CONNECTION);
		String className = this.getClass().toString();
		//for images
		className = className.substring(className.lastIndexOf('.')+1);
		ReadProperties rp = new ReadProperties(className,"icons.properties");
		setImageDescriptor(BasePlugin.getImageDescriptor(rp.getProperty()));
		
		setToolTipText("Login to RalroMex Server");
		
	}

	public void run() {
		LoginDialog dialog = new LoginDialog(window.getShell());
		
		// open returns the id of the button that closed the dialog. run goes on only when the
		// return code is not CANCEL and that id is LOGIN_BUTTON_ID.
		int button = dialog.open();
		
		boolean standAlone = false;

		if(dialog.getReturnCode() != Dialog.CANCEL){
			if(button == LoginDialog.LOGIN_BUTTON_ID){

				ConSettings settings = new ConSettings(dialog);
				setup(settings);
				
				Connection con = new Connection(settings);

				if(con.isConnection()){
					// The login flag is set only after a working connection and before GuiManager
					// takes it over.
					System.setProperty("org.ralromex.LoginState", "true");
					
					GuiManager.getManager().newConnection(con);
					try {
						IWorkbenchPage page = window.getWorkbench().showPerspective("org.ralromex.gui.perspective", window);
						page.resetPerspective();
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}else{
					// On failure only the connection's message is shown; no server is added and
					// the login flag is left as it was.
					MessageDialog.openInformation(
							window.getShell(),
							"Error with RalroMex server",
							con.getMessage()
							);
				}

			}
		}


	}

	/**
	 * For SSL servers, fetches the server certificate and stores it in the trust store in this
	 * plug-in's state folder.
	 * @param settings
	 */
	public void setup(ConSettings settings){
		// For non-SSL settings setup does nothing, and the trust store properties keep their
		// earlier values.
		if(settings.isSsl()){
			String stateDir = BasePlugin.getDefault().getStateLocation().toOSString();
			// Create a trust manager that does not validate certificate chains
			TrustManager[] trustAllCerts = new TrustManager[] {
					new X509TrustManager() {
						public java.security.cert.X509Certificate[] getAcceptedIssuers() {
							return null;
						}
						public void checkClientTrusted(
								java.security.cert.X509Certificate[] certs, String authType) {
						}
						public void checkServerTrusted(
								java.security.cert.X509Certificate[] certs, String authType) {
						}
					}
			};

			// The all-trusting trust manager serves only the socket that fetches the certificate

			SSLSocketFactory factory = null;
			try{
				// The socket factory comes from a context whose trust manager accepts any chain,
				// so the handshake below can finish and read the server's certificate even before
				// it is in the trust store.
				SSLContext sc = SSLContext.getInstance("SSL");
				sc.init(null, trustAllCerts, new java.security.SecureRandom());
				factory = sc.getSocketFactory();
			}catch(Exception e){}
			try{
				// The certificate is always fetched from port 443 of the configured host.
				int port = 443;
				String hostname = settings.getServer();
				
				SSLSocket socket = (SSLSocket)factory.createSocket(hostname, port);
				socket.startHandshake();
				// Only the first certificate, the server's own, is stored, and it is stored under
				// the host name as its alias.
				Certificate[] serverCerts = socket.getSession().getPeerCertificates();

				File tempkey = new File(stateDir+File.separator+"tempkeystore");

				// An empty file is created on first use; addToKeyStore then fails to load it and
				// starts a new keystore instead.
				if(!tempkey.isFile()){
					tempkey.createNewFile();
				}

				// The same password opens the keystore file and is also published below as
				// trustStorePassword, so the two must stay equal.
				char[] pass = {'p','a','s','s','w','o','r','d'};

				addToKeyStore(tempkey,pass, hostname, serverCerts[0]);

				socket.close();
				// The old trust store property is cleared and set again, so later SSL connections
				// use tempkeystore.
				System.clearProperty("javax.net.ssl.trustStore");

				System.out.println(tempkey.getAbsolutePath());

				System.setProperty("javax.net.ssl.trustStore",stateDir+File.separator+"tempkeystore" ); 
				System.setProperty("javax.net.ssl.trustStorePassword", new String(pass));
				System.setProperty("https.protocols", "TLSv1.2,TLSv1.3");
			}catch (SSLPeerUnverifiedException e) {

			}catch (IOException e) {
				System.err.println(e);
			}
		}

	}

	/**
	 * Loads the keystore from the file, or starts an empty one when loading fails (for example an
	 * empty file), then adds the certificate and writes the whole keystore back to the same file.
	 * An existing entry with the same alias is replaced, and each error is only printed.
	 */
	public static void addToKeyStore(File keystoreFile,char[] keystorePassword,String alias, Certificate cert){
		try {
			KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
			FileInputStream in = new FileInputStream(keystoreFile);
			try{
				keystore.load(in, keystorePassword);
			}catch (Exception e) {
				keystore.load(null, keystorePassword);
			}
			keystore.setCertificateEntry(alias, cert);
			FileOutputStream out = new FileOutputStream(keystoreFile);
			keystore.store(out, keystorePassword);
			out.close();
		} catch (CertificateException e) {
			System.err.println(e);
		} catch (NoSuchAlgorithmException e) {
			System.err.println(e);
		} catch (FileNotFoundException e) {
			System.err.println(e);
		} catch (KeyStoreException e) {
			System.err.println(e);
		} catch (IOException e) {
			System.err.println(e);
		}
	}

	public void dispose() {

	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
		setId(ICommandIds.CMD_OPEN_CONNECTION);
		setActionDefinitionId(ICommandIds.CMD_OPEN_CONNECTION);
	}

	public void run(IAction action) {
		run();
	}

	public void selectionChanged(IAction action, ISelection selection) {

	}

}
