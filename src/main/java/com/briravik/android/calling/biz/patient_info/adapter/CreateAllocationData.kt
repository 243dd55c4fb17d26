/*
 * Describes one row of the create-allocation list. The type field selects which nested payload
 * applies, and the adapter returns it unchanged as the RecyclerView view type.
 */
package com.briravik.android.calling.biz.patient_info.adapter

class CreateAllocationData{
    /**
     * Must hold one of the CreateAllocationItemType constants. The default 0 equals ITEM, so a new
     * instance counts as an item row until it is set to TOP or BOTTOM.
     */
    @CreateAllocationData.CreateAllocationItemType
    var type: Int = 0
    var topData: CreateAllocationTopData = CreateAllocationTopData()
    var bottomData: CreateAllocationBottomData = CreateAllocationBottomData()
    var itemData: List<CreateAllocationItemData> = ArrayList()
    @Retention(AnnotationRetention.RUNTIME)
    annotation class CreateAllocationItemType {
        companion object {

            const val TOP = 1
            const val BOTTOM = 2
            const val ITEM = 0
        }
    }
    class CreateAllocationTopData {
        var visitId: String? = null
        var studyId: String? = null
        var date: String? = null
    }

    class CreateAllocationBottomData {
        var remark: String? = null
    }

    class CreateAllocationItemData {
        var resourceId: String? = null
        var partId: String? = null
        var timeId: List<String> = ArrayList()
    }
}
