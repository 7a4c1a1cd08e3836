// Alias: the recovery's name for Android-PickerView's ChinaDate.
package lunar

typealias LunarCalendar = com.bigkoo.pickerview.utils.ChinaDate
