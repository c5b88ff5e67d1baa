package norvenor.aspect.member.pointcut.line;

import norvenor.aspect.member.pointcut.PrimitivePointcut;

import javassist.CtBehavior;
import javassist.CtClass;
import javassist.bytecode.LineNumberAttribute;

/**
 * A source line of one file.
 */
public class LinePointcut extends PrimitivePointcut {

	protected String fileName;
	protected int lineNum;

	public LinePointcut(String fileName, int lineNum) {
		this.fileName = fileName;
		this.lineNum = lineNum;
	}

	public int getLineNum() {
		return lineNum;
	}

	public void setLineNum(int lineNum) {
		this.lineNum = lineNum;
	}

	/**
	 * The declared method, constructor or static initializer that has code on the line, else null:
	 * a line of a nested class is answered by the nested class's own class file.
	 */
	public static CtBehavior getCtBehavior(CtClass clazz, int line) {
		// Only this class's own behaviors are searched; the first one with an entry for the line
		// wins.
		CtBehavior[] behavs = clazz.getDeclaredBehaviors();
		for (int i = 0; i < behavs.length; i++) {
			LineNumberAttribute lines = getLines(behavs[i]);
			if (lines == null) {
				continue;
			}
			for (int j = 0; j < lines.tableLength(); j++) {
				if (lines.lineNumber(j) == line) {
					return behavs[i];
				}
			}
		}
		return null;
	}

	private static LineNumberAttribute getLines(CtBehavior behav) {
		// Abstract and native methods have no code attribute, so they have no lines.
		if (behav.getMethodInfo().getCodeAttribute() == null) {
			return null;
		}
		// Also null when the class was compiled without line numbers.
		return (LineNumberAttribute) behav.getMethodInfo().getCodeAttribute()
				.getAttribute(LineNumberAttribute.tag);
	}

	public boolean isTarget(Object obj) {
		if (obj instanceof CtBehavior) {
			CtBehavior behav = (CtBehavior) obj;
			// Compared by identity: when two behaviors have code on the line, only the first one
			// getCtBehavior finds is a target.
			return getCtBehavior(behav.getDeclaringClass(), lineNum) == behav;
		}
		return false;
	}

	public String toString() {
		return "line " + lineNum;
	}
}
