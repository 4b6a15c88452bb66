// Stand-in for the MRGS SDK core's metrics: a metric is logged instead of being sent.
package games.my.mrgs

object MRGSMetrics {

    @JvmStatic
    fun addMetric(id: Int, value: Int, level: Int, count: Int) = MRGSLog.d("MRGSMetrics#addMetric id: $id, value: $value, level: $level, count: $count")
}
