// Stand-in for JPush's CustomMessage (an in-app custom message; push SDK not served by the registry).
package cn.jpush.android.api;

/**
 * Has no fields here, unlike JPush's class, which carries the message and its extras.
 */
public class CustomMessage {
}
