/*
 * Adds line-pointcut handling to the editor's vertical ruler, where both a context menu and a
 * double-click act on the clicked line. The clicked line comes from the ruler's last mouse
 * activity, and the file's markers on that line decide which choices appear. A new pointcut is
 * accepted only when AvailableLineSearcher confirms that the saved class files have code exactly
 * at that line. An existing line pointcut marker is offered for removal or statement change, and
 * member markers on the line are listed as the advice that reaches it.
 */
package norvenor.ui.editor.ruler;

import norvenor.aspect.member.Advice;
import norvenor.aspect.member.AspectConstant;
import norvenor.aspect.member.pointcut.line.LinePointcut;
import norvenor.debug.Logger;
import norvenor.ui.editor.NorvenorEditor;
import norvenor.ui.editor.action.PointcutAttriChangeAction;
import norvenor.ui.editor.action.RemoveLinePointcutAction;
import norvenor.ui.marker.LineAdviceMarkerUtil;

import datamining.JoinpointCollector;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.texteditor.MarkerUtilities;

public class NorvenorEditorRulerAction implements IMenuListener,
MouseListener {
	protected NorvenorEditor editor;
	
	public NorvenorEditorRulerAction(NorvenorEditor editor) {
		this.editor = editor;
		// Without a ruler, or with a disposed ruler control, no mouse listener is registered and
		// double-clicks are ignored.
		IVerticalRulerInfo info = getRulerInfo();
		if (info != null) {
			Control control = info.getControl();
			if (control != null && !control.isDisposed())
				control.addMouseListener(this);
		}
	}
	
	protected IMarker[] getMemberMarkers(int line) {
		return getMarkers("norvenor.ui.marker.memberMarker", line);
	}
	protected IMarker[] getLineMarkers(int line) {
		return getMarkers("norvenor.ui.marker.linePontcutMarker", line);
	}
	
	private IMarker[] getMarkers(String type, int line) {
		List list = new LinkedList();
		try {
			IFile file = editor.getFile();
			// Finds markers of the type or its subtypes on this file alone, not on any child
			// resources.
			IMarker[] markers = file.findMarkers(type, true, IResource.DEPTH_ZERO);
			if (markers != null && markers.length > 0) {
				for (int i = 0; i < markers.length; i++) {
					IMarker m = markers[i];
					// A marker without a line attribute reports -1, so it never matches a 1-based
					// line.
					int n = MarkerUtilities.getLineNumber(m);
					if (line == n) list.add(m);
				}
			}
		}
		catch (CoreException e) { Logger.log(e);}
		// On CoreException the list is empty, so callers see no markers rather than an error.
		return (IMarker[]) list.toArray(new IMarker[list.size()]);
	}
	


	private int getLine() {
		IVerticalRulerInfo inf = getRulerInfo();
		// The ruler counts lines from 0 while markers and pointcuts count from 1, so clicking the
		// first line gives 1.
		return 1 + inf.getLineOfLastMouseButtonActivity();
	}

	private IVerticalRulerInfo getRulerInfo() {
		return (IVerticalRulerInfo) editor.getAdapter(IVerticalRulerInfo.class);
	}

	final void addLineMarker(int line) {
	  IFile file = editor.getFile();	  
	  int realLine = AvailableLineSearcher.lineNumToRealNum(file, line);
	  
	  if (realLine > 0 && realLine == line ){
  	  LinePointcut pointcut
  	    = new LinePointcut(file.getLocation().toString(), realLine);  
  	  // The new advice starts with an empty statement and runs before the line's code.
  	  Advice advice
  	    = new Advice(pointcut, "", AspectConstant.BEFORE);


		  LineAdviceMarkerUtil.createMarker(editor, advice);
		
			// Looks up the behavior again, which parses the class files a second time, to log the
			// joinpoint collected for the new pointcut.
			Logger.log(new JoinpointCollector(pointcut, AvailableLineSearcher.getBehavior(file, line)));
	  }
	  else {
	    Display.getDefault().beep();
	  }
	}

	public void menuAboutToShow(IMenuManager manager) {
		manager.add(new Separator(
					"NorvenorRulerRulerMenu"));
		
		// Captured once, so the menu actions act on the line that was clicked even if the ruler is
		// clicked again before they run.
		final int line = getLine();
		
		//Line pointcut
		IMarker[] markers = getLineMarkers(line);

		IAction action;
		if (markers.length > 0) {
			// Only the first line pointcut marker on a line is offered; any further ones are not
			// reachable from this menu.
			int id = LineAdviceMarkerUtil.getId(markers[0]);
			
			action
				= new RemoveLinePointcutAction(editor, id, markers[0]);
			action.setText("remove line pointcut : " + line);
			manager.add(action);

			action = new PointcutAttriChangeAction(editor, id);
			action.setText("change statement : " + line);
			manager.add(action);
		}
		else {
			action = new Action() {
				public void run() {
					// as on a double-click, the line is resolved against the saved file only
					if (editor.isDirty())
						MessageDialog.openInformation(
								editor.getSite().getShell(),
								"please save",
								"set line pointcut after [file save]");
					else
						addLineMarker(line);
				}
			};

			action.setText("line pointcut : " + line);
			manager.add(action);
		}
		
		//Member advice on this line
		markers = getMemberMarkers(line);
		if (markers.length > 0) {
			manager.add(new Separator("adviced by"));
			// Each member marker on the line gets its own change action in this submenu.
			IMenuManager submenu = new MenuManager("adviced by");
			for (int i = 0; i < markers.length; i++) {
				IMarker m = markers[i];
				int id = LineAdviceMarkerUtil.getId(m);
				action = new PointcutAttriChangeAction(editor, id);
				submenu.add(action);
			}
			manager.add(submenu);
		}
	}

	public void mouseDoubleClick(MouseEvent e) {
		final int line = getLine();
		IMarker[] markers = getLineMarkers(line);
		
		if (markers.length == 0) {
			if (editor.isDirty())
				MessageDialog.openInformation(
						editor.getSite().getShell(),
						"please save",
						"set line pointcut after [file save]");
			else {
			  addLineMarker(line);
			}
		}
		else {
			int id = LineAdviceMarkerUtil.getId(markers[0]);
			// When a pointcut already exists on the line, a double-click edits its statement
			// instead of adding a second one.
			new PointcutAttriChangeAction(editor, id).run();
		}
	}

	public void mouseDown(MouseEvent e) {
	}

	public void mouseUp(MouseEvent e) {
	}
}
