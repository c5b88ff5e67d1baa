/*
 * Matches field reads whose resolved field the FieldPattern accepts.
 */
package norvenor.aspect.member.pointcut;

import norvenor.aspect.pattern.FieldPattern;
import norvenor.debug.Logger;

import javassist.NotFoundException;
import javassist.expr.Expr;
import javassist.expr.FieldAccess;

public class GetPointcut extends FieldPointcut {

	/**
	 * A read takes no arguments, so the replacement only runs the original access and stores its
	 * value in $_.
	 */
	protected static final String originalCode = "$_ = $proceed();";

	public GetPointcut(FieldPattern fieldPattern) {
		super(fieldPattern);
	}

	public boolean isTarget2(Expr exp) {

		if (exp instanceof FieldAccess) {

			FieldAccess f = (FieldAccess) exp;

			// Writes are left to SetPointcut; a field that cannot be resolved is logged with its
			// class, name and source file, then counts as no match.
			if (f.isReader()) {
				try {
					return fieldPattern.includeField(f.getField());
				} catch (NotFoundException e) {
					Logger.log("field get  class:" + f.getClassName()
							+ " field name:" + f.getFieldName()
							+ " file name:" + f.getFileName());
					Logger.log(e);
				}
			}
		}

		return false;
	}

	public String toString() {
		return "get " + fieldPattern.toString();
	}
}
