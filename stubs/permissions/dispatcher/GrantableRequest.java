// Stand-in for PermissionsDispatcher 3.x (not served), a small working replacement: a permission
// request that waits for the user's answer (proceed asks again, cancel gives up, grant runs the
// guarded action).
package permissions.dispatcher;

public interface GrantableRequest {
    void proceed();

    void cancel();

    void grant();
}
