/*
 * Integer codes and matching string names for joinpoint kinds and advice timings, shared with the
 * dialogs that implement this interface. The codes 0 to 11 are all distinct, and each _STR name
 * pairs with the code of the same prefix.
 */
package norvenor.ui.jface.dialog;

public interface AdviceAttriConstant {
  int METHOD_CALL = 0;
  int METHOD_EXECUTE = 1;
  int CONSTRUCTOR_CALL = 2;
  int CONSTRUCTOR_EXECUTE = 3;
  int FIELD_READ = 4;
  int FIELD_WRITE = 5;

  int BEFORE = 6;
  int AFTER = 7;
  int AROUND = 8;

  int HANDLER = 9;
  int CAST = 10;
  int INSTANCEOF = 11;

  String METHOD_CALL_STR = "methodCall";
  String METHOD_EXECUTE_STR = "methodExecution";
  String CONSTRUCTOR_CALL_STR = "constructorCall";
  String CONSTRUCTOR_EXECUTE_STR = "constructorExecution";
  String FIELD_READ_STR = "fieldGet";
  String FIELD_WRITE_STR = "fieldSet";

  String BEFORE_STR = "before";
  String AFTER_STR = "after";
  String AROUND_STR = "around";

  String HANDLER_STR = "handler";
  String CAST_STR = "cast";
  String INSTANCEOF_STR = "instanceof";
}
