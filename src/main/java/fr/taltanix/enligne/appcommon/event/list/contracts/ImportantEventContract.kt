package fr.taltanix.enligne.appcommon.event.list.contracts

/**
 * [ImportantEventContract] defines contracts for important informative events.
 */
interface ImportantEventContract {
    /**
     * View for an event's important information; the binder sets the description.
     */
    interface ViewHolder {

        /** Hides the description */
        fun hideDescription()

        /** Sets the description of the important info */
        fun setDescription(description: String)

        /** Sets the error image */
        fun setErrorImage()

        /** Sets the important image from its url */
        fun setImportantImage(url: String)
    }
}
