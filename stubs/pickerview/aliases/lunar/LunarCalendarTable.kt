// Alias: the recovery's name for Android-PickerView's LunarCalendar tables.
package lunar

typealias LunarCalendarTable = com.bigkoo.pickerview.utils.LunarCalendar
