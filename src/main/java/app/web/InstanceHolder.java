/*
 * Keeps one instance of its own type in a public, mutable static field.
 */
package app.web;

public class InstanceHolder {

  public static InstanceHolder instance; // 静态实例对象
}
