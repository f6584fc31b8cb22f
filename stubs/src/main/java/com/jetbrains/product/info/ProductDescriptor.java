// Stand-in for the host's product descriptor (host API, not fetched): only the type; the project reads its details
// through hidden member keys.
package com.jetbrains.product.info;

public interface ProductDescriptor {
}
