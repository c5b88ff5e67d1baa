/*
 * Matches field writes whose resolved field the FieldPattern accepts.
 */
package norvenor.aspect.member.pointcut;

import norvenor.aspect.pattern.FieldPattern;
import norvenor.debug.Logger;

import javassist.NotFoundException;
import javassist.expr.Expr;
import javassist.expr.FieldAccess;

public class SetPointcut extends FieldPointcut {

	/**
	 * A write has no result, so the replacement only runs the original assignment, with the new
	 * value as $$ and no $_ assignment.
	 */
	protected static final String originalCode = "$proceed($$);";

	public SetPointcut(FieldPattern fieldPattern) {
		super(fieldPattern);
	}

	public boolean isTarget2(Expr exp) {

		if (exp instanceof FieldAccess) {

			FieldAccess f = (FieldAccess) exp;

			// Reads are left to GetPointcut; a field that cannot be resolved is logged with its
			// class, name and source file, then counts as no match.
			if (f.isWriter()) {
				try {
					return fieldPattern.includeField(f.getField());
				} catch (NotFoundException e) {
					Logger.log("field set  class:" + f.getClassName()
							+ " field name:" + f.getFieldName()
							+ " file name:" + f.getFileName());
					Logger.log(e);
				}
			}
		}

		return false;
	}

	public String toString() {
		return "set " + fieldPattern.toString();
	}
}
