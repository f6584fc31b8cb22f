package layout.hierarchic.routing;

final class ControlFlags {
    private ControlFlags() {}
    /** Flow flag of the routing phase; false in every normal run. */
    static boolean failed;
}
