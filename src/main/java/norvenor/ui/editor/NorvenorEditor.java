package norvenor.ui.editor;

import norvenor.aspect.Aspect;
import norvenor.aspect.AspectMember;
import norvenor.aspect.LineAspect;
import norvenor.aspect.member.Advice;
import norvenor.debug.Logger;
import norvenor.ui.editor.ruler.NorvenorEditorRulerAction;
import norvenor.ui.marker.LineAdviceMarkerUtil;
import norvenor.ui.view.NorvenorViewPage;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IFileEditorInput;

/**
 * The Java editor with Norvenor's state: the class-member aspect and the line aspect of its file,
 * held while it is open.
 */
public class NorvenorEditor extends CompilationUnitEditor {

	/**
	 * Every member that is not a line advice, inter-type declarations included.
	 */
	protected Aspect aspect = new Aspect();

	/**
	 * Line advices only; aspectOf decides which of the two aspects a member belongs to.
	 */
	protected LineAspect lineAspect = new LineAspect();

	private NorvenorViewPage page;

	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		// line markers left by an editor closed before have no advice here
		LineAdviceMarkerUtil.deleteAll(getFile());
		addRulerContextMenuListener(new NorvenorEditorRulerAction(this));
	}

	public IFile getFile() {
		return ((IFileEditorInput) getEditorInput()).getFile();
	}

	public Aspect getAspect() {
		return aspect;
	}

	public LineAspect getLineAspect(boolean b) {
		return lineAspect;
	}

	/**
	 * Each line advice takes the line its marker sits on now.
	 */
	public void saveLineAspect(boolean b) {
		LineAdviceMarkerUtil.syncMarkerToLAspect(this, null);
	}

	/**
	 * The line advices, then the aspect's members.
	 */
	public AspectMember[] getAllAspectMember() {
		AspectMember[] lines = lineAspect.getAllAspectMember();
		AspectMember[] members = aspect.getAllAspectMember();
		AspectMember[] all = new AspectMember[lines.length + members.length];
		System.arraycopy(lines, 0, all, 0, lines.length);
		System.arraycopy(members, 0, all, lines.length, members.length);
		return all;
	}

	/**
	 * A member with id -1 gets the next free id and is added; any other replaces the member with
	 * its id.
	 */
	public void replaceAspectMember(AspectMember member) {
		// The next id is one above the highest id in both aspects, so ids stay unique across them.
		// With ids 1 and 4 the next is 5; with none it is 1. Freed ids below the highest are not
		// reused.
		if (member.getId() == -1) {
			int id = 0;
			AspectMember[] all = getAllAspectMember();
			for (int i = 0; i < all.length; i++) {
				id = Math.max(id, all[i].getId());
			}
			member.setId(id + 1);
		}
		// The id must be set first, because put keys the map by it.
		aspectOf(member).put(member);
		changed();
	}

	public void removeAspectMember(AspectMember member) {
		aspectOf(member).remove(member);
		changed();
	}

	public void removeAspectMember(AspectMember[] members) {
		// changed() runs once for the whole batch, so markers and the view are updated once.
		for (int i = 0; i < members.length; i++) {
			aspectOf(members[i]).remove(members[i]);
		}
		changed();
	}

	/**
	 * Clears only the line advices; the class-member aspect stays.
	 */
	public void removeAllLinePointcut() {
		lineAspect.clear();
		changed();
	}

	public void removeAllAspectMember() {
		lineAspect.clear();
		aspect.clear();
		changed();
	}

	private Aspect aspectOf(AspectMember member) {
		// Decided by isLineAdvice at call time, so a member must answer the same between put and
		// remove, or it is looked up in the wrong aspect.
		if (member instanceof Advice && ((Advice) member).isLineAdvice()) {
			return lineAspect;
		}
		return aspect;
	}

	/**
	 * Shows the change in the view page while the view shows it, and deletes the line markers whose
	 * id has no advice.
	 */
	private void changed() {
		try {
			// Only markers on this file (DEPTH_ZERO); subtypes of the line advice marker type are
			// included.
			IMarker[] markers = getFile().findMarkers(LineAdviceMarkerUtil.TYPE, true, IResource.DEPTH_ZERO);
			for (int i = 0; i < markers.length; i++) {
				// A marker stays only while the line aspect holds an advice with its id.
				if (!lineAspect.getAspectMap().containsKey(new Integer(LineAdviceMarkerUtil.getId(markers[i])))) {
					markers[i].delete();
				}
			}
		} catch (CoreException e) {
			Logger.log(e);
		}
		// The page exists only after getAdapter has been asked for it, and its control may already
		// be disposed.
		if (page != null && !page.getControl().isDisposed()) {
			page.update();
		}
	}

	public Object getAdapter(Class key) {
		if (key == NorvenorViewPage.class) {
			// One page per editor, made on the first request and then reused.
			if (page == null) {
				page = new NorvenorViewPage(this);
			}
			return page;
		}
		return super.getAdapter(key);
	}
}
