/*
 * Empty public class in the logic package; it declares no fields or methods.
 */
package net.ot24.et.logic;

public class BaseTask {
}
