/*
 * Keeps markers of one marker type in step with the line advices of the editor's LineAspect, keyed
 * by the marker's id attribute. setMarkerFromLineAspect clears the file's markers and makes one
 * per line advice. syncMarkerToLAspect copies each marker's line back into its advice and drops
 * advices that have no marker left.
 */
package norvenor.ui.marker;

import norvenor.aspect.LineAspect;
import norvenor.aspect.member.Advice;
import norvenor.aspect.member.AspectConstant;
import norvenor.aspect.member.Pointcut;
import norvenor.aspect.member.pointcut.line.LinePointcut;
import norvenor.debug.Logger;
import norvenor.ui.editor.NorvenorEditor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.texteditor.MarkerUtilities;

public class LineAdviceMarkerUtil {
	
    public static final String TYPE = "norvenor.ui.marker.linePontcutMarker";
	public static final String ID_ATTRI = "id";
	
	/**
	 * Builds a BEFORE advice with an empty statement from the marker alone. Any exception is only
	 * logged, so the id stays -1 when the attribute is missing or is not an Integer.
	 */
	public static Advice toAdviceFromMarker(IMarker marker){
		int line = MarkerUtilities.getLineNumber(marker);
		int id = -1;

		try {
			id = ((Integer)marker.getAttribute(ID_ATTRI)).intValue();
		} catch (Exception e) {
			Logger.log(e);
		}

		Pointcut pointcut = new LinePointcut(marker.getResource().getName(), line);

		return new Advice(pointcut, "", AspectConstant.BEFORE, id);
	}

	/**
	 * Reads the id whether it was stored as an Integer, as addMarkers writes it, or as a String,
	 * as MemberMarkerUtil writes it. A CoreException leaves the id at -1.
	 */
	public static int getId(IMarker marker) {
		int id = -1;
		try {
			id = ((Integer)marker.getAttribute(ID_ATTRI)).intValue();
		} catch (CoreException e) {
			Logger.log(e);
		} catch (ClassCastException e) {
			// the id may have been stored as a string
			try {
				id = Integer.parseInt((String)marker.getAttribute(ID_ATTRI));
			} catch (CoreException e2) {
				Logger.log(e2);
			}
		}
		return id;
	}

	public static void syncMarkerToLAspect(NorvenorEditor editor, IProgressMonitor monitor)  {
		IFile file = editor.getFile();
		try {
			editor.getFile().refreshLocal(IResource.DEPTH_ZERO, null);
			IMarker markers[] = file.findMarkers(TYPE, true, IResource.DEPTH_ZERO);
			LineAspect aspect = editor.getLineAspect(false);
			Map advices = aspect.getAspectMap();
			Map newMap = new HashMap();
			for(int i=0; i < markers.length; i++){
				IMarker m = markers[i];

				Integer id = new Integer(getId(m));
				int line = MarkerUtilities.getLineNumber(m);

				Advice advice = (Advice)advices.get(id);
				LinePointcut lpc = (LinePointcut)advice.getPointcut();
				
				lpc.setLineNum(line);
				newMap.put(id, advice);
			}
			aspect.setAspectMap(newMap);
		} catch (CoreException e) {
			Logger.log(e);
		}
	}
	
	public static void setMarkerFromLineAspect(NorvenorEditor editor, IProgressMonitor monitor) {
		IFile file = editor.getFile();
		// The old markers are removed first so that rebuilding does not leave two markers for one
		// advice.
		deleteAll(file);
		LineAspect laspect = editor.getLineAspect(false);
		Advice advices[] = laspect.getAllAdvice();
		addMarkers(editor, advices, monitor);
	}

	private static void addMarkers(final NorvenorEditor editor, final Advice advices[], IProgressMonitor monitor) {
		// Every marker is created inside one workspace operation. A failure on one advice is
		// logged and the loop goes on to the next.
		IWorkspaceRunnable r = new IWorkspaceRunnable() {
		  public void run(IProgressMonitor monitor) {
			IFile file = editor.getFile();
			for (int i=0; i< advices.length; i++){
				Advice advice = advices[i];
				if (advice.isLineAdvice()){
					LinePointcut pointcut = (LinePointcut)advice.getPointcut();
				try{
					IMarker marker = file.createMarker(TYPE);
					MarkerUtilities.setLineNumber(marker, pointcut.getLineNum());
					marker.setAttribute(ID_ATTRI,advice.getId());
				}catch(Exception e){
					Logger.log(e);
				}
				}
			}
		  }
		};
		try{
			IWorkspace workspace = editor.getFile().getWorkspace();
			workspace.run(r, monitor);
		}catch(CoreException e){
			Logger.log(e);
		}
	}

	/**
	 * Puts the advice into the editor's aspect before marking it, so a later sync finds it by id.
	 * Advice that is not line advice is ignored.
	 */
	public static void createMarker(NorvenorEditor editor, Advice advice) {
		if( advice.isLineAdvice() ){	
			editor.replaceAspectMember(advice);
			addMarkers(editor, new Advice[]{advice}, null);
		}
	}

	public static void deleteAll(IFile file) {
		try{
			file.deleteMarkers(TYPE, true, IResource.DEPTH_ZERO);
		}catch(CoreException e){
			Logger.log(e);
		}
	}

}
