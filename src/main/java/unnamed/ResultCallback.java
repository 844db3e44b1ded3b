/*
 * Extends MapCallback with three result hooks: auth result, status and user info.
 */
package unnamed;

public interface ResultCallback extends MapCallback {
    void onAuthResult(Object obj);

    void onStatus(Object obj);

    void onUserInfo(Object obj);
}
