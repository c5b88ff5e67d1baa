/*
 * Matches a class by its fully qualified name under the "*" rule of NameMatchUtil.
 */
package norvenor.aspect.pattern;

import javassist.CtClass;

/**
 * A fully qualified class name pattern.
 */
public class TypePattern extends Pattern {

	protected String typeName;

	public TypePattern(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeName() {
		return typeName;
	}

	public boolean includeClass(CtClass clazz) {
		return NameMatchUtil.match(typeName, clazz.getName());
	}

	public String[] getNames() {
		// A type pattern has no member part, so index 1 is always null.
		return new String[] { typeName, null };
	}

	public String toString() {
		return typeName;
	}
}
