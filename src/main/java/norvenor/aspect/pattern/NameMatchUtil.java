package norvenor.aspect.pattern;

/**
 * The name rule of all patterns: a pattern matches a name when they are equal, "*" standing for
 * any run of characters ("*", "java.io.*", "get*").
 */
public class NameMatchUtil {

	public static String removeSpace(String text) {
		return text.replaceAll("\\s", "");
	}

	public static boolean match(String pattern, String name) {
		StringBuffer regex = new StringBuffer();
		// Limit -1 keeps trailing empty parts, so "get*" splits into "get" and "" and gives get.*,
		// not just get.
		String[] parts = pattern.split("\\*", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				regex.append(".*");
			}
			// Quoted, so a dot or any other regex character in a name matches only itself.
			regex.append(java.util.regex.Pattern.quote(parts[i]));
		}
		// matches needs the whole name: "java.io.*" does not match "java.io".
		return name.matches(regex.toString());
	}
}
