package store.q05.remote.data.api.dto

/** A metric of the vehicle state has the same shape as a battery card's value. */
typealias MetricDto = MetricValue
