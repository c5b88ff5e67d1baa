package norvenor.aspect.member.pointcut.line;

import norvenor.aspect.member.pointcut.PrimitivePointcut;

import javassist.CtBehavior;
import javassist.CtClass;
import javassist.CtConstructor;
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
	 * The declared method, constructor or static initializer whose code spans the line, else
	 * null. One that has code on the line itself is preferred, so that a lambda or a field
	 * initializer inside another behavior's span is found.
	 */
	public static CtBehavior getCtBehavior(CtClass clazz, int line) {
		CtBehavior[] declared = clazz.getDeclaredBehaviors();
		CtConstructor init = clazz.getClassInitializer();
		CtBehavior[] behavs = new CtBehavior[declared.length + (init == null ? 0 : 1)];
		System.arraycopy(declared, 0, behavs, 0, declared.length);
		if (init != null) {
			behavs[declared.length] = init;
		}
		CtBehavior spanning = null;
		for (int i = 0; i < behavs.length; i++) {
			LineNumberAttribute lines = getLines(behavs[i]);
			if (lines == null) {
				continue;
			}
			int min = Integer.MAX_VALUE;
			int max = -1;
			for (int j = 0; j < lines.tableLength(); j++) {
				int n = lines.lineNumber(j);
				if (n == line) {
					return behavs[i];
				}
				min = Math.min(min, n);
				max = Math.max(max, n);
			}
			if (spanning == null && min <= line && line <= max) {
				spanning = behavs[i];
			}
		}
		return spanning;
	}

	private static LineNumberAttribute getLines(CtBehavior behav) {
		if (behav.getMethodInfo().getCodeAttribute() == null) {
			return null;
		}
		return (LineNumberAttribute) behav.getMethodInfo().getCodeAttribute()
				.getAttribute(LineNumberAttribute.tag);
	}

	public boolean isTarget(Object obj) {
		if (obj instanceof CtBehavior) {
			CtBehavior behav = (CtBehavior) obj;
			return getCtBehavior(behav.getDeclaringClass(), lineNum) == behav;
		}
		return false;
	}

	public String toString() {
		return "line " + lineNum;
	}
}
