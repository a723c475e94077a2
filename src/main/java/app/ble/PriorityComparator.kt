package app.ble

import java.util.Comparator

class PriorityComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int =
        compareValues((b as PriorityItem).getState().getPriority(), (a as PriorityItem).getState().getPriority())
}// a < b ? +1           a == b ? 0                 a > b ? -1
