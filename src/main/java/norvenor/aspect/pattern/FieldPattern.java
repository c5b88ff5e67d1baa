/*
 * Matches a field when NameMatchUtil accepts both the declaring class name and the field name. For
 * example, "com.a.*" with "count" matches field count of com.a.B, and also of com.a.b.C, since "*"
 * spans dots.
 */
package norvenor.aspect.pattern;

import javassist.CtField;

/**
 * A field by its declaring class and its name.
 */
public class FieldPattern extends Pattern {

	protected String className;
	protected String fieldName;

	public FieldPattern(String className, String fieldName) {
		this.className = className;
		this.fieldName = fieldName;
	}

	public boolean includeField(CtField field) {
		return NameMatchUtil.match(className, field.getDeclaringClass().getName())
				&& NameMatchUtil.match(fieldName, field.getName());
	}

	public String[] getNames() {
		return new String[] { className, fieldName };
	}

	public String toString() {
		return className + "." + fieldName;
	}
}
