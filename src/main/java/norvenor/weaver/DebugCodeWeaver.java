package norvenor.weaver;

import norvenor.aspect.AspectMember;
import norvenor.aspect.member.Advice;
import norvenor.aspect.member.AspectConstant;
import norvenor.aspect.member.InterTypeDeclaration;
import norvenor.aspect.member.pointcut.CalleePointcut;
import norvenor.aspect.member.pointcut.CallerPointcut;
import norvenor.aspect.member.pointcut.line.LinePointcut;
import norvenor.aspect.weaver.WeaveErrorLog;
import norvenor.debug.Logger;
import norvenor.ui.editor.NorvenorEditor;
import norvenor.ui.marker.LineAdviceMarkerUtil;
import norvenor.ui.marker.MemberMarkerUtil;
import norvenor.ui.marker.WeaveErrorMarkerUtil;
import norvenor.ui.preference.NorvenorPreferencePage;
import norvenor.weaver.file.ClassSrcFileRec;
import norvenor.weaver.file.FileRecCreator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtBehavior;
import javassist.CtClass;
import javassist.NotFoundException;
import javassist.expr.Cast;
import javassist.expr.Expr;
import javassist.expr.ExprEditor;
import javassist.expr.FieldAccess;
import javassist.expr.Handler;
import javassist.expr.Instanceof;
import javassist.expr.MethodCall;
import javassist.expr.NewExpr;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Weaves the members of a Norvenor Editor into the class files of its project. Runs in the
 * progress dialog's background thread: no UI calls.
 */
public class DebugCodeWeaver {

	/**
	 * Weaves the editor's avail members into the class files of the editor's file and returns the
	 * error log, "" when none.
	 */
	public static String weaveOne(NorvenorEditor editor, IProgressMonitor monitor)
			throws CoreException {
		// Only the class files compiled from the editor's file, so line advices apply to all of
		// them.
		return weave(editor, FileRecCreator.getClassSrcFileRec(editor.getFile()), monitor);
	}

	/**
	 * The same for every class of the project, rebuilt from source first so that nothing is
	 * woven twice; line advices go only into the classes of the editor's own file.
	 */
	public static String weaveAll(NorvenorEditor editor, IProgressMonitor monitor)
			throws CoreException {
		rebuild(editor.getFile().getProject(), monitor);
		IJavaProject jProject = JavaCore.create(editor.getFile().getProject());
		return weave(editor, FileRecCreator.getJavaClassFileRec(jProject), monitor);
	}

	/**
	 * Changes no class file: sets the member markers where the editor's avail advices apply in
	 * the classes of its file, puts the line markers back and clears the weave-error markers.
	 */
	public static void marking(NorvenorEditor editor, IProgressMonitor monitor) {
		IFile file = editor.getFile();
		ClassSrcFileRec[] recs = FileRecCreator.getClassSrcFileRec(file);
		List marks = new ArrayList();
		try {
			ClassPool pool = createClassPool(JavaCore.create(file.getProject()));
			for (int i = 0; i < recs.length; i++) {
				CtClass clazz = readClass(pool, recs[i].getBytecode());
				if (clazz != null) {
					// Only the aspect's members; line advices get their markers from the line
					// aspect below.
					weaveClass(clazz, editor.getAspect().getAllAspectMember(), marks, false);
				}
			}
		} catch (CoreException e) {
			Logger.log(e);
		}
		// Also reached after a CoreException, with whatever marks were collected by then.
		MemberMarkerUtil.update(file, (MemberMarkerUtil[]) marks.toArray(new MemberMarkerUtil[marks.size()]));
		LineAdviceMarkerUtil.setMarkerFromLineAspect(editor, monitor);
		WeaveErrorMarkerUtil.deleteAll(file);
	}

	/**
	 * Rebuilds the project's class files from source and clears the weave-error markers.
	 */
	public static void unweaveAll(NorvenorEditor editor, IProgressMonitor monitor)
			throws CoreException {
		rebuild(editor.getFile().getProject(), monitor);
		WeaveErrorMarkerUtil.deleteAll(editor.getFile().getProject());
	}

	private static void rebuild(IProject project, IProgressMonitor monitor) throws CoreException {
		// CLEAN_BUILD empties the output and FULL_BUILD compiles everything again, so every class
		// file comes from source.
		project.build(IncrementalProjectBuilder.CLEAN_BUILD, monitor);
		project.build(IncrementalProjectBuilder.FULL_BUILD, monitor);
	}

	private static String weave(NorvenorEditor editor, ClassSrcFileRec[] recs,
			IProgressMonitor monitor) throws CoreException {
		IFile file = editor.getFile();
		AspectMember[] members = editor.getAspect().getAllAspectMember();
		AspectMember[] lineAdvices = editor.getLineAspect(false).getAllAdvice();
		// Line advices first, as in NorvenorEditor.getAllAspectMember. getAllAdvice passes on only
		// the advices in the line aspect.
		AspectMember[] fileMembers = new AspectMember[lineAdvices.length + members.length];
		System.arraycopy(lineAdvices, 0, fileMembers, 0, lineAdvices.length);
		System.arraycopy(members, 0, fileMembers, lineAdvices.length, members.length);

		ClassPool pool = createClassPool(JavaCore.create(file.getProject()));
		// source file -> its weave errors, and -> its advised join points
		Map errors = new LinkedHashMap();
		Map marks = new LinkedHashMap();
		StringBuffer log = new StringBuffer();
		for (int i = 0; i < recs.length; i++) {
			IFile src = recs[i].getSrcFile();
			// Every source file gets an entry, even when its classes can't be read, so its error
			// markers are still updated to the new, possibly empty, list.
			if (!errors.containsKey(src)) {
				errors.put(src, new ArrayList());
				marks.put(src, new ArrayList());
			}
			// A class file that is missing or unreadable is skipped without an error entry.
			CtClass clazz = readClass(pool, recs[i].getBytecode());
			if (clazz == null) {
				continue;
			}
			monitor.subTask(clazz.getName());
			// Line advices go only into classes compiled from the editor's file; other sources get
			// the class-member aspect alone.
			List errs = weaveClass(clazz, src.equals(file) ? fileMembers : members,
					(List) marks.get(src), true);
			((List) errors.get(src)).addAll(errs);
			for (int j = 0; j < errs.size(); j++) {
				// Each WeaveErrorLog ends in a newline, so the log keeps one entry per block.
				log.append(clazz.getName()).append(' ').append(errs.get(j));
			}
			// A class is written even when some members failed; those members are simply left out.
			try {
				// written past the workspace, as the class file converter does
				FileOutputStream out = new FileOutputStream(recs[i].getBytecode().getLocation().toFile());
				// toBytecode freezes the class, so it takes no more changes after this.
				out.write(clazz.toBytecode());
				out.close();
			} catch (Exception e) {
				Logger.log(e);
				// A write failure goes into the returned log but gets no error marker.
				log.append(clazz.getName()).append(" : ").append(e).append('\n');
			}
		}
		// Read once per run. When it is off, member markers are left as they were, while error
		// markers are always updated.
		boolean markAtOnce = NorvenorPreferencePage.getAdviceMarkAtOnce();
		Iterator srcs = errors.keySet().iterator();
		while (srcs.hasNext()) {
			IFile src = (IFile) srcs.next();
			List errs = (List) errors.get(src);
			WeaveErrorMarkerUtil.update(src, (WeaveErrorLog[]) errs.toArray(new WeaveErrorLog[errs.size()]));
			if (markAtOnce) {
				List m = (List) marks.get(src);
				MemberMarkerUtil.update(src, (MemberMarkerUtil[]) m.toArray(new MemberMarkerUtil[m.size()]));
			}
		}
		return log.toString();
	}

	/**
	 * A pool that finds the JRE, the project's output folder and its library entries.
	 */
	static ClassPool createClassPool(IJavaProject jProject) throws CoreException {
		// true: the pool also searches the system class path, which supplies the JRE classes.
		// Paths are searched in the order appended: system, output folder, then libraries.
		ClassPool pool = new ClassPool(true);
		IWorkspaceRoot root = jProject.getProject().getWorkspace().getRoot();
		appendPath(pool, root, jProject.getOutputLocation());
		// true: entries that can't be resolved are skipped instead of raising an exception.
		IClasspathEntry[] entries = jProject.getResolvedClasspath(true);
		for (int i = 0; i < entries.length; i++) {
			// Only library entries. Source folders compile into the output folder added above;
			// other projects' outputs are not searched.
			if (entries[i].getEntryKind() == IClasspathEntry.CPE_LIBRARY) {
				appendPath(pool, root, entries[i].getPath());
			}
		}
		return pool;
	}

	/**
	 * A workspace path by its resource's location, any other as it is.
	 */
	private static void appendPath(ClassPool pool, IWorkspaceRoot root, IPath path) {
		// Workspace paths, such as the output folder or jars inside a project, need their location
		// on disk; a path outside the workspace is used as it is.
		IResource member = root.findMember(path);
		try {
			pool.appendClassPath(member != null ? member.getLocation().toOSString() : path.toOSString());
		} catch (NotFoundException e) {
			// A path that can't be added is logged, and the pool goes on without it.
			Logger.log(e);
		}
	}

	private static CtClass readClass(ClassPool pool, IFile bytecode) {
		File file = bytecode.getLocation().toFile();
		if (!file.exists()) {
			return null;
		}
		try {
			// Read from the file on disk rather than looked up by name, so the bytes on disk now
			// are what gets woven.
			InputStream in = new FileInputStream(file);
			CtClass clazz = pool.makeClass(in);
			in.close();
			return clazz;
		} catch (Exception e) {
			Logger.log(e);
			return null;
		}
	}

	/**
	 * Weaves the avail members into one class: inter-type declarations, line advices, execution
	 * advices, then call-site advices in one pass over the expressions. A member that doesn't
	 * compile is skipped and becomes a WeaveErrorLog in the returned list. Each advised join point
	 * of an advice that is not a line advice is added to marks as a MemberMarkerUtil. With modify
	 * false, nothing is woven and only marks are collected.
	 */
	public static List weaveClass(CtClass clazz, AspectMember[] members, List marks, boolean modify) {
		List errors = new ArrayList();
		List callers = new ArrayList();
		for (int i = 0; i < members.length; i++) {
			// Inter-type declarations are woven before any advice, so that advice code using what
			// they add can compile.
			if (members[i].isAvail() && members[i] instanceof InterTypeDeclaration) {
				InterTypeDeclaration dec = (InterTypeDeclaration) members[i];
				// With modify false, declarations are neither woven nor marked.
				if (modify && dec.isTarget(clazz)) {
					try {
						dec.weave(clazz);
					} catch (CannotCompileException e) {
						errors.add(new WeaveErrorLog(1, e.getMessage(), dec.getStatement()));
					}
				}
			}
		}
		for (int i = 0; i < members.length; i++) {
			AspectMember member = members[i];
			// Every other member is taken to be an Advice; the casts below depend on it.
			if (!member.isAvail() || member instanceof InterTypeDeclaration) {
				continue;
			}
			// Line advices never add marks here; their markers are the line markers.
			if (((Advice) member).isLineAdvice()) {
				weaveLine(clazz, (Advice) member, errors, modify);
			} else if (((Advice) member).getPointcut() instanceof CalleePointcut) {
				weaveExecution(clazz, (Advice) member, errors, marks, modify);
			} else if (((Advice) member).getPointcut() instanceof CallerPointcut) {
				// Gathered so that all call-site advices share one pass, and each expression is
				// replaced only once, with every matching advice combined.
				callers.add(member);
			}
		}
		if (callers.size() > 0) {
			weaveCallers(clazz, callers, errors, marks, modify);
		}
		return errors;
	}

	private static void weaveLine(CtClass clazz, Advice advice, List errors, boolean modify) {
		int line = ((LinePointcut) advice.getPointcut()).getLineNum();
		CtBehavior behav = LinePointcut.getCtBehavior(clazz, line);
		// A line with no code in this class, such as a line of a nested class, is skipped without
		// an error.
		if (behav == null || !modify) {
			return;
		}
		try {
			// The block goes in at the start of the line's code, before what the line does.
			behav.insertAt(line, block(advice));
		} catch (CannotCompileException e) {
			errors.add(new WeaveErrorLog(line, e.getMessage(), advice.getStatement()));
		}
	}

	private static void weaveExecution(CtClass clazz, Advice advice, List errors, List marks,
			boolean modify) {
		CtBehavior[] behavs = clazz.getDeclaredBehaviors();
		for (int i = 0; i < behavs.length; i++) {
			CtBehavior behav = behavs[i];
			// No code attribute means an abstract or native method, which can't take code.
			if (behav.getMethodInfo().getCodeAttribute() == null || !advice.isTarget(behav)) {
				continue;
			}
			// Source line of the first instruction, used for the marker and the error entry; -1
			// when the class has no line numbers.
			int line = behav.getMethodInfo().getLineNumber(0);
			try {
				if (modify && advice.getBeforeAfter() == AspectConstant.BEFORE) {
					// insertAfter runs only on a normal return, not when an exception is thrown.
					behav.insertBefore(block(advice));
				} else if (modify) {
					behav.insertAfter(block(advice));
				}
				// Marked only when the insert compiled; with modify false, every target is marked.
				marks.add(new MemberMarkerUtil(advice, line));
			} catch (CannotCompileException e) {
				errors.add(new WeaveErrorLog(line, e.getMessage(), advice.getStatement()));
			}
		}
	}

	/**
	 * Each call-site advice is first tried alone on a copy of the class, so that one that doesn't
	 * compile is left out of the combined replacement of each expression.
	 */
	private static void weaveCallers(CtClass clazz, List advices, List errors, List marks,
			boolean modify) {
		// The trial copies are made only when weaving; marking keeps every matching advice.
		if (modify) {
			try {
				// toBytecode freezes clazz; defrost lets the combined pass below change it again.
				byte[] original = clazz.toBytecode();
				clazz.defrost();
				for (Iterator it = advices.iterator(); it.hasNext();) {
					Advice advice = (Advice) it.next();
					// childFirstLookup makes the copy, not clazz in the parent pool, the class
					// that its name resolves to.
					ClassPool scratch = new ClassPool(clazz.getClassPool());
					scratch.childFirstLookup = true;
					CtClass copy = scratch.makeClass(new ByteArrayInputStream(original));
					// modify true: the trial really replaces expressions, but on the copy; clazz
					// is untouched.
					CallSiteEditor trial = new CallSiteEditor(Arrays.asList(new Object[] { advice }), true);
					copy.instrument(trial);
					if (trial.failure != null) {
						errors.add(new WeaveErrorLog(trial.failureLine, trial.failure.getMessage(), advice.getStatement()));
						// Removed from the caller's list, so both the combined pass and the marks
						// leave this advice out.
						it.remove();
					}
				}
			} catch (Exception e) {
				// If the trial step fails part way, the advices not yet tried go into the combined
				// pass untested.
				Logger.log(e);
			}
		}
		CallSiteEditor editor = new CallSiteEditor(advices, modify);
		try {
			// instrument calls the matching edit method for every expression in every behavior of
			// the class.
			clazz.instrument(editor);
		} catch (CannotCompileException e) {
			Logger.log(e);
		}
		// Only the first failed replacement is reported, with the combined blocks it tried; later
		// failures are only logged.
		if (editor.failure != null) {
			errors.add(new WeaveErrorLog(editor.failureLine, editor.failure.getMessage(), editor.failureCode));
		}
		// Includes expressions whose replacement failed, since weave adds the mark before
		// replacing.
		marks.addAll(editor.marks);
	}

	/**
	 * One pass over the expressions: the advices whose isTarget(expr) go into one replacement.
	 */
	static class CallSiteEditor extends ExprEditor {
		List advices;
		boolean modify;
		List marks = new ArrayList();
		/**
		 * The first failed replacement, with its source line and the advice blocks it tried; null
		 * when everything compiled.
		 */
		CannotCompileException failure;
		int failureLine;
		String failureCode;

		CallSiteEditor(List advices, boolean modify) {
			this.advices = advices;
			this.modify = modify;
		}

		public void edit(MethodCall e) {
			weave(e);
		}

		public void edit(FieldAccess e) {
			weave(e);
		}

		public void edit(NewExpr e) {
			weave(e);
		}

		public void edit(Cast e) {
			weave(e);
		}

		public void edit(Instanceof e) {
			weave(e);
		}

		public void edit(Handler e) {
			weave(e);
		}

		private void weave(Expr expr) {
			StringBuffer before = new StringBuffer();
			StringBuffer after = new StringBuffer();
			Advice matched = null;
			// Advices keep list order, which is id order, within the before part and within the
			// after part.
			for (int i = 0; i < advices.size(); i++) {
				Advice advice = (Advice) advices.get(i);
				if (!advice.isTarget(expr)) {
					continue;
				}
				marks.add(new MemberMarkerUtil(advice, expr.getLineNumber()));
				// The last matching advice's pointcut class supplies the original-operation code
				// for the whole replacement.
				matched = advice;
				if (advice.getBeforeAfter() == AspectConstant.BEFORE) {
					before.append(block(advice));
				} else {
					after.append(block(advice));
				}
			}
			if (matched == null || !modify) {
				return;
			}
			try {
				// A handler has no operation to replace, so the blocks are only inserted at its
				// start.
				if (expr instanceof Handler) {
					((Handler) expr).insertBefore("{" + before + after + "}");
				} else {
					// For example, a before "a();" and an after "b();" give
					// {{a();}<original>{b();}}.
					expr.replace("{" + before + originalCode(matched) + after + "}");
				}
			} catch (CannotCompileException e) {
				// The first failure is kept; each later one is only logged.
				if (failure == null) {
					failure = e;
					failureLine = expr.getLineNumber();
					failureCode = before.toString() + after;
				}
				Logger.log(e);
			}
		}
	}

	/**
	 * The original operation as the pointcut class's originalCode writes it.
	 */
	static String originalCode(Advice advice) throws CannotCompileException {
		try {
			// Must be a static field declared on the pointcut's own class, since inherited fields
			// aren't found and get(null) reads only static ones.
			Field field = advice.getPointcut().getClass().getDeclaredField("originalCode");
			field.setAccessible(true);
			return (String) field.get(null);
		} catch (Exception e) {
			// Any reflection failure becomes a compile error, so it is reported as a failed
			// replacement.
			throw new CannotCompileException(e);
		}
	}

	private static String block(Advice advice) {
		// Each statement gets its own braces, so local variable names in two advices don't clash.
		return "{" + advice.getStatement() + "}";
	}
}
