/*
 * Holds the codes for Advice.beforeAfter and the labels Advice prints for them.
 */
package norvenor.aspect.member;

public interface AspectConstant{

	 public static final int AFTER = 0;
	 public static final int BEFORE = 1;
	 public static final String AFTER_STR = "after";
	 public static final String BEFORE_STR = "before";

}
