package com.ss.android.helolayer.layer

/** A layer (dialog, sheet) that registers its path with the pop-up controller: [com.ss.android.helolayer.path.Named]. */
typealias Named = com.ss.android.helolayer.path.Named
