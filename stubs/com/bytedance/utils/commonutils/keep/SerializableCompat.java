// Stand-in for the common utils' SerializableCompat (not served by any registry): a
// Serializable that the shrinker keeps.
package com.bytedance.utils.commonutils.keep;

import java.io.Serializable;

public interface SerializableCompat extends Serializable {
}
