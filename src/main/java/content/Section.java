package content;

/**
 * A block of content shown on a screen.
 */
public class Section {

	private String content;
	private boolean locked;

	public Section() {
	}

	public Section(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/** Whether the values shown can't be changed by the user. */
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
