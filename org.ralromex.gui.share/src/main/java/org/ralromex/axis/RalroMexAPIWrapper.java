package org.ralromex.axis;

import java.net.URL;

import org.apache.axis.AxisFault;

/**
 * The connection to the "soap" endpoint that the client hands around.
 */
public class RalroMexAPIWrapper extends RalroMexAPIBindingStub {

	/** API level of this client: above 450 means RalroMex 5 (soap5 endpoint, editable details). */
	private static final int API_VERSION = 500;

	public RalroMexAPIWrapper(URL endpointURL, javax.xml.rpc.Service service)
			throws AxisFault {
		super(endpointURL, service);
	}

	/**
	 * @return the API level of this client binding
	 */
	public static int getAPIVersion() {
		return API_VERSION;
	}
}
