/*
 * Shows an important event's image and description on the view, falling back to an error image
 * when no image is given.
 */
package fr.taltanix.enligne.technical.presenter

import fr.taltanix.enligne.datas.models.ImportantInfoModel
import fr.taltanix.enligne.technical.contract.LegacyImportantEventContract

class ImportantEventPresenter(private val view: LegacyImportantEventContract.View) :
    LegacyImportantEventContract.Presenter {

    override fun onBindEventImportant(importantInfoModel: ImportantInfoModel) {
        // A blank or whitespace-only image counts as missing, and the description is set in both
        // cases.
        if (importantInfoModel.image.isBlank()) {
            view.setErrorImage()
        } else {
            view.setImportantImage(importantInfoModel.image)
        }

        view.setDescription(importantInfoModel.description)
    }
}
