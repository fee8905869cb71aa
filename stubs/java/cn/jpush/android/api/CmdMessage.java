// Stand-in for JPush's CmdMessage (the result of an SDK command; push SDK not served by the registry).
package cn.jpush.android.api;

/**
 * Has no fields here, unlike JPush's class, which carries the command's result.
 */
public class CmdMessage {
}
