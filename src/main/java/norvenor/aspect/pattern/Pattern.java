package norvenor.aspect.pattern;

/**
 * A name pattern of a pointcut.
 */
public abstract class Pattern {

	/**
	 * [0] the class part, [1] the member part or null.
	 */
	public abstract String[] getNames();

	/**
	 * Abstract here so that every pattern must give its own label.
	 */
	public abstract String toString();
}
