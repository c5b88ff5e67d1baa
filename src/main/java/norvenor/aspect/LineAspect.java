package norvenor.aspect;

/**
 * The line advices of one file.
 */
public class LineAspect extends Aspect {
}
