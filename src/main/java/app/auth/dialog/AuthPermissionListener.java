/*
 * Receives which of the permission dialog's two actions was tapped, after it is dismissed.
 */
package app.auth.dialog;

public interface AuthPermissionListener {

    void onCloseClicked();

    void onPermissionClicked();
}
