/*
 * Stand-in for the RalroMex server: starts it. The JDK's HTTP(S) server, bound to the loopback
 * address only, hands each request to one Axis server engine; the URL path picks the service:
 * /gf/xmlcompatibility/soap/ (RalroMexService) or /gf/xmlcompatibility/soap5/ (RalroMex5Service).
 */
package org.ralromex.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.configuration.SimpleProvider;
import org.apache.axis.handlers.soap.SOAPService;
import org.apache.axis.providers.java.RPCProvider;
import org.apache.axis.server.AxisServer;
import org.ralromex.axis.SoapCall;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Main class. Ports: system properties ralromex.httpPort (default 80) and ralromex.httpsPort
 * (default 443, 0 or less: no HTTPS), or the first two arguments. Seed data: ralromex-seed.txt
 * on the class path, or the file named by ralromex.data.
 */
public class StubServer {

	private static AxisServer engine;

	public static void main(String[] args) throws Exception {
		int httpPort = Integer.getInteger("ralromex.httpPort", 80).intValue();
		int httpsPort = Integer.getInteger("ralromex.httpsPort", 443).intValue();
		if (args.length > 0)
			httpPort = Integer.parseInt(args[0]);
		if (args.length > 1)
			httpsPort = Integer.parseInt(args[1]);

		String data = System.getProperty("ralromex.data");
		InputStream in = data != null ? new FileInputStream(data)
				: StubServer.class.getResourceAsStream("/ralromex-seed.txt");
		try {
			State.instance = State.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} finally {
			in.close();
		}

		SimpleProvider config = new SimpleProvider();
		config.deployService("soap", service(RalroMexService.class));
		config.deployService("soap5", service(RalroMex5Service.class));
		engine = new AxisServer(config);

		InetAddress loopback = InetAddress.getLoopbackAddress();
		HttpServer http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		http.createContext("/", StubServer::handle);
		http.start();
		String https = "off";
		if (httpsPort > 0) {
			HttpsServer server = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
			server.createContext("/", StubServer::handle);
			server.start();
			https = String.valueOf(server.getAddress().getPort());
		}
		System.out.println("RalroMex server stand-in listening on http " + http.getAddress().getPort()
				+ ", https " + https + " (" + loopback.getHostAddress() + ")");
	}

	private static SOAPService service(Class c) {
		SOAPService s = new SOAPService(new RPCProvider());
		s.setOption("className", c.getName());
		s.setOption("allowedMethods", "*");
		SoapCall.registerTypes(s.getTypeMappingRegistry().getOrMakeTypeMapping(Constants.URI_SOAP11_ENC));
		return s;
	}

	/** One SOAP request: POST to a service path; the answer is the SOAP response or fault. */
	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String service = path.matches("/gf/xmlcompatibility/soap/?") ? "soap"
					: path.matches("/gf/xmlcompatibility/soap5/?") ? "soap5" : null;
			if (service == null || !ex.getRequestMethod().equals("POST")) {
				byte[] b = ("RalroMex server stand-in: POST SOAP requests to /gf/xmlcompatibility/soap/ or "
						+ "/gf/xmlcompatibility/soap5/\n").getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
				ex.sendResponseHeaders(service == null ? 404 : 405, b.length);
				ex.getResponseBody().write(b);
				return;
			}
			Message response;
			int status = 200;
			synchronized (StubServer.class) {
				MessageContext mc = new MessageContext(engine);
				try {
					mc.setRequestMessage(new Message(ex.getRequestBody(), false,
							ex.getRequestHeaders().getFirst("Content-Type"), null));
					mc.setTargetService(service);
					engine.invoke(mc);
					response = mc.getResponseMessage();
				} catch (AxisFault f) {
					response = new Message(f);
					status = 500;
				}
				if (response == null) {
					response = new Message(new AxisFault("No response"));
					status = 500;
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				response.writeTo(out);
				ex.getResponseHeaders().set("Content-Type", response.getContentType(mc.getSOAPConstants()));
				ex.sendResponseHeaders(status, out.size());
				out.writeTo(ex.getResponseBody());
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (ex.getResponseCode() < 0)
				ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/** An SSL context with a self-signed certificate for localhost, made now with the JDK's keytool. */
	private static SSLContext selfSigned() throws Exception {
		File dir = Files.createTempDirectory("ralromex-stub").toFile();
		File store = new File(dir, "server.p12");
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "ralromex", "-keyalg", "RSA", "-keysize",
				"2048", "-validity", "365", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "changeit", "-keypass",
				"changeit").redirectErrorStream(true).start();
		byte[] output = p.getInputStream().readAllBytes();
		if (p.waitFor() != 0)
			throw new IOException("keytool failed: " + new String(output));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			ks.load(in, "changeit".toCharArray());
		}
		store.delete();
		dir.delete();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		return ssl;
	}
}
