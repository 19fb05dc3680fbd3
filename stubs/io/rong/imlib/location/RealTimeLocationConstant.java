// Stand-in for the chat SDK's RealTimeLocationConstant: only the status type that a field names.
package io.rong.imlib.location;

public class RealTimeLocationConstant {

	public enum RealTimeLocationStatus {
		IDLE
	}
}
