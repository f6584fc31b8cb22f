package layout.hierarchic;

/** The owner of node listeners. */
class ListenerHost {}
