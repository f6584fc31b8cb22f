package layout.hierarchic.routing;

/** Selects a package constructor. */
final class ConstructorTag {}
