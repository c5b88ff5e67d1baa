package norvenor.test.runner;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 例えば
 * 
 * public class FooBar{
 *     static public void test(){}
 *     static public void testFoo(){}
 *     static public void TestBar(){}
 *     static public void test(String arg){} //引数のあるものは呼び出さない
 * 
 *     public void test(){}   //  public or staticでないものは呼び出さない
 *     static void test(){}   
 *     private void test(){} 
 * 
 * }
 * 
 * を実行するとclass name:[FooBar] method name:[test] method name:[testFoo]が出力される。
 * 
 */
public class ExecuteTestMethod {

	/**
	 * Filled on the first call to getClassName and reused after that.
	 */
	private static String CLASSNAME = null;
	
	public static String getClassName(){
		if(CLASSNAME == null){
			// The name comes from the class itself, so the launch main type still matches after a
			// rename or move.
			CLASSNAME = new ExecuteTestMethod().getClass().getName();
		}
		return CLASSNAME;
	}

	/**
	 * Output goes to standard error, and setting this to null silences it.
	 */
	protected static PrintStream out = System.err;

	boolean log = true;
	
	protected void println(Object obj) {
		if(log)	if (out != null)
			out.println(obj);
	}
	
	/**
	 * Each argument is one fully qualified class name, and each class is run in argument order.
	 */
	public static void main(String[] argz){
		ExecuteTestMethod etm = new ExecuteTestMethod();
		for (int i = 0; i < argz.length; i++) {
			etm.run(argz[i]);
		}
	}

	/**
	 * 	クラス名を指定して実行
	 * 
	 * @param className
	 */
	public void run(String className){
		try {
			Class clazz = Class.forName(className);
			if( !Modifier.isPublic(clazz.getModifiers())) return; // public ではない
			run(clazz);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void run(Class clazz){
		println("class name:[" + clazz.getName() + "]");
		// Inherited methods are not included, and the order is unspecified, so tests run in no
		// fixed order.
		Method[] methods = clazz.getDeclaredMethods();
		for (int i = 0; i < methods.length; i++) {
			methodExec(methods[i]);
		}
	}
	
	protected void methodExec(Method method){
		String methodName = method.getName();
		if ( ! methodName.startsWith("test")) return; // test から始まらない
		if( ! Modifier.isStatic(method.getModifiers())) return; // static でない
		if( ! Modifier.isPublic(method.getModifiers())) return; // public でない
		Class[] argz = method.getParameterTypes();
		if(argz.length != 0) return; // 引数がある
		try {
			println("method name:[" + method.getName() + "]");
			// A null receiver is valid because only static methods get this far. A failing test is
			// printed and the remaining methods still run.
			method.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
