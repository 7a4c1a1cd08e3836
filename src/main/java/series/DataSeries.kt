package series

/** One data series of a chart, holding values of type [T]. */
interface DataSeries<T>
