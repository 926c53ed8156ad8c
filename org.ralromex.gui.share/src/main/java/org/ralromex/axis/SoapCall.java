package org.ralromex.axis;

import java.lang.reflect.Array;
import java.rmi.RemoteException;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.apache.axis.client.Call;
import org.apache.axis.client.Stub;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.encoding.TypeMapping;
import org.apache.axis.encoding.ser.BeanDeserializerFactory;
import org.apache.axis.encoding.ser.BeanSerializerFactory;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.JavaUtils;

/**
 * Makes the SOAP calls of both bindings (org.ralromex.axis and org.ralromex.soap5):
 * SOAP 1.1, RPC/encoded, operation element QName(namespace, operation name), parameters
 * by position (arg0, arg1, ...) each with its xsi:type, beans typed as
 * QName(namespace of their package, simple class name).
 */
public class SoapCall {

	public static final String AXIS_NS = "urn:ralromex:soap";
	public static final String SOAP5_NS = "urn:ralromex:soap5";

	private static final Class[] AXIS_BEANS = { Artifact.class,
			ArtifactAssignee.class, ArtifactChangeLog.class,
			ArtifactDependency.class, ArtifactExtraField.class,
			ArtifactExtraFieldAvailableValue.class,
			ArtifactExtraFieldsData.class, ArtifactFile.class,
			ArtifactMessage.class, ArtifactQuery.class,
			ArtifactQueryExtraField.class, ArtifactQueryFields.class,
			ArtifactType.class, Group.class, ScmCommit.class,
			ScmCommitFile.class, User.class };

	private static final Class[] SOAP5_BEANS = {
			org.ralromex.soap5.Association.class,
			org.ralromex.soap5.DocmanFile.class,
			org.ralromex.soap5.DocmanFileVersion.class,
			org.ralromex.soap5.DocmanFolder.class,
			org.ralromex.soap5.DocmanProjectSetting.class,
			org.ralromex.soap5.Filesystem.class,
			org.ralromex.soap5.FilesystemData.class,
			org.ralromex.soap5.ProjectScm.class,
			org.ralromex.soap5.Tracker.class,
			org.ralromex.soap5.TrackerItemAssignee.class,
			org.ralromex.soap5.TrackerItemDuplicate.class,
			org.ralromex.soap5.TrackerItemShort.class,
			org.ralromex.soap5.TrackerItemTime.class,
			org.ralromex.soap5.TrackerTimeCode.class,
			org.ralromex.soap5.User.class };

	/**
	 * Registers the beans of both packages that travel on the wire.
	 */
	public static void registerTypes(TypeMapping tm) {
		register(tm, AXIS_NS, AXIS_BEANS);
		register(tm, SOAP5_NS, SOAP5_BEANS);
	}

	private static void register(TypeMapping tm, String namespace, Class[] beans) {
		for (int i = 0; i < beans.length; i++) {
			String name = beans[i].getName();
			QName type = new QName(namespace, name.substring(name.lastIndexOf('.') + 1));
			tm.register(beans[i], type, new BeanSerializerFactory(beans[i], type),
					new BeanDeserializerFactory(beans[i], type));
		}
	}

	/**
	 * Calls operation on the endpoint of stub and returns the result converted to
	 * returnType (null: no result). Array results are never null.
	 */
	public static Object invoke(Stub stub, String namespace, String operation,
			Object[] args, Class returnType) throws RemoteException {
		Call call = createCall(stub);
		call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
		call.setOperationStyle(Style.RPC);
		call.setOperationUse(Use.ENCODED);
		call.setEncodingStyle(Constants.URI_SOAP11_ENC);
		call.setOperationName(new QName(namespace, operation));
		registerTypes(call.getTypeMapping());
		// no setReturnClass: Axis then demands addParameter for every argument
		Object result = call.invoke(args);
		if (returnType == null)
			return null;
		if (returnType.isArray() && result == null)
			return Array.newInstance(returnType.getComponentType(), 0);
		return JavaUtils.convert(result, returnType);
	}

	/**
	 * A Call carrying the endpoint and the settings of the stub.
	 */
	private static Call createCall(Stub stub) throws AxisFault {
		Call call;
		try {
			call = stub._createCall();
		} catch (ServiceException e) {
			throw new AxisFault("Could not create the SOAP call", e);
		}
		call.setTargetEndpointAddress((String) stub
				._getProperty(javax.xml.rpc.Stub.ENDPOINT_ADDRESS_PROPERTY));
		Object maintain = stub._getProperty(Call.SESSION_MAINTAIN_PROPERTY);
		if (maintain != null)
			call.setMaintainSession(((Boolean) maintain).booleanValue());
		if (stub.getUsername() != null)
			call.setUsername(stub.getUsername());
		if (stub.getPassword() != null)
			call.setPassword(stub.getPassword());
		if (stub.getTimeout() > 0)
			call.setTimeout(new Integer(stub.getTimeout()));
		if (stub.getPortName() != null)
			call.setPortName(stub.getPortName());
		for (Iterator it = stub._getPropertyNames(); it.hasNext();) {
			String name = (String) it.next();
			call.setProperty(name, stub._getProperty(name));
		}
		return call;
	}
}
