/*
 * Empty stand-in for the old support library's FragmentActivity: Glide 3.7's with() overloads name
 * it, and the real support library would bring the whole of it. Nothing here uses it.
 */
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
