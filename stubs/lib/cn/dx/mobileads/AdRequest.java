// Stand-in for the ad SDK's request (the ad service is not rebuilt): it only holds its parameters.
package cn.dx.mobileads;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL, NETWORK_ERROR
	}

	public interface SetRequestParametersCallback {
		Map getParams();
	}

	private final Map<String, Object> extras = new HashMap<String, Object>();
	private SetRequestParametersCallback callback;

	public AdRequest addExtra(String key, Object value) {
		extras.put(key, value);
		return this;
	}

	public void setRequestParametersCallback(SetRequestParametersCallback callback) {
		this.callback = callback;
	}
}
