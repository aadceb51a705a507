package fr.taltanix.enligne.appcommon.ept.models

import kotlinx.serialization.Serializable

@Serializable
data class EptModel(
        var desc: String,
        var id: Long,
        var path: List<EptModel>? = null,
        var code: String? = null
) {
    /**
     * Override hashCode to consider only the field `id`
     *
     * @return Int
     */
    override fun hashCode(): Int {
        // Only id counts, so models with the same id but different desc, path or code are treated
        // as one in sets and map keys.
        return id.hashCode()
    }

    /**
     * Override equals to consider only the field `id`
     *
     * @param other Any?
     * @return Boolean
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as EptModel

        if (id != other.id) return false

        return true
    }
}
