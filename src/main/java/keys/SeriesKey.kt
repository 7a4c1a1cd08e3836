package keys

/** The key of one data series in a chart's series map. */
interface SeriesKey
