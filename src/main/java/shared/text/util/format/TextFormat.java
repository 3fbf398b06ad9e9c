package shared.text.util.format;

public class TextFormat {

	// A builder whose append and toString join the text.
	public static StringBuilder newBuilder(String text) {
		// Each call makes a new builder; a null text throws NullPointerException.
		return new StringBuilder(text);
	}
}
