package org.ralromex.soap5;

import java.net.URL;

import org.apache.axis.AxisFault;

/**
 * The connection to the "soap5" endpoint that the client hands around.
 */
public class RalroMex5APIWrapper extends RalroMexAPIBindingStub {

	public RalroMex5APIWrapper(URL endpointURL, javax.xml.rpc.Service service)
			throws AxisFault {
		super(endpointURL, service);
	}
}
