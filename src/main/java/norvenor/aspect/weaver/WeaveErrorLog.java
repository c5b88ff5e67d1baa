package norvenor.aspect.weaver;

/**
 * One failure to weave: the join point's source line, the compiler's message and the advice
 * statement that failed.
 */
public class WeaveErrorLog {

	/**
	 * 1 for an inter-type declaration, which has no source line of its own.
	 */
	protected int line;
	protected String message;
	protected String code;

	public WeaveErrorLog(int line, String message, String code) {
		this.line = line;
		this.message = message;
		this.code = code;
	}

	public int getLine() {
		return line;
	}

	public String getMessage() {
		return message;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Ends in a newline so that logs can be joined one after another.
	 */
	public String toString() {
		return "line " + line + " : " + message + "\n" + code + "\n";
	}
}
