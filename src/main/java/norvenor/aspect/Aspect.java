package norvenor.aspect;

import norvenor.aspect.member.Advice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds aspect members by their Integer id.
 */
public class Aspect {

	/**
	 * Integer id -> AspectMember; a second member with the same id replaces the first.
	 */
	protected Map aspectMap = new HashMap();

	public Map getAspectMap() {
		return aspectMap;
	}

	/**
	 * Keeps the given map itself, not a copy, and points each of its members back at this aspect.
	 */
	public void setAspectMap(Map aspectMap) {
		this.aspectMap = aspectMap;
		Iterator members = aspectMap.values().iterator();
		while (members.hasNext()) {
			((AspectMember) members.next()).setAspect(this);
		}
	}

	/**
	 * Adds the member, or replaces the one that has its id.
	 */
	public void put(AspectMember member) {
		member.setAspect(this);
		aspectMap.put(new Integer(member.getId()), member);
	}

	/**
	 * Goes by id only: whatever member holds this id is removed, not just this instance. An absent
	 * id changes nothing.
	 */
	public void remove(AspectMember member) {
		aspectMap.remove(new Integer(member.getId()));
	}

	public void clear() {
		aspectMap.clear();
	}

	/**
	 * All members in id order.
	 */
	public AspectMember[] getAllAspectMember() {
		// A copy of the values, so sorting leaves the map as it is.
		List list = new ArrayList(aspectMap.values());
		Collections.sort(list, new Comparator() {
			public int compare(Object o1, Object o2) {
				// Ascending id: members with ids 3, 1, 2 come out as 1, 2, 3.
				return ((AspectMember) o1).getId() - ((AspectMember) o2).getId();
			}
		});
		return (AspectMember[]) list.toArray(new AspectMember[list.size()]);
	}

	/**
	 * The advices among the members, in id order.
	 */
	public Advice[] getAllAdvice() {
		AspectMember[] members = getAllAspectMember();
		List list = new ArrayList();
		for (int i = 0; i < members.length; i++) {
			if (members[i] instanceof Advice) {
				list.add(members[i]);
			}
		}
		return (Advice[]) list.toArray(new Advice[list.size()]);
	}
}
