package app.messages;

/**
 * Texts a form answers by key: its error messages, labels and other texts.
 */
public interface Messages {

	Message getError(String key);

	Message getLabel(String key);

	Message getText(String key);

	/**
	 * One text looked up by key.
	 */
	public static class Message {

		private final String value;

		public Message(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
}
