/*
 * Maps a source line to bytecode in the compiled classes of a source file, using Javassist.
 * getBehavior parses each class file recorded for the source and returns the first method or
 * constructor that LinePointcut.getCtBehavior finds for the line. lineNumToRealNum then asks that
 * behavior where code for the line would really be inserted.
 */
package norvenor.ui.editor.ruler;

import norvenor.aspect.member.pointcut.line.LinePointcut;
import norvenor.debug.Logger;
import norvenor.weaver.file.ClassSrcFileRec;
import norvenor.weaver.file.FileRecCreator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtBehavior;
import javassist.CtClass;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;

public class AvailableLineSearcher {

  public static final CtBehavior getCtBehavior(CtClass clazz, int lineNum) {
     return LinePointcut.getCtBehavior(clazz, lineNum);    
  }

  public static int lineNumToRealNum(IFile source, int line) {
    CtBehavior behav = getBehavior(source, line);
    if (behav != null)
      try {
        // With modify false, Javassist inserts nothing and only returns the line where code would
        // go. That can be a later line than the one asked for when the given line has no code of
        // its own.
        return behav.insertAt(line, false, null);
      }
      catch (CannotCompileException e) {
        Logger.log(e);
      }
    // -1 means no behavior covers the line or the compile step failed.
    return -1;
  }

  public static CtBehavior getBehavior(IFile source, int line) {
    ClassSrcFileRec[] filerec = FileRecCreator.getClassSrcFileRec(source);
    for (int i = 0; i < filerec.length; i++) {
      IFile bytecode = filerec[i].getBytecode();
      InputStream ins = null;
      try {
        ins = bytecode.getContents();
      }
      catch (CoreException e) {
        // When the workspace cannot supply the contents, the class file is read straight from its
        // location on disk.
        File file = new File(bytecode.getLocation()
            .toOSString());
        try {
          ins = new FileInputStream(file);
        }
        catch (FileNotFoundException e1) {
          Logger.log(e1);
        }
      }
      try {
        // A new child pool of the default pool for each record keeps each parsed class apart from
        // those parsed earlier.
        ClassPool pool = new ClassPool(ClassPool.getDefault());
        CtClass clazz;
        try {
          clazz = pool.makeClass(ins);
        } finally {
          ins.close();
        }
        CtBehavior behav = getCtBehavior(clazz, line);
        // The first match wins; a record that fails to parse is logged and the loop goes on to the
        // next.
        if (behav != null) return behav; 
      }
      catch (Exception e) {
        Logger.log(e);
      }
    }
    return null;
  }
}
