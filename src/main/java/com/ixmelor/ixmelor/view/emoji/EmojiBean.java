package com.ixmelor.ixmelor.view.emoji;

/**
 * A key of the emoji board: the emoji it types, or "delete" for the delete key.
 */
public class EmojiBean {

	private final String emoji;

	public EmojiBean(String emoji) {
		this.emoji = emoji;
	}

	public String getEmoji() {
		return emoji;
	}
}
