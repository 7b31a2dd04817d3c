/*
 * Events carry a start time, an end time and a payload. The private constructor lets only the
 * nested SimpleEvent and FlaggedEvent extend Event, and SimpleEvent fixes both times at 0 and the
 * payload at null.
 */
package com.ss.android.events

abstract class Event private constructor (
   val startTime: Long,
   val endTime: Long,
   val payload: Any?
) {
   class SimpleEvent protected constructor () : Event(0, 0, null) {
      var active: Boolean = false
         private set
   }

   /**
    * eventFrom becomes the payload.
    */
   class FlaggedEvent constructor (
      startTime: Long,
      endTime: Long,
      val enabled: Boolean,
      val count: Int,
      val cancelled: Boolean,
      val level: Int,
      eventFrom: Any
   ) : Event(startTime, endTime, eventFrom)
}
