/*
 * Declares an empty public class with no fields or methods.
 */
package welvovo.util.image;

public class LocalImageBuffer {

}
