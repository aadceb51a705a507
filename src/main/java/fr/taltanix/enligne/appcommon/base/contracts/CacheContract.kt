package fr.taltanix.enligne.appcommon.base.contracts

interface CacheContract {
    /**
     * Cache data source contract to store / retrieve data.
     */
    interface DataSource {
        fun setString(key: String, value: String?)
        fun setInt(key: String, value: Int)
        fun setBoolean(key: String, value: Boolean)
        /**
         * A null value is accepted here, so callers may store null.
         */
        fun setArray(key: String, value: List<Any>?)

        fun getString(key: String, defaultValue: String): String?
        fun getString(key: String): String?
        fun getInt(key: String, defaultValue: Int): Int
        /**
         * This overload returns null where the other returns the supplied default.
         */
        fun getInt(key: String): Int?
        fun getBoolean(key: String, defaultValue: Boolean): Boolean
        fun getBoolean(key: String): Boolean?
        fun getArray(key: String): List<Any>?

        /**
         * Remove value with the 'key' param from cache.
         */
        fun removeKey(key: String)
    }
}
