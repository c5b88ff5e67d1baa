/*
 * Pairs a Pointcut with source text to insert before or after the matched code, plus an ordering
 * id. Matching is handed entirely to the pointcut, and the getters build a one-line display string
 * from the pointcut, the before/after label and a shortened statement.
 */
package norvenor.aspect.member;

import norvenor.aspect.AspectMember;
import norvenor.aspect.member.pointcut.line.LinePointcut;

/**
 * Advice class
 * 
 * 
 */
public class Advice extends AspectMember {

	protected Pointcut pointcut;

	protected String statement = ""; //code
	protected int beforeAfter; // after (0) or before (1) advice

	public Advice(Pointcut pointcut, String statement, int beforeAfter) {
		// Leaves the inherited id at -1 until setId assigns one.
		this(pointcut, statement, beforeAfter, -1);
	}

	public Advice(Pointcut pointcut, String statement, int beforeAfter, int id) {
		this.pointcut = pointcut;
		this.statement = statement;
		this.beforeAfter = beforeAfter;
		// id is the field inherited from AspectMember; compareTo orders advices by it in ascending
		// order.
		this.id = id;
	}

	public Advice(Pointcut pointcut) {
		this(pointcut, "", AspectConstant.AFTER);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int compareTo(Object obj) {
		// Any argument that is not an Advice compares as equal, giving 0.
		if (obj instanceof Advice) {
			return this.id - ((Advice) obj).getId();
		}
		return 0;
	}

	public Pointcut getPointcut() {
		return pointcut;
	}

	public String getStatement() {
		return statement;
	}

	public void setStatement(String statement) {

		this.statement = statement;
	}

	public String getShortStatement() {
		String text = statement;
		// Strips line feeds, then caps the text at 40 characters: a 50-character statement becomes
		// its first 37 characters plus "...", exactly 40.
		text = text.replaceAll("\n", "");
		if (text.length() > 40) {
			text = text.substring(0, 37) + "...";
		}
		return text;
	}

	public int getBeforeAfter() {
		return beforeAfter;
	}

	public String getBeforeAfterString() {
		// Any beforeAfter value other than AFTER, not only BEFORE, is reported as before.
		if (getBeforeAfter() == AspectConstant.AFTER) {
			return AspectConstant.AFTER_STR;
		} else {
			return AspectConstant.BEFORE_STR;
		}
	}
	public boolean isLineAdvice(){
		if(pointcut instanceof LinePointcut){
			return true;
		}
		return false;
	}
	public String getString() {
		return pointcut.toString() + " " + getBeforeAfterString()+"  ["+getShortStatement()+"]";
	}

	public boolean isTarget(Object obj) {
		return pointcut.isTarget(obj);
	}

}
