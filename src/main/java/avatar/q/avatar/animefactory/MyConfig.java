/*
 * Declares an empty class with no fields or methods.
 */
package avatar.q.avatar.animefactory;

public class MyConfig {

}
