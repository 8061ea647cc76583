/*
 * Holds search screen state for data binding: the sort type and load state push change
 * notifications, and the has* getters are derived from state. The list or grid choice has no
 * field; each read and toggle goes to the KeyValueStore fetched through Ioc.
 */
package com.pm.android.search

import android.databinding.BaseObservable
import com.peoplemedia.ldsplanet.BR
import com.pm.android.core.tracking.ErrorReporter
import com.pm.android.core.tracking.KeyValueStore
import com.pm.android.di.Ioc
import com.pm.android.list.ListType
import com.pm.model.search.SearchSortType

class SearchViewModel : BaseObservable() {

    private val defaultViewType = ListType.LIST
    private val viewTypeKey = "resultsViewTypeKey"
    var sortType: SearchSortType = SearchSortType.Default
        set(sort) {
            field = sort
            notifyPropertyChanged(BR.sortType)
        }
    /**
     * notifyChange refreshes every bound property, which keeps hasResults, hasNoResults and
     * hasError in step with state.
     */
    var state = State.UNKNOWN
        set(newState) {
            field = newState
            notifyChange()
        }
    val listType: ListType
        get() {
            // When nothing is stored the default is null, and a null or unknown name makes valueOf
            // throw.
            val typeString = Ioc.getInstance().get(KeyValueStore::class.java).get<String>(viewTypeKey, null)
            return try {
                ListType.valueOf(typeString)
            } catch (e: Exception) {
                // Any failure is reported and falls back to LIST.
                Ioc.getInstance().get(ErrorReporter::class.java).reportException(e, null)
                defaultViewType
            }
        }

    // Switches the stored results view between list and grid
    fun toggleListType() {
        // A missing or bad stored value reads as LIST here, so the toggle then writes GRID.
        if (listType == ListType.LIST) {
            Ioc.getInstance().get(KeyValueStore::class.java).setString(viewTypeKey, ListType.GRID.name, 0L)
        } else {
            Ioc.getInstance().get(KeyValueStore::class.java).setString(viewTypeKey, ListType.LIST.name, 0L)
        }
        // Bindings re-read the getter, which loads the newly stored value.
        notifyPropertyChanged(BR.listType)
    }

    val hasResults: Boolean
        get() = state == State.RESULTS || state == State.PAGING

    val hasNoResults: Boolean
        get() = state == State.NO_RESULTS

    val hasError: Boolean
        get() = state == State.ERROR

    /**
     * Labels follow enum declaration order, so label i matches SearchSortType.values()[i].
     */
    val sortTypeLabels: List<String>
        get() {
            val labels = ArrayList<String>()
            for (type in SearchSortType.values()) {
                labels.add(type.displayName)
            }
            return labels
        }

    val sortValue: Int
        get() = sortType.value

}
