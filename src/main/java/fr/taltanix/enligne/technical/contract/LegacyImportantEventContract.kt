/*
 * Contract for the highlighted part of an event. The presenter binds an ImportantInfoModel, and
 * the view shows an image and a description, or an error image.
 */
package fr.taltanix.enligne.technical.contract

import fr.taltanix.enligne.datas.models.ImportantInfoModel

interface LegacyImportantEventContract {

    interface Presenter {
        fun onBindEventImportant(importantInfoModel: ImportantInfoModel)
    }

    interface View {
        fun setImportantImage(url: String)
        fun setDescription(text: String)
        fun setErrorImage()
    }

}
