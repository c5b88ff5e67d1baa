package norvenor.aspect;

/**
 * A member of an aspect: an advice or an inter-type declaration, known by its id.
 */
public abstract class AspectMember {

	/**
	 * -1 means no id has been assigned yet.
	 */
	protected int id = -1;

	/**
	 * False once the user unchecks the member in the Norvenor view; the weaver skips it then.
	 */
	protected boolean avail = true;

	/**
	 * The aspect that last took this member through put or setAspectMap; null before that.
	 */
	protected Aspect aspect;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isAvail() {
		return avail;
	}

	public void setAvail(boolean avail) {
		this.avail = avail;
	}

	public Aspect getAspect() {
		return aspect;
	}

	void setAspect(Aspect aspect) {
		this.aspect = aspect;
	}

	/**
	 * Called with the join point being woven: a CtClass, a CtBehavior or an expression.
	 */
	public abstract boolean isTarget(Object obj);

	public abstract String getString();

	public String toString() {
		return getString();
	}
}
