package com.ss.android.helolayer.path

/** A page or layer known to the pop-up controller by its name (the path it stands for). */
interface Named {
    val name: String
}
