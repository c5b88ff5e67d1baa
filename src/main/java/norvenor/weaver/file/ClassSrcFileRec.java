/*
 * Pairs a Java source file with the class file computed for one of its types and with that type's
 * fully qualified name.
 */
package norvenor.weaver.file;

import org.eclipse.core.resources.IFile;

public class ClassSrcFileRec {
	protected IFile src;
	protected IFile bytecode;
	protected String className;

	public ClassSrcFileRec(IFile src, IFile bytecode, String className) {
		this.src = src;
		this.bytecode = bytecode;
		this.className = className;
	}

	/**
	 * Prints each file's exists() flag beside its OS path, because the class file handle is
	 * derived from a name and may not exist on disk.
	 */
	public String toString() {
		StringBuffer strb = new StringBuffer();
		strb.append("[src " + src.exists() + " "
				+ this.src.getLocation().toOSString() + "\n");
		strb.append("bytecode " + bytecode.exists() + " "
				+ this.bytecode.getLocation().toOSString() + "]\n");
		return strb.toString();
	}

	public IFile getBytecode() {
		return bytecode;
	}

	public String getClassName() {
		return className;
	}

	public IFile getSrcFile() {
		return src;
	}
}
