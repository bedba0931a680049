/*
 * Maps each like state to a fixed int code and back; an unknown code gives null.
 */
package com.norbenex.naynco;

public class Likes {
	public enum Like {

		None(0), Liked(1), Disliked(2);

		public final int value;

		private Like(int value) {
			this.value = value;
		}

		public static Like fromValue(int code) {
			for (Like l : values()) {
				if (l.value == code)
					return l;
			}
			return null;
		}
	}
}
