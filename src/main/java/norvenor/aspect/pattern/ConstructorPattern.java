package norvenor.aspect.pattern;

import javassist.CtBehavior;
import javassist.CtConstructor;
import javassist.bytecode.Descriptor;

/**
 * The constructors of a class whose parameter types are the comma-separated args, e.g.
 * "int,java.lang.String,float[]"; empty args: no parameters.
 */
public class ConstructorPattern extends Pattern {

	protected String className;
	protected String args;

	public ConstructorPattern(String className, String args) {
		this.className = className;
		this.args = args;
	}

	public boolean includeBehav(CtBehavior behav) {
		// isConstructor leaves out the static initializer, which is also a CtConstructor.
		// Whitespace is removed from args, so "int, float[]" matches like "int,float[]"; args "*"
		// matches any parameter list, none included.
		return behav instanceof CtConstructor
				&& ((CtConstructor) behav).isConstructor()
				&& NameMatchUtil.match(className, behav.getDeclaringClass().getName())
				&& NameMatchUtil.match("(" + NameMatchUtil.removeSpace(args) + ")",
						Descriptor.toString(behav.getSignature()));
	}

	public String[] getNames() {
		return new String[] { className, args };
	}

	public String toString() {
		return className + "(" + args + ")";
	}
}
