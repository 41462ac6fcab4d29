/*
 * Empty stand-in for the old support library's Fragment: Glide 3.7's with() overloads name it, and
 * the real support library would bring the whole of it. Nothing here uses it.
 */
package android.support.v4.app;

public class Fragment {
}
