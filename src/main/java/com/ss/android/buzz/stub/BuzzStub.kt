/*
 * Declares an empty class whose only trait is implementing Marker.
 */
package com.ss.android.buzz.stub

import com.ss.android.buzz.Marker

class BuzzStub : Marker
