package app.graph.view;

final class Flags {
    private Flags() {}
    /** Flow flag of the view; false in every normal run. */
    static boolean disabled;
}
