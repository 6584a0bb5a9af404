package content;

/**
 * A block of content shown on a screen.
 */
public class Section {

	private String content;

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
}
