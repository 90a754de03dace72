/*
 * Stand-in for the kit's core library (corekit) event reporting: events collect their params and
 * result; XKitReporter writes reported events to the Android log instead of a data collector.
 */
package com.netease.yunxin.kit.corekit.report

import android.util.Log

enum class EventPriority { LOW, NORMAL, HIGH }

abstract class Event(val eventId: String) {
  val params = LinkedHashMap<String, Any?>()
  var code: Int? = null
    private set
  var message: String? = null
    private set

  fun addParam(key: String, value: Any?): Event {
    params[key] = value
    return this
  }

  fun setResult(code: Int, message: String? = null): Event {
    this.code = code
    this.message = message
    return this
  }

  override fun toString(): String = "$eventId(code=$code, message=$message, params=$params)"
}

class ApiEvent(name: String) : Event(name)

/** An event whose duration is split into named steps, each with its own result. */
class IntervalEvent(name: String) : Event(name) {
  class Step(val name: String) {
    val startTime = System.currentTimeMillis()
    var endTime: Long? = null
      private set
    var code: Int? = null
      private set
    var message: String? = null
      private set

    fun setResult(code: Int, message: String? = null) {
      this.code = code
      this.message = message
      endTime = System.currentTimeMillis()
    }

    override fun toString(): String = "$name(code=$code, message=$message)"
  }

  val steps = ArrayList<Step>()

  fun beginStep(name: String): Step = Step(name).also { steps.add(it) }

  fun currentStep(): Step? = steps.lastOrNull()

  override fun toString(): String = "${super.toString()} steps=$steps"
}

data class ModuleInfo(
  val component: String,
  val version: String,
  val appKey: String?,
  val framework: String?,
  val channel: String?,
)

class RawEvent(eventId: String, val priority: EventPriority, val data: Map<String, Any?>) :
  Event(eventId)

object XKitReporter {
  private const val TAG = "XKitReporter"

  @JvmStatic
  fun report(module: ModuleInfo, userId: String?, event: Event) {
    Log.i(TAG, "report: $module user=$userId $event")
  }
}
