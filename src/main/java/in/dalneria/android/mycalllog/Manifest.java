/*
 * Holds the package-qualified C2D_MESSAGE permission name as a string constant.
 */
package in.dalneria.android.mycalllog;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "in.dalneria.android.mycalllog.permission.C2D_MESSAGE";
    }
}
