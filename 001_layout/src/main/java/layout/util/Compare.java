package layout.util;

public class Compare extends diagram.util.CompareUtil {}
