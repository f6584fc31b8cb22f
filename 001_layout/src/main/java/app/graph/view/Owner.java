package app.graph.view;

/** The owner of the shared router registry; the registry's constructor takes it as a tag. */
public final class Owner {
    private static RouterRegistry registry;

    private Owner() {}

    public static synchronized RouterRegistry getRegistry() {
        if (registry == null) registry = new RouterRegistry(new Owner());
        return registry;
    }
}
