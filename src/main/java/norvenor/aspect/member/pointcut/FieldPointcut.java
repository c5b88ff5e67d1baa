/*
 * Holds the FieldPattern shared by the read and write field pointcuts and returns it from
 * getPattern; each subclass decides the access direction.
 */
package norvenor.aspect.member.pointcut;

import norvenor.aspect.pattern.FieldPattern;
import norvenor.aspect.pattern.Pattern;

public abstract class FieldPointcut extends CallerPointcut {

	public FieldPattern fieldPattern;

	public FieldPointcut(FieldPattern fieldPattern) {
		this.fieldPattern = fieldPattern;
	}

	public Pattern getPattern(){
		return fieldPattern;
	}
}
