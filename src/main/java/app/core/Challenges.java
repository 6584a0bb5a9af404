package app.core;

import java.util.AbstractMap;
import java.util.Map;

import com.vasco.dp4mobile.common.managers.SessionManager;

/**
 * Asks the user for the response to a challenge of an application, answering as
 * {@link Registry#promptPin} does; an empty response is an error.
 */
public class Challenges {

	private static final Challenges instance = new Challenges();

	public static Challenges getInstance() {
		return instance;
	}

	public Map.Entry<Integer, String> promptChallenge(String header, String prefix, String error, String applicationName) {
		Map.Entry<Integer, String> answer = SessionManager.getInstance().prompt(header, applicationName);
		String response = answer.getValue();
		if (answer.getKey().intValue() == 0 && (response == null || response.isEmpty())) {
			return new AbstractMap.SimpleEntry<Integer, String>(1, error);
		}
		return answer;
	}
}
