package norvenor.aspect.pattern;

import javassist.CtBehavior;
import javassist.bytecode.Descriptor;

/**
 * A method by its declaring class and its name, with an optional parameter list written as in
 * Java source, e.g. "move(int,int)"; a name without parentheses takes any parameters.
 */
public class MethodPattern extends Pattern {

	protected String className;
	protected String method;

	public MethodPattern(String className, String method) {
		this.className = className;
		this.method = method;
	}

	/**
	 * A method of any class.
	 */
	public MethodPattern(String method) {
		this("*", method);
	}

	public String getTargetName() {
		return method;
	}

	public boolean includeBehav(CtBehavior behav) {
		if (!NameMatchUtil.match(className, behav.getDeclaringClass().getName())) {
			return false;
		}
		// The text from the first "(" on is the parameter list. For example, "set*(int)" is
		// matched as name "set*" and list "(int)".
		int paren = method.indexOf('(');
		if (paren < 0) {
			// Without parentheses, every overload of a matching name is included.
			return NameMatchUtil.match(method, behav.getName());
		}
		return NameMatchUtil.match(method.substring(0, paren), behav.getName())
				&& NameMatchUtil.match(NameMatchUtil.removeSpace(method.substring(paren)),
						Descriptor.toString(behav.getSignature()));
	}

	public String[] getNames() {
		return new String[] { className, method };
	}

	public String toString() {
		return className + "." + method;
	}
}
