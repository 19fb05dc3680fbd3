// Stand-in for the sharing SDK's (cn.sharesdk) Socialization, own code written from this app's callers.
package cn.sharesdk.socialization;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Stand-in for the sharing SDK's (cn.sharesdk) social service, written from this app's caller
 * (Utils/ShareUtil: getTopicOutline, likeTopic). No SDK code and no server: like counts per topic
 * are kept in memory for the process.
 */
public class Socialization {

	private final HashMap<String, Integer> likes = new HashMap<String, Integer>();

	/** The topic's outline: "likecount", the number of likes so far. */
	public synchronized HashMap<String, Integer> getTopicOutline(String topicId) {
		HashMap<String, Integer> outline = new HashMap<String, Integer>();
		Integer count = likes.get(topicId);
		outline.put("likecount", count == null ? 0 : count);
		return outline;
	}

	/** Adds one like to the topic; answers {"status":200}. */
	public synchronized String likeTopic(String topicId, String topicTitle) {
		Integer count = likes.get(topicId);
		likes.put(topicId, count == null ? 1 : count + 1);
		try {
			return new JSONObject().put("status", 200).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
