/*
 * Turns JSON server responses read from an InputStream into result objects. Every response needs
 * an integer result and may carry msg, which defaults to an empty string. The stream entry points
 * pass any failure, including a checked JSONException, through sneakyThrow, so it reaches callers
 * undeclared.
 */
package unnamed;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser{

	public static RegisterResult parseProfileResponse(InputStream is) {
		try {
			JSONObject root = TextHelper.readJson(is);
			
			RegisterResult info = new RegisterResult();
			// getInt throws if result is missing or not numeric, so a response without a code
			// fails instead of yielding a default.
			info.code = root.getInt("result");
			info.message = (root.has("msg")) ? root.getString("msg") : "";
			
			if (root.has("profile")) {
				JSONObject profile = root.getJSONObject("profile");
				info.account = parseStatus(profile);
			}
			
			return info;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	/**
	 * Returns null for null input. boss_status and push_status are required, while capabilities
	 * and setting are filled only when present.
	 */
	public static ServerStatus parseStatus(JSONObject object) throws JSONException {
		if (object == null) {
			return null;
		}
		
		ServerStatus status = new ServerStatus();
		status.bossStatus = object.getString("boss_status");
		status.pushStatus = object.getString("push_status");
		
		if (object.has("capabilities")) {
			JSONArray json = object.getJSONArray("capabilities");
			status.capabilities = parseItems(json);
		}
		
		if (object.has("setting")) {
			JSONObject setting = object.getJSONObject("setting");
			status.setting = parseAccount(setting);
		}
		
		return status;
	}

	public static AccountSettings parseAccount(JSONObject setting) throws JSONException {
		if (setting == null) {
			return null;
		}
		
		AccountSettings account = new AccountSettings();
		account.cellphone = setting.getString("cellphone");
		account.userId = setting.getString("user_id");
		// Only pwd is optional here, defaulting to an empty string. Every other key, including
		// both integer ports, must be present or a JSONException is thrown.
		account.password = (setting.has("pwd")) ? setting.getString("pwd") : ""; 
		account.apn = setting.getString("apn");

		account.cmpopServer = setting.getString("cmpop_server");
		account.cmpopPort = setting.getInt("cmpop_port");

		account.cmsmtpServer = setting.getString("cmsmtp_server");
		account.cmsmtpPort = setting.getInt("cmsmtp_port");
		
		return account;
	}

	/**
	 * Builds one StringPair2 per element in array order, with name as first and enable as second.
	 * An empty array gives a zero-length result.
	 */
	public static StringPair2[] parseItems(JSONArray json) throws JSONException {
		if (json == null) {
			return null;
		}
		
		int length = json.length();
		StringPair2[] caps = new StringPair2[length];
		
		for (int i=0; i<length; i++) {
			JSONObject obj = json.getJSONObject(i);
			caps[i] = new StringPair2();
			caps[i].first = obj.getString("name");
			caps[i].second = obj.getString("enable");
		}
		
		return caps;
	}

	public static ProfileResult parseSoftwareResponse(InputStream is) {
		try {
			JSONObject root = TextHelper.readJson(is);
			
			ProfileResult result = new ProfileResult();
			result.code = root.getInt("result");
			result.message = (root.has("msg")) ? root.getString("msg") : "";
			
			if (root.has("software")) {
				JSONObject software = root.getJSONObject("software");
				result.info = parseVersionInfo(software);
			} else {
				// A missing software object still yields a non-null VersionInfo with default
				// fields.
				result.info = new VersionInfo();
			}
			
			return result;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	public static VersionInfo parseVersionInfo(JSONObject obj) throws JSONException {
		if (obj == null) {
			return null;
		}

		VersionInfo version = new VersionInfo();
		version.name = obj.getString("name");
		version.version = obj.getString("client_ver");
		version.phoneType = obj.getString("phone_type");
		version.forceUpdate = obj.getInt("force_update");
		version.releaseNotes = obj.getString("release_notes");
		version.url = obj.getString("url");
		
		return version;
	}
	
	public static ResultInfo parseResult(InputStream is) {
		try {
			ResultInfo info = new ResultInfo();
			JSONObject json = TextHelper.readJson(is);
			
			info.code = json.getInt("result");
			info.message = (json.has("msg")) ? json.getString("msg") : "";
			
			return info;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// rethrows any exception unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable propagates as-is. The
		// RuntimeException return type only lets callers write throw in front of the call.
		throw (T) thrown;
	}
	
}
