/*
 * Integer result codes for the push client: 0 means success, and each failure has its own code
 * from 10001 up. MqttProtocolHandler reports PUSH_ERROR_LOGOUT through onError when a logout ack
 * carries a nonzero return code.
 */
package com.ibm.mqtt;

public class ErrCode {
	public final static int	SUCCESS						= 0;
	public final static int PUSH_ERROR_TOKENFILEPATH	= 10001;
	public final static int	PUSH_ERROR_HOSTCONNECT		= 10002;
	public final static int	PUSH_ERROR_POLLIOEXCEPTION	= 10003;
	public final static int	PUSH_ERROR_POLLEXCEPTION	= 10004;
	public final static int	PUSH_ERROR_DISIOEXCEPTION	= 10005;
	public final static int PUSH_ERROR_LOGOUT			= 10006;
	public final static int PUSH_ERROR_UIDNULL			= 10007;
	public final static int PUSH_ERROR_APPIDNULL		= 10008;
}
