/*
 * Stand-in for the outside library "datamining", which can't be had: a small working replacement
 * with only the members Norvenor calls. It lists the join points on the line of a line pointcut.
 */
package datamining;

import norvenor.aspect.member.pointcut.line.LinePointcut;

import javassist.CannotCompileException;
import javassist.CtBehavior;
import javassist.NotFoundException;
import javassist.expr.Cast;
import javassist.expr.Expr;
import javassist.expr.ExprEditor;
import javassist.expr.FieldAccess;
import javassist.expr.Handler;
import javassist.expr.Instanceof;
import javassist.expr.MethodCall;
import javassist.expr.NewExpr;

public class JoinpointCollector extends ExprEditor {

	private final int line;
	private final StringBuffer joinpoints = new StringBuffer();

	public JoinpointCollector(LinePointcut pointcut, CtBehavior behav) {
		line = pointcut.getLineNum();
		joinpoints.append("join points of line ").append(line);
		try {
			behav.instrument(this);
		} catch (CannotCompileException e) {
			joinpoints.append(" (").append(e.getMessage()).append(')');
		}
	}

	private void add(Expr expr, String kind, String name) {
		if (expr.getLineNumber() == line) {
			joinpoints.append("\n  ").append(kind).append(' ').append(name);
		}
	}

	public void edit(MethodCall e) {
		add(e, "call", e.getClassName() + "." + e.getMethodName());
	}

	public void edit(FieldAccess e) {
		add(e, e.isReader() ? "get" : "set", e.getClassName() + "." + e.getFieldName());
	}

	public void edit(NewExpr e) {
		add(e, "new", e.getClassName());
	}

	public void edit(Cast e) {
		try {
			add(e, "cast", e.getType().getName());
		} catch (NotFoundException x) {
			add(e, "cast", x.getMessage());
		}
	}

	public void edit(Instanceof e) {
		try {
			add(e, "instanceof", e.getType().getName());
		} catch (NotFoundException x) {
			add(e, "instanceof", x.getMessage());
		}
	}

	public void edit(Handler e) {
		try {
			add(e, "handler", e.isFinally() ? "finally" : e.getType().getName());
		} catch (NotFoundException x) {
			add(e, "handler", x.getMessage());
		}
	}

	public String toString() {
		return joinpoints.toString();
	}
}
