package sample;

import java.util.ArrayList;
import java.util.List;

/** What the sample and the woven statements did, in order. */
public class Trace {
	/**
	 * Static and shared by every run; tests clear it themselves.
	 */
	public static List<String> log = new ArrayList<String>();

	public static void add(String s) {
		log.add(s);
	}
}
